/*
 * Stand-in for the mod loader's client entry point interface (no registry here serves it):
 * the loader creates the classes a mod names under "entrypoints" → "client" and calls this.
 */
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
