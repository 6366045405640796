package kd.sdk.kingscript.engine;

import com.oracle.truffle.js.scriptengine.GraalJSScriptEngine;

import java.util.UUID;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;

/**
 * Makes the script engines: normal ones share one polyglot engine, a debug one gets its own engine
 * with the inspector on (its debug URL is published while it is built).
 */
final class InternalEngineFactory {

    /**
     * Every debug engine listens on this address; the random inspect path below tells the sessions
     * apart.
     */
    private static final String DEBUG_HOST = "127.0.0.1:9229";

    /**
     * Built at class load and never closed by onClosed.
     */
    private static final Engine sharedEngine = Engine.newBuilder().allowExperimentalOptions(true).build();

    private InternalEngineFactory() {
    }

    static GraalJSScriptEngine createSharedEngine(Context.Builder ctxBuilder) {
        return GraalJSScriptEngine.create(sharedEngine, ctxBuilder);
    }

    static GraalJSScriptEngine createDebugEngine(Context.Builder ctxBuilder, ScriptOptions options) {
        // An engine of its own per debug script engine, closed with it through onClosed.
        Engine engine = Engine.newBuilder().allowExperimentalOptions(true)
            .option("inspect", DEBUG_HOST)
            .option("inspect.Path", UUID.randomUUID().toString())
            .build();
        return GraalJSScriptEngine.create(engine, ctxBuilder);
    }

    /**
     * Closes the polyglot engine of a closed script engine, unless it is the shared one.
     */
    static void onClosed(Engine engine) {
        // Reference check: the shared engine outlives every script engine.
        if (engine != sharedEngine) {
            engine.close();
        }
    }
}
