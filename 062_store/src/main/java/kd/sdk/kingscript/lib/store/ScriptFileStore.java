/*
 * Serves scripts from the local file system, treating each key as a file path: exists probes keys
 * in order and load reads one, tagging it with the current engine's module version when an engine
 * is running. Module type listings come from the LibFileSystem given through the package-private
 * setter, which must run before listModuleTypes.
 */
package kd.sdk.kingscript.lib.store;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kd.sdk.kingscript.engine.KingScriptEngineImpl;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.lib.LibFileSystem;
import kd.sdk.kingscript.lib.LibModule;
import kd.sdk.kingscript.lib.ScriptInfo;
import kd.sdk.kingscript.util.FileUtil;

public final class ScriptFileStore implements ScriptStore {

    private LibFileSystem libFileSystem;

    void setLibFileSystem(LibFileSystem libFileSystem) {
        this.libFileSystem = libFileSystem;
    }

    @Override
    public boolean isFileStore() {
        return true;
    }

    @Override
    public int exists(String... keys) {
        // Gives the index of the first key that names an existing regular file, so keys are tried
        // in priority order; directories are skipped and -1 means no match or no keys.
        for (int i = 0; i < keys.length; i++) {
            File file = new File(keys[i]);
            if (file.exists() && file.isFile()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ScriptInfo load(String key) {
        try {
            String script = FileUtil.readString(Paths.get(key));
            String version = null;
            KingScriptEngineImpl engine = KingScriptEngineImpl.getCurrentEngineImpl();
            // With no current engine the script carries no version.
            if (engine != null) {
                LibModule libModule = engine.getLibFileSystem().getLibFileSystemContext().getLibModule();
                version = libModule.getVersion();
            }

            return version == null
                    ? new ScriptInfo(script)
                    : new ScriptInfo(script, version);
        } catch (IOException e) {
            throw new ScriptException(e);
        }
    }

    @Override
    public List<String> listModuleTypes(String... modules) {
        List<String> list = new ArrayList<>(1024);
        for (String module : modules) {
            LibModule libModule = libFileSystem.getLibModule(module);
            // Modules the file system doesn't know are skipped.
            if (libModule != null) {
                list.addAll(libModule.listTypes());
            }
        }
        return list;
    }
}
