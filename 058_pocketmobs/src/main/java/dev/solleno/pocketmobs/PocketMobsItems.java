/*
 * Creates the two ball items and registers each under the mod id when the class loads. Both are
 * MobBallItem and differ only in the factory that builds the thrown entity when a player uses the
 * item.
 */
package dev.solleno.pocketmobs;

import dev.solleno.pocketmobs.entity.ThrownCapturedMobBallEntity;
import dev.solleno.pocketmobs.entity.ThrownMobBallEntity;
import dev.solleno.pocketmobs.item.MobBallItem;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class PocketMobsItems {

    public static final class_1792 MOB_BALL = register("mob_ball", new MobBallItem(new class_1792.class_1793(), ThrownMobBallEntity::new));

    /**
     * The factory is handed the throwing player, and this one passes that player on twice.
     */
    public static final class_1792 CAPTURED_MOB_BALL = register("captured_mob_ball", new MobBallItem(new class_1792.class_1793(),
            (player, world) -> new ThrownCapturedMobBallEntity(player, world, player)));

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(PocketMobs.MOD_ID, name), item);
    }

    /**
     * Registers the items when this class is loaded; init exists only to force that loading.
     */
    public static void init() {}
}
