/* Stand-in for the game's SignedMessage (intermediary class_7471): a chat message as sent (unsigned here). */
package net.minecraft;

/**
 * Carries no signature, sender or timestamp, unlike the game's signed message.
 */
public record class_7471(String content) {
}
