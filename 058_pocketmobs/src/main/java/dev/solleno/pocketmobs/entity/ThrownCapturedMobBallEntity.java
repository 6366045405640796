/*
 * Turns a thrown captured ball back into its mob where it hits a block, and starts a battle with a
 * nearby idle captured mob. On the server the ball is removed. A stack without entity data drops
 * as a plain item. Otherwise a CapturedMobEntity is built from the stored NBT, facing along the
 * throw, and paired with the first idle mob found.
 */
package dev.solleno.pocketmobs.entity;

import dev.solleno.pocketmobs.PocketMobsEntities;
import dev.solleno.pocketmobs.PocketMobsItems;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_9334;

public class ThrownCapturedMobBallEntity extends class_3857 {
    /**
     * Stays null when the entity is built by the world-loading constructor, and then
     * tryStartBattle does nothing.
     */
    private class_3222 player = null;

    public ThrownCapturedMobBallEntity(class_1299<ThrownCapturedMobBallEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public ThrownCapturedMobBallEntity(class_1309 livingEntity, class_1937 world, class_3222 player) {
        super(PocketMobsEntities.THROWN_CAPTURED_MOB_BALL, livingEntity, world);
        this.player = player;
    }

    @Override
    protected class_1792 method_16942() {
        return PocketMobsItems.CAPTURED_MOB_BALL;
    }

    protected void method_24920(class_3965 blockHitResult) {
        super.method_24920(blockHitResult);

        if (!this.method_37908().field_9236) {
            // The ball cannot break
            this.method_31472();

            var component = this.method_7495().method_57824(class_9334.field_49609);

            if (component == null) {
                this.method_37908().method_8649(new class_1542(
                        this.method_37908(),
                        this.method_23317(),
                        this.method_23318(),
                        this.method_23321(),
                        this.method_7495()
                ));
                return;
            }

            // If a nearby captured mob is not in battle, try to get a battle started
            var nearbyEntities = this.method_37908().method_18023(
                    PocketMobsEntities.CAPTURED_MOB,
                    new class_238(this.method_24515()).method_1009(5.0, 0.0, 5.0),
                    (capturedMobEntity) -> !capturedMobEntity.isInBattle()
            );

            var entity = new CapturedMobEntity(this.method_37908(), component.method_57461(), this.player);
            // Yaw is -atan2(vx, vz) in degrees: velocity along +z gives 0, along +x gives -90.
            var yaw = (float) (-class_3532.method_15349(this.method_18798().field_1352, this.method_18798().field_1350) * 180.0 / Math.PI);
            entity.method_60949(this.method_19538(), yaw, 0.0F);
            this.method_37908().method_8649(entity);

            if (!nearbyEntities.isEmpty()) {
                entity.tryStartBattle(nearbyEntities.getFirst());
            }
        }
    }
}
