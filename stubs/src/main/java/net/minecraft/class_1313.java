/* Stand-in for the game's MovementType (intermediary class_1313). */
package net.minecraft;

public enum class_1313 {
    /** SELF */
    field_6308
}
