package dev.solleno.pocketmobs.item;

import dev.solleno.pocketmobs.entity.ThrownMobBallEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;

/**
 * An empty ball; using it throws it, like a snowball.
 */
public class MobBallItem extends class_1792 {
    public MobBallItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        var itemStack = user.method_5998(hand);

        if (!world.method_8608()) {
            var entity = new ThrownMobBallEntity(user, world);
            entity.method_16940(itemStack);
            entity.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, 1.5F, 1.0F);
            world.method_8649(entity);
        }

        itemStack.method_7934(1);
        return class_1269.field_5812;
    }
}
