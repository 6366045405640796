/*
 * Stand-in for the mod loader API's SimpleSynchronousResourceReloadListener (served by no registry
 * here): a named listener that rereads resources when the game (re)loads them.
 */
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener {
    class_2960 getFabricId();

    /** The game's reload, called with the resource manager of the new resources. */
    void method_14491(class_3300 manager);
}
