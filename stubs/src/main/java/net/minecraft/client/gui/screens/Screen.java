/*
 * Stand-in for the game client's screen base class (no registry here serves the game): a screen
 * with a title.
 */
package net.minecraft.client.gui.screens;

public class Screen {
    private final String title;

    public Screen(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
