/* Stand-in for the game's World (intermediary class_1937): the blocks (air unless set) and the entities in it. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
    /** isClient */
    public final boolean field_9236;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    /** isClient */
    public boolean method_8608() {
        return this.field_9236;
    }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        // Any unset position reads as plain air, even outside the world's height range, where the
        // game gives void air instead.
        return this.blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** setBlockState */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        this.blocks.put(pos, state);
        // Always reports success, where the game returns false for a position outside the height
        // range or a state that leaves the block unchanged.
        return true;
    }

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || this.entities.contains(entity)) return false;
        this.entities.add(entity);
        return true;
    }

    /** getEntitiesByType: the live entities of the type inside the box that pass the predicate */
    public <T extends class_1297> List<T> method_18023(class_1299<T> type, class_238 box, Predicate<? super T> predicate) {
        var result = new ArrayList<T>();
        for (var entity : this.entities) {
            if (entity.method_5864() == type && !entity.method_31481() && entity.method_5829().method_994(box) && predicate.test((T) entity)) {
                result.add((T) entity);
            }
        }
        return result;
    }

    /** The live entities, in spawn order (the host's view of the world). */
    public List<class_1297> entities() {
        return this.entities.stream().filter(e -> !e.method_31481()).toList();
    }

    /** getDamageSources */
    public class_8109 method_48963() {
        return this.damageSources;
    }

    class_1297 entityAt(double x, double y, double z, Predicate<class_1297> predicate) {
        for (var entity : this.entities) {
            if (!entity.method_31481() && predicate.test(entity) && entity.method_5829().method_1009(0.3, 0.3, 0.3).method_1008(x, y, z)) {
                return entity;
            }
        }
        return null;
    }

    boolean collides(class_238 box) {
        for (int x = (int) Math.floor(box.field_1323); x < box.field_1320; x++) {
            for (int y = (int) Math.floor(box.field_1322); y < box.field_1325; y++) {
                for (int z = (int) Math.floor(box.field_1321); z < box.field_1324; z++) {
                    if (this.method_8320(new class_2338(x, y, z)).blocksMovement()) return true;
                }
            }
        }
        return false;
    }
}
