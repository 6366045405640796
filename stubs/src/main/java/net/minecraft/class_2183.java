/* Stand-in for the game's EntityAnchorArgumentType (intermediary class_2183), for its EntityAnchor. */
package net.minecraft;

public class class_2183 {
    /** EntityAnchor: which point of an entity looks at a target. */
    public enum class_2184 {
        /** FEET */
        field_9851,
        /** EYES */
        field_9853
    }
}
