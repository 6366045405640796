/*
 * Combines a given script store with a file store and with in-memory library modules. Mixing is on
 * only when the wrapped store is not itself a file store; a private ScriptFileStore is then asked
 * first for existence and loading. setLibFileSystem must run before loading: it passes the lib
 * file system to the file stores and collects the memory modules that load checks before any
 * store. Loads of package.json go through a shared GlobalCache map.
 */
package kd.sdk.kingscript.lib.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.sdk.kingscript.engine.GlobalCache;
import kd.sdk.kingscript.lib.LibFileSystem;
import kd.sdk.kingscript.lib.LibModule;
import kd.sdk.kingscript.lib.LibModuleOfMemory;
import kd.sdk.kingscript.lib.ScriptInfo;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.util.Tuple;

import org.slf4j.Logger;

/**
 * 脚本混合存储(文件存储和其他存储混合)，优先使用文件存储加载脚本
 */
public final class ScriptMixedStore implements ScriptStore {

    public static ScriptMixedStore wrap(ScriptStore store) {
        return new ScriptMixedStore(store);
    }

    private static final Logger logger = Logs.getLogger();

    private final ScriptStore store;
    /**
     * True when the wrapped store is not a file store; fileStore and fileStoreSimpleName are set
     * only in that case.
     */
    private final boolean mixed;
    private ScriptFileStore fileStore;
    
    private String fileStoreSimpleName;
    private final String storeSimpleName;

    private List<LibModuleOfMemory> moduleOfMemoryList = new ArrayList<>();

    private ScriptMixedStore(ScriptStore store) {
        this.store = store;
        this.storeSimpleName = store.getClass().getSimpleName();
        this.mixed = !store.isFileStore();
        if (mixed) {
            fileStore = new ScriptFileStore();
            fileStoreSimpleName = fileStore.getClass().getSimpleName();
        }
    }

    public void setLibFileSystem(LibFileSystem libFileSystem) {
        if (mixed) {
            fileStore.setLibFileSystem(libFileSystem);
        }
        if (store instanceof ScriptFileStore) {
            ((ScriptFileStore) store).setLibFileSystem(libFileSystem);
        }

        for (LibModule libModule : libFileSystem.getLibModules().values()) {
            if (libModule instanceof LibModuleOfMemory) {
                moduleOfMemoryList.add((LibModuleOfMemory)libModule);
            }
        }
    }

    @Override
    public boolean isFileStore() {
        return store.isFileStore();
    }
    
    @Override
    public boolean exists(String path) {
        // The file store's single-path exists is true only when that path is found at index 0,
        // that is, when it is an existing regular file.
        return (mixed && fileStore.exists(path)) || store.exists(path);
    }

    @Override
    public int exists(String... paths) {
        return getExists(paths).getKey();
    }

    /**
     * 返回的Tuple：key-存在的path下标，value-是否由文件存储找到
     */
    private Tuple<Integer, Boolean> getExists(String... paths) {
        int p = -1;
        if (mixed) {
            p = fileStore.exists(paths);
        }
        boolean constVersion;
        // The wrapped store is asked only when the file store found none of the paths; with paths
        // ["x", "y"], a file hit at y gives 1 even if the wrapped store has x.
        if (p == -1) {
            p = store.exists(paths);
            constVersion = false;
        } else {
            constVersion = true;
        }
        return new Tuple<>(p, constVersion);
    }

    @Override
    public ScriptInfo load(String path) {
        // Only non-null results are cached, so a missing package.json is looked up again on the
        // next call.
        if (path.endsWith("package.json")) {
            Map<String, ScriptInfo> cache = GlobalCache.get().getStoreFileCache();
            ScriptInfo si = cache.get(path);
            if (si == null) {
                si = doLoad(path);
                if (si != null) {
                    cache.put(path, si);
                }
            }
            return si;
        }
        return doLoad(path);
    }
    
    private ScriptInfo doLoad(String path) {
        ScriptInfo si = null;
        // Memory modules take priority over both stores, and the first module that returns
        // non-null ends the search.
        if (!moduleOfMemoryList.isEmpty()) {
            for (LibModuleOfMemory lib : moduleOfMemoryList) {
                si = lib.load(path);
                if (si != null) {
                    if (logger.isInfoEnabled()) {
                        logger.info("#load by LibModuleOfMemory " + path);
                    }
                    return si;
                }
            }
        }

        if (mixed) {
            // Any exception from the file store, including a path refused by its '@' and extension
            // check, is dropped, and the wrapped store is tried next.
            try {
                if (logger.isInfoEnabled()) {
                    logger.info("#load by " + fileStoreSimpleName + ' ' + path);
                }
                si = fileStore.load(path);
                if (si != null) {
                    return si;
                }
            } catch (Exception e) {}
        }
        if (logger.isInfoEnabled()) {
            logger.info("#load by " + storeSimpleName + ' ' + path);
        }
        return store.load(path);
    }
    
    @Override
    public List<String> listModuleTypes(String... modules) {
        // The TreeSet drops types reported by both stores and returns them sorted.
        Set<String> ret = new TreeSet<>();
        if (mixed) {
            ret.addAll(fileStore.listModuleTypes(modules));
        }
        try {
            // A failing wrapped store only logs a warning; with ScriptDBStore, which throws, the
            // result holds just the file-store types.
            ret.addAll(store.listModuleTypes(modules));
        } catch (Exception e) {
            logger.warn("listModuleTypes: " + e.getMessage());
        }
        return new ArrayList<>(ret);
    }

    @Override
    public String toString() {
        return "{mixed=" + mixed + ", store=" + (store == null ? "" : store.getClass().getSimpleName())
            + ", fileStore=" + (fileStore == null ? "" : fileStore.getClass().getSimpleName()) + '}';
    }
    
    
}
