/*
 * Stand-in for the game's mod loader (no registry here serves it): finds the mod descriptions
 * (fabric.mod.json) on the class path and creates their entrypoints, the way the loader starts
 * a mod. The game host's stand-ins and the examples call it.
 */
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class ModLoader {

    private ModLoader() {
    }

    /** Every fabric.mod.json that the loader sees. */
    public static List<JsonObject> modDescriptions(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** New instances of the classes that the mods name under "entrypoints" for the key. */
    public static <T> List<T> entrypoints(String key, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<T> result = new ArrayList<>();
        for (JsonObject mod : modDescriptions(loader)) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // An "adapter" key is ignored, and "Class::member" names fail here, whereas the
                // loader's default adapter also accepts static fields and methods.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    result.add(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create entrypoint " + name, e);
                }
            }
        }
        return result;
    }
}
