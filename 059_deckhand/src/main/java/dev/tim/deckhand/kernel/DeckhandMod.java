package dev.tim.deckhand.kernel;

import net.fabricmc.api.ClientModInitializer;

/**
 * The Fabric client entry point; it only hands off to the {@link Kernel}.
 */
public final class DeckhandMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // All setup lives in Kernel so this class holds no state.
        Kernel.init();
    }
}
