/* Stand-in for the game's EntityHitResult (intermediary class_3966): the entity a projectile met. */
package net.minecraft;

/**
 * Keeps only the entity; the game's entity hit result also carries the hit position.
 */
public record class_3966(class_1297 method_17782) {
}
