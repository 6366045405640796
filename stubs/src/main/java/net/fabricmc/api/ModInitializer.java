/*
 * Stand-in for the mod loader's net.fabricmc.api.ModInitializer (served by no registry here): the
 * "main" entrypoint that the loader starts on both sides.
 */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
