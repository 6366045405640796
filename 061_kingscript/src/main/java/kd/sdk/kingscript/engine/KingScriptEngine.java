package kd.sdk.kingscript.engine;

import java.util.List;

import kd.sdk.kingscript.engine.bindings.ScriptBindings;
import kd.sdk.kingscript.listener.EngineListener;

/**
 * A TypeScript/JavaScript script engine. Evaluations of one engine run one at a time; a thread that
 * works with the engine's values outside an eval brackets that work with enter() and leave().
 */
public interface KingScriptEngine extends AutoCloseable {

    static KingScriptEngine create() {
        return KingScriptEngineImpl.create();
    }

    /**
     * The initializer may change the options before the engine is built.
     */
    static KingScriptEngine create(ScriptInitializer initializer) {
        return KingScriptEngineImpl.create(initializer);
    }

    /**
     * Every enter() must be matched by a leave() on the same thread, e.g. in a finally block.
     */
    void enter();

    void leave();

    ScriptBindings getBindings();

    /**
     * The text of a script from the library file system (the compiled text for an encrypted one).
     */
    String load(String scriptPath);

    String ts2js(String ts);

    /**
     * Evaluates TypeScript; a module's result is its exports.
     */
    Object eval(String ts);

    Object evalJavaScript(String js);

    /**
     * Evaluates a script found through the library file system, each time anew.
     */
    Object evalPath(String scriptPath);

    /**
     * Evaluates a library module, reusing it while its text is unchanged.
     */
    Object evalLib(String libPath);

    List<String> listModuleTypes(String... importModules);

    ModuleExports listModuleExports(String... importModules);

    void addListener(EngineListener el);

    void removeListener(EngineListener el);

    List<EngineListener> getListeners();

    boolean isClosed();

    /**
     * Narrows close to throw no checked exception.
     */
    @Override
    void close();

    /**
     * This engine as the given class, or null.
     */
    <T> T unwrap(Class<T> cls);

    boolean isDebuggable();

    /**
     * A null URL makes the debug client answer every request for this engine with an error.
     */
    String getDebugUrl();
}
