/*
 * Stand-in for the game client's mouse button event (no registry here serves the game): the
 * button and the modifier bits.
 */
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
