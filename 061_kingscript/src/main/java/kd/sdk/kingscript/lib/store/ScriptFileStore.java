/*
 * Reads scripts straight from the local file system by path and reports which of several paths is
 * an existing file. Loading accepts only paths that contain '@' and end in .ts, .js, .min or
 * .json. While an engine is active, loaded text is tagged with the version of that engine's
 * library module. listModuleTypes needs setLibFileSystem to have been called first.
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
    public int exists(String... paths) {
        // Returns the index of the first path that names a regular file, so directories are
        // skipped; with ["a.ts", "b.ts"] and only b.ts present, the result is 1.
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (file.exists() && file.isFile()) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public ScriptInfo load(String path) {
        try {
            // 只允许读取含 '@' 的模块路径下的脚本或 json 文件
            checkScriptPath(path);
            
            String script = FileUtil.readString(Paths.get(path));
            String version = null;
            KingScriptEngineImpl engine = KingScriptEngineImpl.getCurrentEngineImpl();
            // Without a current engine, the script is returned with no version.
            if (engine != null) {
                LibModule libModule = engine.getLibFileSystem().getLibFileSystemContext().getLibModule();
                version = libModule.getVersion();
            }
            return version == null ? new ScriptInfo(script) : new ScriptInfo(script, version);
        } catch (IOException e) {
            throw new ScriptException(e);
        }
    }

    private void checkScriptPath(String path) {
        if (path == null) {
            return;
        }
        if (!path.contains("@") || (
            !path.endsWith(".ts") && !path.endsWith(".js") && !path.endsWith(".min") && !path.endsWith(".json"))
        ) {
            throw new ScriptException("ScriptFileStore.load error, path: " + path);
        }
    }
    
    @Override
    public List<String> listModuleTypes(String... modules) {
        List<String> list = new ArrayList<>(1024);
        for (String module : modules) {
            LibModule libModule = libFileSystem.getLibModule(module);
            // Unknown modules are skipped, and types are appended in module order without removing
            // duplicates.
            if (libModule != null)
                list.addAll(libModule.listTypes());
        }
        return list;
    }

}
