/*
 * Stand-in for com.mojang.serialization.JsonOps of the game's serialization library (served by no
 * registry here): names JSON (Gson trees) as the format a codec reads.
 */
package com.mojang.serialization;

/**
 * Unlike the library's JsonOps, this carries no DynamicOps operations.
 */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
