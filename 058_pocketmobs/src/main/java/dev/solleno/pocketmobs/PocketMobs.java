package dev.solleno.pocketmobs;

import dev.solleno.pocketmobs.set.PokemonSetManager;
import dev.solleno.pocketmobs.set.PokemonSetTypes;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entrypoint: registers the entity types, items and set types, and has the sets reread
 * with the server's data.
 */
public class PocketMobs implements ModInitializer {
    public static final String MOD_ID = "pocketmobs";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The same instance is registered below, so reloads refill the object that other code reads
     * through this field.
     */
    public static final PokemonSetManager POKEMON_SET_MANAGER = new PokemonSetManager();

    @Override
    public void onInitialize() {
        // Each init loads its class, and that class's static fields do the registering.
        PocketMobsEntities.init();
        PocketMobsItems.init();
        PokemonSetTypes.init();

        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(POKEMON_SET_MANAGER);
    }
}
