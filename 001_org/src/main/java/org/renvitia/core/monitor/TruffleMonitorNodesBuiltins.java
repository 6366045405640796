/*
 * Registers four monitor primitives with the PrimitiveManager by name. Each factory is given as a
 * class-name string, so it is loaded lazily, only when needed.
 */
package org.renvitia.core.monitor;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TruffleMonitorNodesBuiltins {

    /**
     * Adds no core methods; the monitor operations are reachable only as the primitives below.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
    }

    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("monitor_synchronize", "org.renvitia.core.monitor.TruffleMonitorNodesFactory$SynchronizeNodeFactory");
        primitiveManager.addLazyPrimitive("monitor_try_enter", "org.renvitia.core.monitor.TruffleMonitorNodesFactory$MonitorTryEnterFactory");
        primitiveManager.addLazyPrimitive("monitor_enter", "org.renvitia.core.monitor.TruffleMonitorNodesFactory$MonitorEnterFactory");
        primitiveManager.addLazyPrimitive("monitor_exit", "org.renvitia.core.monitor.TruffleMonitorNodesFactory$MonitorExitFactory");

    }
}
