/*
 * Static entry point for cost timing: it toggles the global collection switch, hands out Cost
 * timers and triggers logging, all through the shared state in CollectorHolder.
 */
package kd.sdk.kingscript.monitor.cost;

import kd.sdk.kingscript.config.ConfigurableItem;

public interface Collector {

    @ConfigurableItem(desc = "启用耗费采集")
    static void setEnabled(boolean enabled){
        CollectorHolder.enabled = enabled;
    }

    static boolean isEnabled(){
        return CollectorHolder.enabled;
    }

    static Cost cost(String type,String name){
        return CollectorHolder.cost(type,name);
    }

    static void log(){
        CollectorHolder.log();
    }
}
