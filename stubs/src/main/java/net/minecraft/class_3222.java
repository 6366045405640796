/*
 * Stand-in for the game's ServerPlayerEntity (intermediary class_3222): a player on the server. Chat
 * sent to the player is kept (and printed, as the player's screen would show it).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public class_3244 field_13987;
    private final List<class_2561> received = new ArrayList<>();

    public class_3222(class_3218 world, String name) {
        super(world, name);
        this.field_13987 = new class_3244(this);
        world.addPlayer(this);
    }

    /** sendMessage */
    public void method_43496(class_2561 message) {
        this.received.add(message);
        System.out.println("[chat to " + this.method_5477().getString() + "] " + message.getString());
    }

    /** The messages this player was sent so far (what the player's chat shows). */
    public List<class_2561> receivedMessages() {
        return List.copyOf(this.received);
    }
}
