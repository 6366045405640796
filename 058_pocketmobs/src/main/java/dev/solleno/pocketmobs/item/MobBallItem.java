package dev.solleno.pocketmobs.item;

import java.util.function.BiFunction;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3857;

/**
 * A ball; using it throws it, like a snowball. The thrown entity is the empty ball, or the ball
 * holding a mob, which releases the mob where it lands, owned by the thrower.
 */
public class MobBallItem extends class_1792 {
    /**
     * Builds the entity to throw from the thrower and the world.
     */
    private final BiFunction<class_3222, class_1937, class_3857> thrown;

    public MobBallItem(class_1793 settings, BiFunction<class_3222, class_1937, class_3857> thrown) {
        super(settings);
        this.thrown = thrown;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        var itemStack = user.method_5998(hand);

        // Only the server side with a server player spawns an entity.
        if (!world.method_8608() && user instanceof class_3222 player) {
            // The thrown entity keeps a copy of the stack, and with it a captured mob's data.
            var entity = this.thrown.apply(player, world);
            entity.method_16940(itemStack);
            entity.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, 1.5F, 1.0F);
            world.method_8649(entity);
        }

        // This runs on both sides, whether or not an entity was spawned.
        itemStack.method_7934(1);
        return class_1269.field_5812;
    }
}
