/*
 * Tracks at most one live engine per debug id, using a hub stored in DebugCache under the id plus
 * "#engine". addEngine creates the hub when it is absent and refuses a second engine while the
 * attached one is still open. removeEngine detaches only the same engine instance. getEngine
 * returns null when there is no hub or no engine.
 */
package kd.sdk.kingscript.debug;

import kd.sdk.kingscript.debug.cache.DebugCache;
import kd.sdk.kingscript.engine.KingScriptEngine;

public final class DebugEngineHub {

    private KingScriptEngine engine;

    public static void removeCache(String debugId) {
        DebugCache.remove(debugId + "#engine");
    }

    /**
     * Class-level synchronization makes the lookup-then-create of the hub atomic among concurrent
     * addEngine calls.
     */
    public synchronized static void addEngine(String debugId, KingScriptEngine engine) {
        DebugEngineHub hub = (DebugEngineHub) DebugCache.get(debugId + "#engine");
        if (hub == null) {
            hub = new DebugEngineHub();
            DebugCache.set(debugId + "#engine", hub);
        }
        synchronized (hub) {
            assert hub.engine != engine;
            if (hub.engine != null && !hub.engine.isClosed()) {
                throw new UnsupportedOperationException("[" + debugId + "] Can not attach more then one debug engine, previous active engine is: " + hub.engine);
            }
            hub.engine = engine;
        }
    }

    public static void removeEngine(String debugId, KingScriptEngine engine) {
        DebugEngineHub hub = (DebugEngineHub) DebugCache.get(debugId + "#engine");
        if (hub != null) {
            synchronized (hub) {
                assert hub.engine == engine;
                // The identity check keeps an older engine from detaching a newer one when
                // assertions are disabled.
                if (hub.engine == engine) {
                    hub.engine = null;
                }
            }
        }
    }

    public static KingScriptEngine getEngine(String debugId) {
        DebugEngineHub hub = (DebugEngineHub) DebugCache.get(debugId + "#engine");
        return hub == null ? null : hub.engine;
    }
}
