/*
 * Stand-in for the game client's "open this link?" screen (no registry here serves the game):
 * opening a link shows it, and the player confirms it in the browser.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public class ConfirmLinkScreen extends Screen {
    public ConfirmLinkScreen(String url) {
        super("Open link: " + url);
    }

    public static void confirmLinkNow(Screen lastScreen, String url) {
        // Ignores lastScreen, which the game's screen returns to once the player answers.
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(url));
    }
}
