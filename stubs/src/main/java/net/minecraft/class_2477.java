/*
 * Stand-in for the game's Language (intermediary class_2477): the en_us translations, read from
 * assets/<namespace>/lang/en_us.json of the game ("minecraft") and of every mod on the class path.
 */
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.standin.ModLoader;

public final class class_2477 {
    private static class_2477 instance;

    private final Map<String, String> translations = new HashMap<>();

    private class_2477() {
        var loader = Thread.currentThread().getContextClassLoader();
        var namespaces = new java.util.ArrayList<String>();
        namespaces.add("minecraft");
        ModLoader.modDescriptions(loader).forEach(mod -> namespaces.add(mod.get("id").getAsString()));
        for (var ns : namespaces) {
            try (var in = loader.getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> this.translations.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** getInstance */
    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** get: the translation, or the key itself when there is none */
    public String method_4679(String key) {
        return this.translations.getOrDefault(key, key);
    }
}
