/*
 * Reads a probe's hit limit from its config map and supplies a checker that reports when the hit
 * count goes past it.
 */
package kd.sdk.kingscript.monitor.cost.probe.config;

import java.util.Map;

import kd.sdk.kingscript.monitor.cost.probe.checker.LimitExceededChecker;

/**
 * Limits how often a probe may be hit in one probe context: "maxTimes" (no limit when absent).
 */
public class DefaultProbeItemConfig extends ProbeItemConfig {

    /**
     * Long.MAX_VALUE means no limit, because the int hit count can never exceed it.
     */
    private long maxTimes = Long.MAX_VALUE;

    @Override
    public void setupFrom(Map<String, Object> configMap) {
        Object value = configMap.get("maxTimes");
        if (value != null) {
            // Going through String.valueOf means 5 and "5" both give 5; a value such as 5.0 makes
            // parseLong throw NumberFormatException.
            maxTimes = Long.parseLong(String.valueOf(value));
        }
    }

    @Override
    public LimitExceededChecker getChecker() {
        // The comparison is strict: with maxTimes=3, the fourth hit produces the message.
        return data -> data.getTimes() > maxTimes
                ? "Access the resources of \"" + data.getName() + "\" " + data.getTimes() + " times, exceeded maxTimes=" + maxTimes + "."
                : null;
    }

    @Override
    public String toString() {
        return "{maxTimes=" + maxTimes + ", allowLoop=" + isAllowLoop() + ", checkImmediately=" + isCheckImmediately()
                + ", checkLevel=" + getCheckLevel() + '}';
    }
}
