/*
 * Stand-in for the game's ThrownItemEntity (intermediary class_3857), with what it takes from
 * ThrownEntity and ProjectileEntity: a thrown item that flies under gravity and drag and, along its
 * path each tick, hits the first entity (not its thrower) or solid block it meets.
 */
package net.minecraft;

public abstract class class_3857 extends class_1297 {
    private class_1799 stack;
    private class_1297 owner;
    private final java.util.Set<class_1297> hit = new java.util.HashSet<>();

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    /** Thrown by the owner, from its eyes. */
    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
        this(type, world);
        this.owner = owner;
        this.method_5814(owner.method_23317(), owner.method_23318() + owner.method_5864().height() * 0.9 - 0.1, owner.method_23321());
    }

    /** getDefaultItem */
    protected abstract class_1792 method_16942();

    /** getStack: the thrown stack, else one of the default item */
    public class_1799 method_7495() {
        return this.stack != null ? this.stack : new class_1799(this.method_16942());
    }

    /** setItem */
    public void method_16940(class_1799 stack) {
        this.stack = stack.method_46651(1);
    }

    /** setVelocity(shooter, pitch, yaw, roll, speed, divergence): thrown where the angles point. */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        // Divergence is ignored and the shooter's motion is not added; the game's adds both, so
        // throws here follow the angles exactly.
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        this.method_18799(new class_243(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(Math.toRadians(pitch + roll)), Math.cos(yawRadians) * Math.cos(pitchRadians)).method_18805(speed, speed, speed));
    }

    @Override
    protected double method_7490() {
        return 0.03;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        var velocity = this.method_18798();
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(velocity.method_37268() + velocity.field_1351 * velocity.field_1351) / 0.05));
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        for (int i = 1; i <= steps && !this.method_31481(); i++) {
            double f = (double) i / steps;
            double px = x + velocity.field_1352 * f, py = y + velocity.field_1351 * f, pz = z + velocity.field_1350 * f;
            var hitEntity = this.method_37908().entityAt(px, py, pz, e -> e != this && e != this.owner && !(e instanceof class_3857) && !this.hit.contains(e));
            if (hitEntity != null) {
                // An entity that the hit leaves in place is passed through.
                this.hit.add(hitEntity);
                this.method_5814(px, py, pz);
                this.method_7454(new class_3966(hitEntity));
                continue;
            }
            var blockPos = class_2338.method_49637(px, py, pz);
            if (this.method_37908().method_8320(blockPos).blocksMovement()) {
                double back = 1.0 / steps;
                this.method_5814(px - velocity.field_1352 * back, py - velocity.field_1351 * back, pz - velocity.field_1350 * back);
                this.method_24920(new class_3965());
                return;
            }
        }
        if (this.method_31481()) return;
        this.method_5814(x + velocity.field_1352, y + velocity.field_1351, z + velocity.field_1350);
        // No water here, so drag is always 0.99; the game's thrown items slow by 0.8 per tick in
        // water.
        this.method_18799(velocity.method_18805(0.99, 0.99, 0.99));
        this.method_56990();
    }

    /** onBlockHit */
    protected void method_24920(class_3965 blockHitResult) {
    }

    /** onEntityHit */
    protected void method_7454(class_3966 entityHitResult) {
    }
}
