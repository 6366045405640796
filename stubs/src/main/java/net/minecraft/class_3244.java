/*
 * Stand-in for the game's ServerPlayNetworkHandler (intermediary class_3244): the server end of a
 * player's connection; a chat line it handles is broadcast to the players of the world.
 */
package net.minecraft;

public class class_3244 {
    /** player */
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** A chat line typed by the player, as the game receives it. */
    public void onChatLine(String line) {
        this.method_45064(new class_7471(line), class_2561.method_43470(line), new class_5837(line));
    }

    /** handleDecoratedMessage: broadcasts the player's chat message to every player in the world. */
    public void method_45064(class_7471 message, class_2561 decorated, class_5837 filtered) {
        var line = class_2561.method_43470("<" + this.field_14140.method_5477().getString() + "> " + decorated.getString());
        for (var player : ((class_3218) this.field_14140.method_37908()).method_18456()) {
            player.method_43496(line);
        }
    }
}
