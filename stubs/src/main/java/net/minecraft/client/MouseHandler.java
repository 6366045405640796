/*
 * Stand-in for the game client's mouse handler (no registry here serves the game): the window
 * hands it button and scroll events; it passes them on to the game, here kept in a list.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    /** The button and scroll events that reached the game. */
    public final List<String> handled = new ArrayList<>();

    public void onButton(long window, MouseButtonInfo button, int action) {
        handled.add("button " + button.button() + " action " + action);
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        handled.add("scroll " + xOffset + "," + yOffset);
    }
}
