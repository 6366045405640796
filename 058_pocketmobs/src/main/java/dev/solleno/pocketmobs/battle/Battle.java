package dev.solleno.pocketmobs.battle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.solleno.pocketmobs.PocketMobs;
import dev.solleno.pocketmobs.entity.CapturedMobEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * A battle between two captured mobs, run by the battle simulator ({@code pokemon-showdown
 * simulate-battle}) in a child process: the players' choices are written to its standard input, and
 * its messages and choice requests, read from its standard output, go back to the players.
 */
public class Battle {
    /**
     * The folder of the simulator's package; the default is relative to the repository root.
     */
    private static final String SIMULATOR_PROPERTY = "pocketmobs.showdown";
    /**
     * The path is resolved against the server's working directory, so the default works only when
     * the server starts at the repository root.
     */
    private static final String SIMULATOR_DEFAULT = "058_pocketmobs/node_modules/pokemon-showdown";
    private static final String FORMAT = "gen9customgame";

    private final CapturedMobEntity p1Mob;
    private final class_3222 p1Player;
    private final CapturedMobEntity p2Mob;
    private final class_3222 p2Player;

    private final Process process;
    /**
     * Written only through send, which flushes after each line.
     */
    private final BufferedWriter input;
    /** Messages of the simulator (blocks separated by a blank line), read on a thread of their own. */
    private final Queue<String> messages = new ConcurrentLinkedQueue<>();
    /** The latest choice request of each side that is not shown yet. */
    private final Map<BattleSide, JsonObject> requests = new EnumMap<>(BattleSide.class);
    /**
     * The reader thread never touches this flag; it hands blocks over only through messages.
     */
    private boolean ended = false;

    public Battle(CapturedMobEntity p1Mob, class_3222 p1Player, CapturedMobEntity p2Mob, class_3222 p2Player) {
        this.p1Mob = p1Mob;
        this.p1Player = p1Player;
        this.p2Mob = p2Mob;
        this.p2Player = p2Player;

        var simulator = Path.of(System.getProperty(SIMULATOR_PROPERTY, SIMULATOR_DEFAULT));
        try {
            // node must be on the PATH, and the simulator's stderr goes unparsed to the server's
            // stderr.
            this.process = new ProcessBuilder("node", simulator.resolve("pokemon-showdown").toString(), "simulate-battle")
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
        } catch (IOException e) {
            // The constructor fails without a battle, so no reader thread is started.
            throw new UncheckedIOException("Couldn't start the battle simulator in " + simulator.toAbsolutePath(), e);
        }
        this.input = new BufferedWriter(new OutputStreamWriter(this.process.getOutputStream(), StandardCharsets.UTF_8));

        // The thread starts before the first send so output is drained from the start, and as a
        // daemon it does not keep the JVM alive.
        var reader = new Thread(this::readMessages, "pocketmobs-battle");
        reader.setDaemon(true);
        reader.start();

        var start = new JsonObject();
        start.addProperty("formatid", FORMAT);
        // Gson's toString gives compact JSON, e.g. >start {"formatid":"gen9customgame"}.
        this.send(">start " + start);
        // For example: >player p1 {"name":"Alice","team":"<packed team>"}.
        this.send(">player p1 " + playerOptions(p1Player, p1Mob));
        this.send(">player p2 " + playerOptions(p2Player, p2Mob));
        // Each side has a single mob, so the team preview is answered at once.
        this.send(">p1 team 1");
        this.send(">p2 team 1");
    }

    private static JsonObject playerOptions(class_3222 player, CapturedMobEntity mob) {
        var options = new JsonObject();
        options.addProperty("name", player.method_5477().getString());
        options.addProperty("team", mob.toPacked());
        return options;
    }

    private void readMessages() {
        try (var reader = new BufferedReader(new InputStreamReader(this.process.getInputStream(), StandardCharsets.UTF_8))) {
            var message = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    // Repeated blank lines produce no empty blocks.
                    if (!message.isEmpty()) this.messages.add(message.toString());
                    message.setLength(0);
                } else {
                    message.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and the end block still follows.
            PocketMobs.LOGGER.error("Couldn't read from the battle simulator", e);
        }
        // A simulator that stops without an end message still ends the battle.
        this.messages.add("end\n");
    }

    /**
     * Write failures are logged, not thrown, so callers never see them, and a stopped simulator
     * still yields end through the reader.
     */
    private void send(String line) {
        try {
            this.input.write(line);
            this.input.write('\n');
            this.input.flush();
        } catch (IOException e) {
            PocketMobs.LOGGER.error("Couldn't write to the battle simulator", e);
        }
    }

    /**
     * Takes a player's chat line starting with ">" as that player's choice, e.g. "> move 1"; false
     * when the player is not in this battle.
     */
    public boolean write(class_3222 player, String line) {
        // Players are compared by identity.
        BattleSide side = player == this.p1Player ? BattleSide.P1 : player == this.p2Player ? BattleSide.P2 : null;
        // This is also false once the battle has ended, even for its own players.
        if (side == null || this.ended) return false;

        // The line must start with ">". For example, "> move 1" from the second player becomes
        // ">p2 move 1".
        this.send(">" + side.id + " " + line.substring(1).trim());
        return true;
    }

