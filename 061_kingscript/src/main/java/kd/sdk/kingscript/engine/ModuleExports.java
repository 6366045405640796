package kd.sdk.kingscript.engine;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The export names of library modules, by module. Also keeps the names of the modules shared by all
 * engines and of those with a constant version (library modules registered with a fixed version):
 * scripts of a constant-version module are trusted and not debugged.
 */
public final class ModuleExports {

    /**
     * Only ever added to: a registered module stays shared, and constant if so marked, for the
     * life of the process.
     */
    private static final Set<String> sharedExportModules = ConcurrentHashMap.newKeySet();
    private static final Set<String> constVersionModules = ConcurrentHashMap.newKeySet();

    /**
     * Registers a library module; one with a version is a constant-version module.
     */
    public static void registerModule(String module, boolean constVersion) {
        sharedExportModules.add(module);
        // Registering a module again without a version keeps its constant mark.
        if (constVersion) {
            constVersionModules.add(module);
        }
    }

    public static Set<String> getSharedExportModules() {
        return Collections.unmodifiableSet(sharedExportModules);
    }

    /**
     * Whether the script path lies in a constant-version module, e.g. "@a/b/x.ts" in module "@a/b".
     */
    public static boolean isConstVersionModule(String scriptPath) {
        if (scriptPath == null) {
            return false;
        }
        for (String module : constVersionModules) {
            // The prefix ends in '/', so "@a/bc/x.ts" is not in "@a/b"; the scan is linear in the
            // number of constant modules.
            if (scriptPath.equals(module) || scriptPath.startsWith(module + '/')) {
                return true;
            }
        }
        return false;
    }

    /**
     * The modules sorted by name without duplicates.
     */
    public static String[] getSortedModules(String... modules) {
        // Natural string order, e.g. ("b", "a", "b") gives ["a", "b"]; a null entry throws.
        return new TreeSet<>(Arrays.asList(modules)).toArray(new String[0]);
    }

    /**
     * Insertion order, which is sorted order when ModuleExportsManager fills it.
     */
    private final Map<String, Set<String>> exports = new LinkedHashMap<>();

    void put(String module, Set<String> exportNames) {
        // Each name set is copied and sorted, so later changes to the caller's set are not seen.
        exports.put(module, Collections.unmodifiableSet(new TreeSet<>(exportNames)));
    }

    /**
     * Null for a module not listed.
     */
    public Set<String> getExports(String module) {
        return exports.get(module);
    }
}
