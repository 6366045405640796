/* Stand-in for the game's DataComponentTypes (intermediary class_9334): the item component the part stores a mob in. */
package net.minecraft;

public final class class_9334 {
    /** the entity-data component: NBT of an entity kept on an item */
    public static final class_9331<class_9279> field_49609 = new class_9331<>();

    private class_9334() {
    }
}