    /**
     * Hands the simulator's messages read so far to the players; called every tick.
     */
    public void handleMessages() {
        String message;
        // The loop stops at end, and blocks queued after it are left unread.
        while (!this.ended && (message = this.messages.poll()) != null) {
            // The first line names the block's kind, and the rest are protocol lines.
            var lines = message.split("\n");
            switch (lines[0]) {
                case "update" -> {
                    for (int i = 1; i < lines.length; i++) {
                        // The line after |split| is the secret one for that side; the next, public one is shown to both.
                        if (lines[i].startsWith("|split|")) i++;
                        else this.handleLine(lines[i]);
                    }
                }
                case "sideupdate" -> {
                    // The second line is "p1" or "p2", uppercased to match the constant name.
                    var side = BattleSide.valueOf(lines[1].toUpperCase());
                    for (int i = 2; i < lines.length; i++) {
                        if (lines[i].startsWith("|request|")) {
                            var request = JsonParser.parseString(lines[i].substring("|request|".length()));
                            // A newer request replaces one that has not been shown yet.
                            if (request.isJsonObject()) this.requests.put(side, request.getAsJsonObject());
                        } else if (lines[i].startsWith("|error|")) {
                            this.playerOf(side).method_43496(class_2561.method_43469("pocketmobs.battle.error", lines[i].substring("|error|".length())));
                        }
                    }
                }
                case "end" -> this.end();
                // Other kinds of blocks are ignored.
                default -> {
                }
            }
        }
    }

    private void handleLine(String line) {
        // "|move|p1a: Pig|Tackle|p2a: Cow" splits to "", "move", "p1a: Pig", "Tackle", "p2a: Cow",
        // so the kind sits at index 1.
        var parts = line.split("\\|");
        // Lines without "|" split into one part and are skipped.
        if (parts.length < 2) return;

        switch (parts[1]) {
            case "turn" -> this.tell(class_2561.method_43469("pocketmobs.battle.turn", parts[2]));
            case "move" -> this.tell(class_2561.method_43469("pocketmobs.battle.move", name(parts[2]), parts[3]));
            case "-damage" -> {
                // The damaged mob is chosen by the ident's side prefix.
                this.mobOf(parts[2]).hurt();
                this.tell(class_2561.method_43469("pocketmobs.battle.damage", name(parts[2]), parts[3]));
            }
            case "faint" -> this.tell(class_2561.method_43469("pocketmobs.battle.faint", name(parts[2])));
            case "win" -> this.tell(class_2561.method_43469("pocketmobs.battle.win", parts[2]));
            case "tie" -> this.tell(class_2561.method_43471("pocketmobs.battle.tie"));
            default -> {
            }
        }
    }

    /**
     * Shows the side's player the moves to choose from, once per request; called every tick.
     */
    public void showRequest(BattleSide side) {
        // Removing the request shows it at most once.
        var request = this.requests.remove(side);
        // Requests without "active" are dropped without a message.
        if (request == null || !request.has("active")) return;

        var moves = new ArrayList<String>();
        // n also counts disabled moves, so each number stays the move's slot. For example, Tackle,
        // disabled Ember and Growl give "1: Tackle, 3: Growl".
        var n = 0;
        // Only the first active slot is read, since each side fields one mob.
        for (var move : request.getAsJsonArray("active").get(0).getAsJsonObject().getAsJsonArray("moves")) {
            n++;
            var m = move.getAsJsonObject();
            if (!m.has("disabled") || !m.get("disabled").getAsBoolean()) {
                moves.add(n + ": " + m.get("move").getAsString());
            }
        }
        this.playerOf(side).method_43496(class_2561.method_43469("pocketmobs.battle.request", String.join(", ", moves)));
    }

    private void end() {
        // Set first so handleMessages stops at once and write refuses further choices.
        this.ended = true;
        for (var mob : new CapturedMobEntity[] {this.p1Mob, this.p2Mob}) {
            // Links are cleared only where they still point here, so a newer battle keeps its own.
            if (mob.battle == this) mob.battle = null;
        }
        for (var player : new class_3222[] {this.p1Player, this.p2Player}) {
            if (((HasCurrentBattle) player).getCurrentBattle() == this) ((HasCurrentBattle) player).setCurrentBattle(null, null);
        }
        try {
            // Closing the input ends the simulator's standard input; the process itself is not
            // waited for.
            this.input.close();
        } catch (IOException e) {
            PocketMobs.LOGGER.error("Couldn't close the battle simulator", e);
        }
    }

    private void tell(class_2561 text) {
        this.p1Player.method_43496(text);
        this.p2Player.method_43496(text);
    }

    private class_3222 playerOf(BattleSide side) {
        return side == BattleSide.P1 ? this.p1Player : this.p2Player;
    }

    private CapturedMobEntity mobOf(String ident) {
        // Any ident not starting with "p1" counts as the second side.
        return ident.startsWith(BattleSide.P1.id) ? this.p1Mob : this.p2Mob;
    }

    /** "p1a: Pig" to "Pig" */
    private static String name(String ident) {
        // Without a colon, indexOf gives -1 and the whole ident comes back trimmed.
        return ident.substring(ident.indexOf(':') + 1).trim();
    }
}
