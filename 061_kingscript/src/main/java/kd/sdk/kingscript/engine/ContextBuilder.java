package kd.sdk.kingscript.engine;

import kd.sdk.kingscript.lib.LibFileSystem;
import kd.sdk.kingscript.security.SecurityController;

import org.graalvm.polyglot.Context;

/**
 * Builders of the polyglot contexts of script engines and transpilers.
 */
public final class ContextBuilder {

    private ContextBuilder() {
    }

    /**
     * Host classes are looked up through the engine's security controller; modules are read
     * through the library file system.
     */
    public static Context.Builder createExecutorContextBuilder(ScriptOptions options, LibFileSystem libFileSystem) {
        SecurityController sc = options.getCachedSecurityController();
        return Context.newBuilder("js")
            .allowExperimentalOptions(true)
            .allowHostClassLookup(className -> sc == null || sc.allowHostClassLookup(className))
            .fileSystem(libFileSystem);
    }

    /**
     * The transpiler runs only its own trusted scripts.
     */
    public static Context.Builder createTranspilerContextBuilder() {
        return Context.newBuilder("js")
            .allowExperimentalOptions(true)
            .allowHostClassLookup(className -> true);
    }
}
