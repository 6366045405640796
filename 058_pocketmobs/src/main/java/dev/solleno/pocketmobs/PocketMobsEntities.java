/*
 * Builds the mod's three entity types and registers them when the class is first loaded, each
 * under the mod id with its own name. The results stay in static fields that other code refers to.
 */
package dev.solleno.pocketmobs;

import dev.solleno.pocketmobs.entity.CapturedMobEntity;
import dev.solleno.pocketmobs.entity.ThrownCapturedMobBallEntity;
import dev.solleno.pocketmobs.entity.ThrownMobBallEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class PocketMobsEntities {

    public static final class_1299<CapturedMobEntity> CAPTURED_MOB = register(
        "captured_mob",
        class_1299.class_1300.<CapturedMobEntity>method_5903(CapturedMobEntity::new, class_1311.field_17715).method_17687(0.9F, 0.9F)
    );

    public static final class_1299<ThrownMobBallEntity> THROWN_MOB_BALL = register(
        "thrown_mob_ball",
        class_1299.class_1300.<ThrownMobBallEntity>method_5903(ThrownMobBallEntity::new, class_1311.field_17715).method_17687(0.25F, 0.25F)
    );

    public static final class_1299<ThrownCapturedMobBallEntity> THROWN_CAPTURED_MOB_BALL = register(
        "thrown_captured_mob_ball",
        class_1299.class_1300.<ThrownCapturedMobBallEntity>method_5903(ThrownCapturedMobBallEntity::new, class_1311.field_17715).method_17687(0.25F, 0.25F)
    );

    /**
     * The name is used twice, in the key built from MOD_ID and in method_5905 on the builder; the
     * register call's result is returned, so each field holds what was stored.
     */
    private static <T extends class_1297> class_1299<T> register(String name, class_1299.class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655(PocketMobs.MOD_ID, name), builder.method_5905(name));
    }

    /**
     * Registers the types when this class is loaded; init exists only to force that loading.
     */
    public static void init() {}
}
