package kd.sdk.kingscript.engine;

import kd.sdk.kingscript.lib.LibFileSystem;
import kd.sdk.kingscript.security.SecurityController;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.ResourceLimits;

/**
 * Builders of the polyglot contexts of script engines and transpilers.
 */
public final class ContextBuilder {

    private ContextBuilder() {
    }

    /**
     * Host classes are looked up through the engine's security controller, which also sets the
     * statement limit of the scripts it limits; modules are read through the library file system.
     */
    public static Context.Builder createExecutorContextBuilder(ScriptOptions options, LibFileSystem libFileSystem) {
        // A null controller allows every host class lookup and sets no statement limit.
        SecurityController sc = options.getCachedSecurityController();
        Context.Builder builder = Context.newBuilder("js")
            .allowExperimentalOptions(true)
            .allowHostClassLookup(className -> sc == null || sc.allowHostClassLookup(className))
            .fileSystem(libFileSystem);
        // A limit of zero or less means no limit; the filter applies it only to sources the
        // controller picks by path.
        if (sc != null && sc.getLimitMaxStatements() > 0) {
            builder.resourceLimits(ResourceLimits.newBuilder()
                .statementLimit(sc.getLimitMaxStatements(), source -> sc.isLimitMaxStatements(source.getPath()))
                .build());
        }
        return builder;
    }

    /**
     * The transpiler runs only its own trusted scripts.
     */
    public static Context.Builder createTranspilerContextBuilder() {
        // No security controller, file system or limits here: every host class can be looked up.
        return Context.newBuilder("js")
            .allowExperimentalOptions(true)
            .allowHostClassLookup(className -> true);
    }
}
