package dev.solleno.pocketmobs.example;

import dev.solleno.pocketmobs.PocketMobs;
import dev.solleno.pocketmobs.PocketMobsItems;
import dev.solleno.pocketmobs.entity.CapturedMobEntity;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.standin.ModLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2183;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3857;
import net.minecraft.class_5250;
import net.minecraft.class_6861;

/**
 * Plays the game host's part for the pocketmobs mod: a stand-in world with two players, the mod's
 * start and data reload, then a capture, a release that starts a battle, the battle typed in chat
 * until a winner, and the captured mobs going back into their balls. Arguments: data pack folders
 * (each holding data/NAMESPACE/pokemon_sets/*.json) to load after the mod's own data.
 */
public class PocketMobsExample {
    private static final class_3218 WORLD = new class_3218();

    public static void main(String[] args) throws Exception {
        // Lays 33 by 33 blocks at y = -1, from -16 to 16 on x and z, so mobs and thrown balls have
        // ground to land on.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                WORLD.method_8501(new class_2338(x, -1, z), class_2246.field_10340.method_9564());
            }
        }
        var alice = new class_3222(WORLD, "Alice");
        var bob = new class_3222(WORLD, "Bob");
        bob.method_5814(4, 0, 0);

        // The loader starts the mod, and the server loads its data.
        ModLoader.entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Each argument is a data pack folder, loaded after the mod's own data.
        var packs = Arrays.stream(args).map(Path::of).toList();
        ResourceManagerHelper.get(class_3264.field_14190).reload(new class_6861(class_3264.field_14190, packs));
        // Prints the packed set found for each mob type, or "none" when no set is loaded for it.
        System.out.println("set for minecraft:pig: " + PocketMobs.POKEMON_SET_MANAGER.get(class_2960.method_60655("minecraft", "pig")).map(s -> s.asPacked()).orElse("none"));
        System.out.println("set for minecraft:sheep: " + PocketMobs.POKEMON_SET_MANAGER.get(class_2960.method_60655("minecraft", "sheep")).map(s -> s.asPacked()).orElse("none"));

        var pig = spawn(class_1299.field_6093, 0, 3);
        var cow = spawn(class_1299.field_6085, 4, 4);

        // Capture: each player throws a mob ball at a mob, then picks up the ball that drops.
        var aliceBall = capture(alice, pig);
        var bobBall = capture(bob, cow);
        System.out.println("pig still in the world: " + !pig.method_31481() + ", cow still in the world: " + !cow.method_31481());

        // A ball that hits the ground drops back as a plain mob ball.
        alice.method_6122(class_1268.field_5808, new class_1799(PocketMobsItems.MOB_BALL));
        // Aimed at the ground at z = 6, where no mob stands, so the ball lands instead of
        // capturing anything.
        throwAt(alice, new class_243(0, -1, 6));
        System.out.println("missed ball dropped as: " + items());

        // Release: Alice's pig comes out; Bob's cow lands beside it and the battle starts.
        alice.method_6122(class_1268.field_5808, aliceBall);
        // The two release targets are 2 blocks apart at z = 3, which puts the cow beside the pig.
        throwAt(alice, new class_243(1, -1, 3));
        bob.method_6122(class_1268.field_5808, bobBall);
        throwAt(bob, new class_243(3, -1, 3));
        // Collected once after both releases. The battle loop and the save below both read this
        // same list.
        var mobs = WORLD.entities().stream().filter(e -> e instanceof CapturedMobEntity).map(e -> (CapturedMobEntity) e).toList();
        System.out.println("released: " + mobs.size() + " captured mobs, in battle: " + mobs.stream().map(CapturedMobEntity::isInBattle).toList());

        // Save and load: a captured mob read back from its NBT (it has no player, so cannot battle).
        var nbt = new class_2487();
        mobs.getFirst().method_5786(nbt);
        // Loaded into WORLD as a separate entity. orElseThrow ends the run if the NBT yields no
        // entity.
        var loaded = (CapturedMobEntity) class_1299.method_5892(nbt, WORLD).orElseThrow();
        System.out.println("saved " + nbt + "\nloaded back: " + loaded.toPacked());

        // Battle: each player answers each move request in chat with "> move 1"; other chat passes as usual.
        alice.field_13987.onChatLine("good luck!");
        // Holds each request message already answered, so a request still last on later passes
        // gets only one reply.
        Set<Object> answered = new HashSet<>();
        // Ends the loop after 60 s even if a mob is still in battle.
        long deadline = System.currentTimeMillis() + 60_000;
        while (mobs.stream().anyMatch(CapturedMobEntity::isInBattle) && System.currentTimeMillis() < deadline) {
            tick();
            for (var player : List.of(alice, bob)) {
                var received = player.receivedMessages();
                // Only the newest message of each player is looked at on each pass.
                var last = received.isEmpty() ? null : received.getLast();
                // Matched by the message's key rather than its text, and answered once per message
                // object.
                if (last instanceof class_5250 t && "pocketmobs.battle.request".equals(t.key()) && answered.add(last)) {
                    player.field_13987.onChatLine("> move 1");
                }
            }
            // 20 ms between passes, so the 60 s deadline allows about 3000 passes.
            Thread.sleep(20);
        }

        // After the battle the return timer runs on and the mobs go back into balls.
        for (int i = 0; i < 120; i++) tick();
        System.out.println("after the battle: " + WORLD.entities().stream().filter(e -> e instanceof CapturedMobEntity).count() + " captured mobs out, items on the ground: " + items());
    }

    private static class_1297 spawn(class_1299<?> type, double x, double z) {
        var mob = type.method_5883(WORLD);
        mob.method_5814(x, 0, z);
        WORLD.method_8649(mob);
        return mob;
    }

    private static class_1799 capture(class_3222 player, class_1297 mob) {
        player.method_6122(class_1268.field_5808, new class_1799(PocketMobsItems.MOB_BALL));
        var target = mob.method_5829();
        // Aims at the centre of the mob's box by averaging its two bounds on each axis, e.g.
        // bounds 0 and 0.9 give 0.45.
        throwAt(player, new class_243((target.field_1323 + target.field_1320) / 2, (target.field_1322 + target.field_1325) / 2, (target.field_1321 + target.field_1324) / 2));
        // Takes the first dropped item in the world, so this assumes no other item lies on the
        // ground yet.
        var dropped = WORLD.entities().stream().filter(e -> e instanceof class_1542).map(e -> (class_1542) e).findFirst().orElseThrow();
        dropped.method_31472();
        System.out.println(player.method_5477().getString() + " picked up: " + dropped.method_6983() + " holding " + dropped.method_6983().method_57824(net.minecraft.class_9334.field_49609).method_57461());
        return dropped.method_6983();
    }

    /** The player looks at the target and uses the item in hand; the world ticks until the thrown ball is gone. */
    private static void throwAt(class_3222 player, class_243 target) {
        player.method_5702(class_2183.class_2184.field_9853, target);
        var stack = player.method_5998(class_1268.field_5808);
        stack.method_7909().method_7836(WORLD, player, class_1268.field_5808);
        // Ticks while a thrown ball is still in the world, but at most 100 times.
        for (int i = 0; i < 100 && WORLD.entities().stream().anyMatch(e -> e instanceof class_3857); i++) tick();
    }

    private static List<String> items() {
        return WORLD.entities().stream().filter(e -> e instanceof class_1542).map(e -> ((class_1542) e).method_6983().toString()).toList();
    }

    private static void tick() {
        WORLD.method_18765(() -> true);
    }
}
