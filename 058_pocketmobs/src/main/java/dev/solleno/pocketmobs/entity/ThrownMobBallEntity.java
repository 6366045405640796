/*
 * Mob ball projectile: hitting a block drops the ball back as an item, and hitting a mob on the
 * server stores the mob in a captured-ball stack. The stack carries the mob's NBT as entity data.
 * The mob and the ball are then removed and the stack is dropped where the ball was.
 */
package dev.solleno.pocketmobs.entity;

import dev.solleno.pocketmobs.PocketMobsEntities;
import dev.solleno.pocketmobs.PocketMobsItems;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class ThrownMobBallEntity extends class_3857 {
    public ThrownMobBallEntity(class_1299<ThrownMobBallEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public ThrownMobBallEntity(class_1309 livingEntity, class_1937 world) {
        super(PocketMobsEntities.THROWN_MOB_BALL, livingEntity, world);
    }

    @Override
    protected class_1792 method_16942() {
        return PocketMobsItems.MOB_BALL;
    }

    @Override
    protected void method_24920(class_3965 blockHitResult) {
        super.method_24920(blockHitResult);

        if (!this.method_37908().field_9236) {
            // The ball cannot break
            this.method_31472();

            // Spawn ball as item entity
            this.method_37908().method_8649(new class_1542(
                    this.method_37908(),
                    this.method_23317(),
                    this.method_23318(),
                    this.method_23321(),
                    this.method_7495()
            ));
        }
    }

    @Override
    protected void method_7454(class_3966 entityHitResult) {
        super.method_7454(entityHitResult);

        if (!this.method_37908().method_8608()) {
            if (entityHitResult.method_17782() instanceof class_1308 entity) {
                // On this or the next early return the mob stays and the ball is not removed here.
                if (entity.method_5655()) return;

                var nbt = new class_2487();
                // A false result means the mob gave no NBT, so it is not captured.
                if (!entity.method_5786(nbt)) return;

                var itemStack = new class_1799(PocketMobsItems.CAPTURED_MOB_BALL);
                itemStack.method_57379(class_9334.field_49609, class_9279.method_57456(nbt));

                // The mob is removed only after its NBT is in the stack, so the item holds its
                // last state.
                entity.method_5650(class_1297.class_5529.field_26998);
                this.method_31472();

                this.method_37908().method_8649(new class_1542(
                        this.method_37908(),
                        this.method_23317(),
                        this.method_23318(),
                        this.method_23321(),
                        itemStack
                ));
            }
        }
    }
}
