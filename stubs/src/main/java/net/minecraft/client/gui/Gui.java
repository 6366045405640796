/*
 * Stand-in for the game client's in-game overlay (no registry here serves the game): it holds the
 * chat box.
 */
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }
}
