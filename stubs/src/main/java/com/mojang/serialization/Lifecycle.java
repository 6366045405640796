/*
 * Stand-in for com.mojang.serialization.Lifecycle of the game's serialization library (served by no
 * registry here): the stability tag a registry is created with.
 */
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();

    private Lifecycle() {
    }

    public static Lifecycle stable() {
        return STABLE;
    }
}
