/* Stand-in for the game's DamageSource (intermediary class_1282). */
package net.minecraft;

public record class_1282(String name) {
}
