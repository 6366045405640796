/* Stand-in for the game's SpawnGroup (intermediary class_1311). */
package net.minecraft;

public enum class_1311 {
    /** CREATURE */
    field_6294,
    /** MISC */
    field_17715
}
