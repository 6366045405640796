/*
 * Stand-in for the game's Entity (intermediary class_1297): position, velocity, rotation, movement
 * with block collision, tracked data, NBT save/load and removal, done plainly.
 */
package net.minecraft;

public abstract class class_1297 {
    private static int nextId = 0;

    private final class_1299<?> type;
    private class_1937 world;
    private final int id = ++nextId;
    /** dataTracker */
    protected final class_2945 field_6011;
    /** age */
    public int field_6012;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    private boolean inPowderSnow;
    private class_5529 removalReason;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        var builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.method_56914();
    }

    /** initDataTracker: no tracked data unless the entity adds some */
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** readCustomDataFromNbt: no data of its own unless the entity reads some */
    protected void method_5749(class_2487 nbt) {
    }

    /** writeCustomDataToNbt: no data of its own unless the entity writes some */
    protected void method_5652(class_2487 nbt) {
    }

    /** tick */
    public void method_5773() {
        this.field_6012++;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return this.type;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return this.world;
    }

    /** getId */
    public int method_5628() {
        return this.id;
    }

    public double method_23317() {
        return this.x;
    }

    public double method_23318() {
        return this.y;
    }

    public double method_23321() {
        return this.z;
    }

    /** getPos */
    public class_243 method_19538() {
        return new class_243(this.x, this.y, this.z);
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return class_2338.method_49637(this.x, this.y, this.z);
    }

    /** getVelocityAffectingPos: the block under the entity */
    public class_2338 method_23314() {
        return class_2338.method_49637(this.x, this.y - 0.5000001, this.z);
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYaw */
    public float method_36454() {
        return this.yaw;
    }

    /** getPitch */
    public float method_36455() {
        return this.pitch;
    }

    /** refreshPositionAndAngles */
    public void method_60949(class_243 pos, float yaw, float pitch) {
        this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** lookAt: turns yaw and pitch toward the target. */
    public void method_5702(class_2183.class_2184 anchor, class_243 target) {
        double eyeY = anchor == class_2183.class_2184.field_9853 ? this.y + this.type.height() * 0.9 : this.y;
        double dx = target.field_1352 - this.x;
        double dy = target.field_1351 - eyeY;
        double dz = target.field_1350 - this.z;
        this.pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // Unlike the game, yaw is not wrapped here: dx = -1, dz = -1 gives yaw -225, where the
        // game gives 135.
        this.yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
    }

    /** getBoundingBox */
    public class_238 method_5829() {
        double half = this.type.width() / 2.0;
        return new class_238(this.x - half, this.y, this.z - half, this.x + half, this.y + this.type.height(), this.z + half);
    }

    /** getVelocity */
    public class_243 method_18798() {
        return this.velocity;
    }

    /** setVelocity */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** isOnGround */
    public boolean method_24828() {
        return this.onGround;
    }

    /** a state flag that the part clears on the mob it shows (the in-powder-snow flag in this stand-in) */
    public void method_33572(boolean inPowderSnow) {
        this.inPowderSnow = inPowderSnow;
    }

    /** getDefaultGravity */
    protected double method_7490() {
        return 0.0;
    }

    /** getFinalGravity */
    public final double method_56989() {
        return this.method_7490();
    }

    /** applyGravity */
    protected void method_56990() {
        double gravity = this.method_56989();
        if (gravity != 0.0) {
            this.method_18799(this.velocity.method_1031(0.0, -gravity, 0.0));
        }
    }

    /** move: moves by the offset, stopped by solid blocks axis by axis (y, x, z); lands on the ground. */
    public void method_5784(class_1313 type, class_243 movement) {
        double dy = this.sweep(0.0, movement.field_1351, 0.0);
        this.y += dy;
        double dx = this.sweep(movement.field_1352, 0.0, 0.0);
        this.x += dx;
        double dz = this.sweep(0.0, 0.0, movement.field_1350);
        this.z += dz;
        this.onGround = movement.field_1351 < 0.0 && dy != movement.field_1351;
        this.velocity = new class_243(dx != movement.field_1352 ? 0.0 : this.velocity.field_1352,
                dy != movement.field_1351 ? 0.0 : this.velocity.field_1351,
                dz != movement.field_1350 ? 0.0 : this.velocity.field_1350);
    }

    private double sweep(double dx, double dy, double dz) {
        double length = Math.abs(dx + dy + dz);
        // Moves in steps of at most 0.05 and keeps the last free one, so it can stop up to 0.05
        // short of a block, where the game stops flush; 0.12 gives 3 steps of 0.04.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        double done = 0.0;
        for (int i = 1; i <= steps; i++) {
            double f = (double) i / steps;
            if (this.world.collides(this.method_5829().method_989(dx * f, dy * f, dz * f))) break;
            done = f;
        }
        return (dx + dy + dz) * done;
    }

    /** Whether it rides or is ridden (nothing rides in this stand-in's world). */
    public boolean method_5655() {
        return false;
    }

    /** getDamageSources */
    public class_8109 method_48923() {
        return this.world.method_48963();
    }

    /** saveNbt: the type id and the entity's data; false for a removed entity. */
    public boolean method_5786(class_2487 nbt) {
        if (this.removalReason != null) return false;
        nbt.method_10582("id", class_1299.method_5890(this.type).toString());
        this.method_5647(nbt);
        return true;
    }

    /** writeNbt */
    public class_2487 method_5647(class_2487 nbt) {
        // Pos and Rotation are compounds with named keys here, while the game writes them as
        // lists, so this NBT is not in the game's layout.
        var pos = new class_2487();
        pos.method_10549("x", this.x);
        pos.method_10549("y", this.y);
        pos.method_10549("z", this.z);
        nbt.method_10566("Pos", pos);
        var rotation = new class_2487();
        rotation.method_10549("yaw", this.yaw);
        rotation.method_10549("pitch", this.pitch);
        nbt.method_10566("Rotation", rotation);
        this.method_5652(nbt);
        return nbt;
    }

    /** readNbt */
    public void method_5651(class_2487 nbt) {
        var pos = nbt.method_10562("Pos");
        this.method_5814(pos.method_10574("x"), pos.method_10574("y"), pos.method_10574("z"));
        var rotation = nbt.method_10562("Rotation");
        this.yaw = (float) rotation.method_10574("yaw");
        this.pitch = (float) rotation.method_10574("pitch");
        this.method_5749(nbt);
    }

    /** remove */
    public void method_5650(class_5529 reason) {
        this.removalReason = reason;
    }

    /** discard */
    public void method_31472() {
        this.method_5650(class_5529.field_26999);
    }

    /** isRemoved */
    public boolean method_31481() {
        return this.removalReason != null;
    }

    /** RemovalReason */
    public enum class_5529 {
        /** KILLED */
        field_26998,
        /** DISCARDED */
        field_26999
    }
}
