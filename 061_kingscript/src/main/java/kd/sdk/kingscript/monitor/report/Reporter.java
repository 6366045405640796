/*
 * Callback that receives one batch of aggregated costs per report cycle as a two-level map ending
 * in CostData.
 */
package kd.sdk.kingscript.monitor.report;

import java.util.Map;

import kd.sdk.kingscript.monitor.cost.CostData;

public interface Reporter {
    void report(Map<String, Map<String, CostData>> values);
}
