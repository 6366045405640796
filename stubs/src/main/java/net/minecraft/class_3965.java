/* Stand-in for the game's BlockHitResult (intermediary class_3965): where a projectile met a block. */
package net.minecraft;

public record class_3965(class_243 method_17784, class_2338 method_17777) {
}
