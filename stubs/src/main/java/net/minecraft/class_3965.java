/* Stand-in for the game's BlockHitResult (intermediary class_3965): where a projectile met a block. */
package net.minecraft;

/**
 * Holds no position, side or block, unlike the game's block hit result.
 */
public record class_3965() {
}
