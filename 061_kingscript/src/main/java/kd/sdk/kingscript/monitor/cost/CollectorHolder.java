/*
 * Holds the global collection switch and chooses between a fresh Cost timer and one shared
 * instance whose close does nothing.
 */
package kd.sdk.kingscript.monitor.cost;

import kd.sdk.kingscript.monitor.stat.Stat;

final class CollectorHolder {

    //全局开关耗费采集
    static boolean enabled = true;

    private static final Cost dummyCost = new Cost("DUMMY", "DUMMY") {
        @Override
        public void close() {
        }
    };

    static Cost cost(String type, String name) {
        // When collection is disabled, every caller gets the same dummy object, so no per-call
        // timestamp or account lookup happens.
        return enabled ? new Cost(type, name) : dummyCost;
    }

    public static void log() {
        if (enabled) {
            Stat.log();
        }
    }
}
