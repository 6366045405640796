package dev.tim.deckhand.kernel;

import dev.tim.deckhand.api.Events;

import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The kernel's own hotkeys. They are looked at before the core's key veto, so they reach the
 * core even while it holds back every key.
 */
public final class Hooks {
    /** Both hotkeys are held with Ctrl+Shift. */
    private static final int MODIFIERS = GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SHIFT;

    private Hooks() {}

    /** Ctrl+Shift+S asks the core to stop what it runs; Ctrl+Shift+D asks for its dashboard. */
    public static void keyPressed(final KeyEvent key) {
        // Ctrl and Shift must both be held; other modifiers held as well, such as Alt, do not stop
        // the match.
        if ((key.modifiers() & MODIFIERS) != MODIFIERS) {
            return;
        }
        // Any other key pressed with Ctrl+Shift is ignored here.
        if (key.key() == GLFW.GLFW_KEY_S) {
            Kernel.fire(Events.HOTKEY_STOP);
        } else if (key.key() == GLFW.GLFW_KEY_D) {
            Kernel.fire(Events.HOTKEY_DASHBOARD);
        }
    }
}
