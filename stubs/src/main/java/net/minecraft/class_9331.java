/* Stand-in for the game's ComponentType (intermediary class_9331): the key of an item stack component. */
package net.minecraft;

/**
 * Carries no codec, unlike the game's component types.
 */
public final class class_9331<T> {
}
