package kd.sdk.kingscript.engine;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.sdk.kingscript.lib.LibModule;
import kd.sdk.kingscript.lib.store.ScriptStore;
import kd.sdk.kingscript.security.CachedSecurityController;
import kd.sdk.kingscript.security.DefaultSecurityController;
import kd.sdk.kingscript.security.SecurityController;
import kd.sdk.kingscript.transpiler.TranslationOptions;

/**
 * Options of one engine.
 */
public final class ScriptOptions {

    /**
     * Default security controller, store from kingscript.store.type, no library modules, no
     * preheat, not interactive, engine logging off.
     */
    public static ScriptOptions createDefault() {
        // A fresh instance each call, so changing one leaves the others as they are.
        return new ScriptOptions();
    }

    private boolean logEnabled;
    private boolean interactive;
    private boolean preheat;
    private String[] preheatScriptPaths;
    /**
     * Final: debug settings are changed on the returned object, never replaced.
     */
    private final DebugOptions debugOptions = new DebugOptions();
    private TranslationOptions translationOptions = new TranslationOptions();
    /**
     * Wrapped from the start, so the getter never returns an uncached controller; it is null only
     * after setSecurityController(null).
     */
    private SecurityController cachedSecurityController = CachedSecurityController.of(DefaultSecurityController.INSTANCE);
    private ScriptStore scriptStore;
    /**
     * Keyed by module name in insertion order; adding a name already present replaces the module
     * but keeps its first position.
     */
    private final Map<String, LibModule> libModules = new LinkedHashMap<>();

    private ScriptOptions() {
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * An interactive engine prints the value of each evaluated line, as a shell does.
     */
    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isPreheat() {
        return preheat;
    }

    public String[] getPreheatScriptPaths() {
        return preheatScriptPaths;
    }

    public DebugOptions getDebugOptions() {
        return debugOptions;
    }

    public TranslationOptions getTranslationOptions() {
        return translationOptions;
    }

    /**
     * Null turns security checks and the eval timeout off.
     */
    public void setSecurityController(SecurityController securityController) {
        // Every non-null controller is wrapped, so caching applies to whatever the caller passes.
        this.cachedSecurityController = securityController == null ? null
            : CachedSecurityController.of(securityController);
    }

    /**
     * The security controller with its answers cached.
     */
    public SecurityController getCachedSecurityController() {
        return cachedSecurityController;
    }

    /**
     * Null means the store made by ScriptStore.create().
     */
    public ScriptStore getScriptStore() {
        return scriptStore;
    }

    public void setScriptStore(ScriptStore scriptStore) {
        this.scriptStore = scriptStore;
    }

    /**
     * Library modules by module name.
     */
    public Map<String, LibModule> getLibModules() {
        // The live map, not a copy: changes by the caller go straight into these options.
        return libModules;
    }

    public void addLibModule(LibModule libModule) {
        libModules.put(libModule.getName(), libModule);
    }
}
