/*
 * Holds a single process-wide instance whose three maps engines read and fill directly through the
 * getters. Only the transpile cache is bounded, at 4096 entries by its LRUCache; the other two
 * keep entries until a caller removes them. log() reports sizes only, never keys.
 */
package kd.sdk.kingscript.engine;

import com.oracle.truffle.js.runtime.util.LRUCache;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.lib.ScriptInfo;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.transpiler.TransResult;

import org.slf4j.Logger;

/**
 * Caches shared by all engines of the process.
 */
public final class GlobalCache {
    private static final Logger logger = Logs.getLogger();
    private static final GlobalCache INSTANCE = new GlobalCache();

    public static GlobalCache get() {
        return INSTANCE;
    }

    /**
     * Wrapping in a synchronized map makes each single call atomic; iterating the returned map
     * still requires holding the map's own lock, as Collections.synchronizedMap requires.
     */
    private final Map<String, TransResult> transpilerCache = Collections.synchronizedMap(new LRUCache<>(4096));
    /**
     * Unbounded: entries stay until a caller removes them.
     */
    private final Map<String, ScriptInfo> storeFileCache = new ConcurrentHashMap<>();
    private final Map<String, String> esModuleLastVersionedPathMap = new ConcurrentHashMap<>();

    private GlobalCache() {
    }

    /**
     * Transpile results by options and source text.
     */
    public Map<String, TransResult> getTranspilerCache() {
        return transpilerCache;
    }

    /**
     * Loaded package.json files by path.
     */
    public Map<String, ScriptInfo> getStoreFileCache() {
        return storeFileCache;
    }

    /**
     * The last versioned source name of each module path.
     */
    public Map<String, String> getESModuleLastVersionedPathMap() {
        return esModuleLastVersionedPathMap;
    }

    public void log() {
        logger.info("GlobalCache: transpilerCache=" + transpilerCache.size() + ", storeFileCache="
            + storeFileCache.size() + ", esModuleLastVersionedPathMap=" + esModuleLastVersionedPathMap.size());
    }
}
