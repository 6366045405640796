/*
 * Stand-in for com.mojang.serialization.Lifecycle of the game's serialization library (served by no
 * registry here): the stability tag a registry is created with.
 */
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("stable");

    private final String name;

    private Lifecycle(String name) {
        this.name = name;
    }

    public static Lifecycle stable() {
        return STABLE;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
