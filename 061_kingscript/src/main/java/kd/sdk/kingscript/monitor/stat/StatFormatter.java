package kd.sdk.kingscript.monitor.stat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.sdk.kingscript.monitor.cost.CostData;

/**
 * Renders cost statistics: as text lines for the log, or as plain maps for JSON.
 */
public final class StatFormatter {

    private StatFormatter() {
    }

    /**
     * One line per type under the title, e.g. "engine_eval: times=3, total=120ms, avg=40ms,
     * min=10ms, max=70ms".
     */
    public static String format(Map<String, CostData> values, String title) {
        // E.g. "[title]\n  engine_eval: times=3, total=120ms, …", one indented line per type, in
        // the map's order.
        StringBuilder sb = new StringBuilder(256).append('[').append(title).append(']');
        for (CostData cd : values.values()) {
            Map<String, Object> m = convert(cd);
            sb.append("\n  ").append(cd.getType()).append(": times=").append(m.get("times"))
                    .append(", total=").append(m.get("total")).append("ms")
                    .append(", avg=").append(m.get("avg")).append("ms")
                    .append(", min=").append(m.get("min")).append("ms")
                    .append(", max=").append(m.get("max")).append("ms");
        }
        return sb.toString();
    }

    /**
     * account id -> type -> {times, total, avg, min, max}, sorted by account and type.
     */
    public static Map<String, Map<String, Map<String, Object>>> convert(Map<String, Map<String, CostData>> values) {
        // TreeMaps sort accounts and types by key, whatever order the input maps have.
        Map<String, Map<String, Map<String, Object>>> ret = new TreeMap<>();
        for (Map.Entry<String, Map<String, CostData>> account : values.entrySet()) {
            Map<String, Map<String, Object>> types = new TreeMap<>();
            for (Map.Entry<String, CostData> type : account.getValue().entrySet()) {
                types.put(type.getKey(), convert(type.getValue()));
            }
            ret.put(String.valueOf(account.getKey()), types);
        }
        return ret;
    }

    private static Map<String, Object> convert(CostData cd) {
        // Insertion order fixes the field order times, total, avg, min, max in JSON.
        Map<String, Object> m = new LinkedHashMap<>();
        int times = cd.getTimes();
        m.put("times", times);
        m.put("total", cd.getTotalCost());
        // times 0 would divide by zero, so avg is 0; e.g. total 120 and times 3 give avg 40.
        m.put("avg", times == 0 ? 0 : cd.getTotalCost() / times);
        // With no recorded times, min is reported as 0.
        m.put("min", times == 0 ? 0 : cd.getMinCost());
        m.put("max", cd.getMaxCost());
        return m;
    }
}
