/*
 * Stand-in for the game's EntityType (intermediary class_1299): creates entities of a kind, and
 * rebuilds an entity from saved NBT through the entity type registry. Holds the few vanilla kinds the
 * stand-in world uses.
 */
package net.minecraft;

import java.util.Optional;

public class class_1299<T extends class_1297> {
    /** ITEM */
    public static final class_1299<class_1542> field_6052 = vanilla("item", class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));
    /** PLAYER: players are made by the host, not by the type */
    public static final class_1299<class_3222> field_6097 = vanilla("player", class_1300.<class_3222>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6F, 1.8F));
    /** PIG */
    public static final class_1299<class_1308> field_6093 = vanilla("pig", class_1300.<class_1308>method_5903(class_1308::new, class_1311.field_6294).method_17687(0.9F, 0.9F));
    /** COW */
    public static final class_1299<class_1308> field_6085 = vanilla("cow", class_1300.<class_1308>method_5903(class_1308::new, class_1311.field_6294).method_17687(0.9F, 1.4F));

    private final class_4049<T> factory;
    private final float width;
    private final float height;

    private class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", id), builder.method_5905(id));
    }

    /** create */
    public T method_5883(class_1937 world) {
        return this.factory.create(this, world);
    }

    /** getId */
    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    /** getEntityFromNbt: a new entity of the type named by "id", loaded from the NBT. */
    public static Optional<class_1297> method_5892(class_2487 nbt, class_1937 world) {
        class_1299<?> type;
        try {
            type = class_7923.field_41177.method_10223(class_2960.method_60654(nbt.method_10558("id")));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
        if (type == null) return Optional.empty();
        class_1297 entity = type.method_5883(world);
        if (entity == null) return Optional.empty();
        entity.method_5651(nbt);
        return Optional.of(entity);
    }

    /** getUntranslatedName */
    public String method_35050() {
        return method_5890(this).method_12832();
    }

    float width() {
        return this.width;
    }

    float height() {
        return this.height;
    }

    /** EntityType.Builder */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /** create */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            // The spawn group is dropped here, while the game's builder keeps it for the type.
            return new class_1300<>(factory);
        }

        /** dimensions */
        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build (the id is the registry's; it is given here only for the game's data fixers) */
        public class_1299<T> method_5905(String id) {
            return new class_1299<>(this.factory, this.width, this.height);
        }
    }

    /** EntityType.EntityFactory */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
