/*
 * Stand-in for the mod loader API's ResourceManagerHelper (served by no registry here): keeps the
 * reload listeners registered for a resource type. reload is the stand-in game's side: the host runs
 * it when it (re)loads the data.
 */
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        // Repeated ids are kept; the real helper warns and skips them.
        this.listeners.add(listener);
    }

    public List<SimpleSynchronousResourceReloadListener> listeners() {
        return List.copyOf(this.listeners);
    }

    /** Runs every registered listener in order on the new resources. */
    public void reload(class_3300 manager) {
        for (var listener : this.listeners) {
            listener.method_14491(manager);
        }
    }
}
