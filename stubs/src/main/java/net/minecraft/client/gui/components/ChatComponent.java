/*
 * Stand-in for the game client's chat box (no registry here serves the game): it keeps the lines
 * shown in it.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    /** The lines shown, oldest first. */
    public final List<String> lines = new ArrayList<>();

    /**
     * Never drops old lines, unlike the game's chat, which caps its history.
     */
    public void addMessage(Component message) {
        lines.add(message.getString());
    }
}
