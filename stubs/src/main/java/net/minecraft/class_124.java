/* Stand-in for the game's Formatting (intermediary class_124): chat colours. */
package net.minecraft;

public enum class_124 {
    /** GRAY */
    field_1063
}
