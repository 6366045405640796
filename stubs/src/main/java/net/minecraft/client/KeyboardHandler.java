/*
 * Stand-in for the game client's keyboard handler (no registry here serves the game): the window
 * hands it every key; it passes the key on to the game, here kept in the list of handled keys.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    /** The keys that reached the game, as "action:key". */
    public final List<String> handled = new ArrayList<>();

    public void keyPress(long window, int action, KeyEvent key) {
        handled.add(action + ":" + key.key());
    }
}
