/*
 * Stand-in for the game client's key event (no registry here serves the game): the key, its
 * platform key code and the modifier bits, as the window reports them.
 */
package net.minecraft.client.input;

public record KeyEvent(int key, int keycode, int modifiers) {
}
