/* Stand-in for the game's Identifier (intermediary class_2960): a namespace:path resource id. */
package net.minecraft;

import java.util.Objects;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        // An empty namespace or path is refused here, and a bad character throws
        // IllegalArgumentException where the game throws its InvalidIdentifierException.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path) */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** of("namespace:path"), the namespace defaulting to minecraft. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // A leading colon leaves an empty namespace, which the constructor refuses, whereas the
        // game reads ":path" as minecraft:path.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    /** getNamespace */
    public String method_12836() {
        return this.namespace;
    }

    /** getPath */
    public String method_12832() {
        return this.path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && this.namespace.equals(other.namespace) && this.path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.namespace, this.path);
    }

    @Override
    public int compareTo(class_2960 o) {
        int c = this.path.compareTo(o.path);
        return c != 0 ? c : this.namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
