package kd.sdk.kingscript.lib;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.NoSuchFileException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileAttribute;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import kd.sdk.kingscript.engine.ModuleExports;
import kd.sdk.kingscript.lib.crypto.CryptoUtil;
import kd.sdk.kingscript.lib.store.ScriptStore;
import kd.sdk.kingscript.transpiler.TransResult;

import org.graalvm.polyglot.io.FileSystem;

/**
 * The file system scripts and imported modules are read from: a script path is looked up in the
 * script store (trying ".ts", ".js", ".ts.c.min" and "/index" forms when it has no suffix),
 * TypeScript is compiled to JavaScript, and encrypted compiled scripts are decrypted.
 */
public final class LibFileSystem implements FileSystem {

    private static final String[] SUFFIXES = {"", ".ts", ".js", ".ts.c.min", "/index.ts", "/index.js"};

    /**
     * Shared by every instance, so a nested load on the same thread sees its own module; it is
     * restored after each load.
     */
    private static final ThreadLocal<LibFileSystemContext> th = new ThreadLocal<>();

    private final BiFunction<String, String, TransResult> compiler;
    private final Map<String, LibModule> libModules;
    private final ScriptStore scriptStore;

    /**
     * compiler turns (TypeScript, script path) into JavaScript.
     */
    public LibFileSystem(BiFunction<String, String, TransResult> compiler, Map<String, LibModule> libModules,
        ScriptStore scriptStore, boolean debug) {
        this.compiler = compiler;
        this.libModules = libModules;
        this.scriptStore = scriptStore;
        // Registers each module with ModuleExports; the flag is whether the module has a fixed
        // version.
        for (LibModule m : libModules.values()) {
            ModuleExports.registerModule(m.getName(), m.getVersion() != null);
        }
    }

    public ScriptStore getScriptStore() {
        return scriptStore;
    }

    public Map<String, LibModule> getLibModules() {
        // A read-only view; changes made by the owner of the map still show through.
        return Collections.unmodifiableMap(libModules);
    }

    public LibModule getLibModule(String module) {
        return libModules.get(module);
    }

    /**
     * What this thread is loading (a context without module outside a load).
     */
    public LibFileSystemContext getLibFileSystemContext() {
        LibFileSystemContext ctx = th.get();
        // Outside a load, callers get an empty context instead of null.
        return ctx == null ? new LibFileSystemContext(null) : ctx;
    }

    /**
     * The registered module of the path, else a module without version named after the path's
     * "@scope/name" part (or its first segment).
     */
    private LibModule findLibModule(String scriptPath) {
        // The first registered module containing the path wins, in the map's iteration order.
        for (LibModule m : libModules.values()) {
            if (m.contains(scriptPath)) {
                return m;
            }
        }
        String[] segs = scriptPath.split("/");
        // The "@scope" segment needs a following segment: "x/@a/b/c.ts" gives "@a/b", while a path
        // that is just "@a" falls to segs[0].
        for (int i = 0; i < segs.length - 1; i++) {
            if (segs[i].startsWith("@")) {
                return new LibModule(segs[i] + '/' + segs[i + 1], null, null);
            }
        }
        // E.g. "x/y.ts" gives module "x".
        return new LibModule(segs[0], null, null);
    }

    /**
     * Loads and compiles a script; NoSuchFileException when no store has it.
     */
    public ByteSeekableByteChannel newByteChannel(String scriptPath) throws IOException {
        String path = ScriptPathFormat.format(scriptPath);
        LibModule libModule = findLibModule(path);
        String[] candidates = new String[SUFFIXES.length];
        for (int i = 0; i < SUFFIXES.length; i++) {
            candidates[i] = libModule.toStorePath(path + SUFFIXES[i]);
        }
        // A negative result means no candidate exists; otherwise it is the index into candidates
        // and SUFFIXES.
        int found = scriptStore.exists(candidates);
        if (found < 0) {
            throw new NoSuchFileException(scriptPath);
        }
        // The found suffix is kept, so "@a/b" resolved through "/index.ts" becomes "@a/b/index.ts"
        // and is compiled as TypeScript.
        String foundPath = path + SUFFIXES[found];
        LibFileSystemContext parent = th.get();
        // The store's load can read the module through getLibFileSystemContext; the finally block
        // restores the outer load's context even when loading throws.
        th.set(new LibFileSystemContext(libModule));
        ScriptInfo si;
        try {
            si = scriptStore.load(candidates[found]);
        } finally {
            if (parent == null) {
                th.remove();
            } else {
                th.set(parent);
            }
        }
        if (si == null) {
            // A store may report a path as existing and still return nothing from load.
            throw new NoSuchFileException(scriptPath);
        }
        String original = si.getScript();
        String compiled;
        // Checked first: a ".ts.c.min" text is decrypted, and text without the header passes
        // through; it is never handed to the TypeScript compiler.
        if (CryptoUtil.isCryptoScript(foundPath)) {
            compiled = CryptoUtil.decrypt(original);
        } else if (foundPath.endsWith(".ts")) {
            compiled = compiler.apply(original, foundPath).getCode();
        } else {
            compiled = original;
        }
        return new ByteSeekableByteChannel(foundPath, original, compiled, si.getVersion());
    }

    @Override
    public Path parsePath(String path) {
        // Paths are normalised before Path parsing, so different spellings of one script give the
        // same Path.
        return Paths.get(ScriptPathFormat.format(path));
    }

    @Override
    public SeekableByteChannel newByteChannel(Path path, Set<? extends OpenOption> options,
        FileAttribute<?>... attrs) throws IOException {
        // On Windows, Path.toString uses '\\', and store paths need '/'. The open options are
        // ignored.
        return newByteChannel(path.toString().replace('\\', '/'));
    }
}
