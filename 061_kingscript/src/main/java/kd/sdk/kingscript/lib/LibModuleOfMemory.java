package kd.sdk.kingscript.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A library module whose scripts are held in memory by store path; the mixed store looks here
 * first.
 */
public class LibModuleOfMemory extends LibModule {
    private final Map<String, String> scripts = new ConcurrentHashMap<>();

    public LibModuleOfMemory(String name, String version) {
        // rootDir is null, so a store path is the script path itself.
        super(name, null, version);
    }

    public void putScript(String path, String script) {
        // ConcurrentHashMap rejects null, so a null path or script throws NullPointerException.
        scripts.put(path, script);
    }

    /**
     * Null when the path is not held here.
     */
    public ScriptInfo load(String path) {
        String script = scripts.get(path);
        if (script == null) {
            return null;
        }
        // A module without a version yields version "0", the ScriptInfo default.
        return getVersion() == null ? new ScriptInfo(script) : new ScriptInfo(script, getVersion());
    }

    @Override
    public List<String> listTypes() {
        List<String> types = new ArrayList<>();
        scripts.forEach((path, script) -> {
            // Only paths ending in ".d.ts" count, whatever folder they lie in.
            if (path.endsWith(".d.ts")) {
                types.add(script);
            }
        });
        return types;
    }
}
