/*
 * Keeps two in-memory maps: script path to debug id, and debug id to its keep-alive tuple. Both
 * are concurrent, so calls from several threads may overlap without extra locking.
 */
package kd.sdk.kingscript.debug.client.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.util.Tuple;

/**
 * The registry of this process, used when none is configured.
 */
final class LocalDebugInfoRegistry implements DebugInfoRegistry {

    /**
     * One debug id per script: a later setDebuggingInfo for the same path replaces the earlier id.
     */
    private final Map<String, String> debuggingMap = new ConcurrentHashMap<>();
    private final Map<String, Tuple<Long, Long>> keepAliveMap = new ConcurrentHashMap<>();

    @Override
    public String getDebuggingInfo(String scriptPath) {
        return debuggingMap.get(scriptPath);
    }

    @Override
    public void setDebuggingInfo(String scriptPath, String debugId) {
        debuggingMap.put(scriptPath, debugId);
    }

    @Override
    public void removeDebuggingInfo(String debugId) {
        // Scans every entry and drops each path mapped to this id; an id with no scripts changes
        // nothing.
        debuggingMap.values().removeIf(debugId::equals);
    }

    @Override
    public Tuple<Long, Long> getKeepAlive(String debugId) {
        return keepAliveMap.get(debugId);
    }

    @Override
    public void setKeepAlive(String debugId, Tuple<Long, Long> keepAlive) {
        keepAliveMap.put(debugId, keepAlive);
    }

    @Override
    public void removeKeepAlive(String debugId) {
        keepAliveMap.remove(debugId);
    }

    @Override
    public List<String> getKeepAliveDebugIdList() {
        // Returns a snapshot copy, so callers may remove keep-alives while iterating the list.
        return new ArrayList<>(keepAliveMap.keySet());
    }
}
