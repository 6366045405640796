/*
 * Collects per-call cost records into per-account, per-type totals on a daemon thread and warns on
 * slow calls. stat appends a Cost to tempList under lock and notifies. The monitor thread, waiting
 * on that lock, folds the list into consumeTempMap and totalMap and then empties it.
 * consumeForReport drains the report map, the getTotalStat methods read the lifetime totals, and
 * clear resets all three stores.
 */
package kd.sdk.kingscript.monitor.stat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.engine.GlobalCache;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.Cost;
import kd.sdk.kingscript.monitor.cost.CostData;

import org.slf4j.Logger;

public final class Stat {

    @ConfigurableItem(desc = "统计耗费警告阈值")
    public static String KINGSCRIPT_COST_EXCEED = "kingscript.stat.cost.exceed";
    /**
     * Warning threshold in milliseconds. It is 30000 until refreshExceedCost reads the system
     * property named by KINGSCRIPT_COST_EXCEED.
     */
    private static long exceedCostTS = 30_000L;
    private static final Logger logger = Logs.getLogger();
    private static final Map<String, Map<String, CostData>> totalMap = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, CostData>> consumeTempMap = new ConcurrentHashMap<>();
    private static final Object lock = new Object();
    private static final List<Cost> tempList = new LinkedList<>();

    static {
        Thread t = new Thread(() -> {
            for (;;) {
                // The threshold is reread once per pass, outside the lock. A stat call that lands
                // in this gap notifies no waiter, so its record stays in tempList until a later
                // stat wakes the thread.
                refreshExceedCost();
                synchronized (lock) {
                    try {
                        lock.wait();
                        // aggregate runs while lock is still held, so stat callers block until
                        // tempList has been folded and cleared.
                        aggregate();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.setName("KingScript-Monitor-Stat");
        t.start();
    }

    private static void refreshExceedCost() {
        try {
            // A non-numeric property value is ignored, and the previous threshold stays.
            exceedCostTS = Long.parseLong(System.getProperty(KINGSCRIPT_COST_EXCEED, String.valueOf(exceedCostTS)));
        } catch (NumberFormatException ignore) {
        }
    }

    public static void clear() {
        synchronized (lock) {
            totalMap.clear();
            consumeTempMap.clear();
            tempList.clear();
        }
    }

    /**
     * 将整体的统计数据打印出来
     */
    public static void log() {
        logger.info(StatFormatter.format(getTotalStatAggregated(), "log stat"));
        GlobalCache.get().log();
    }

    public static void warnCost(Cost cost) {
        // The check is inclusive: with the 30000 default, a cost of exactly 30000 warns. The
        // Exception is built only so that the log entry carries the caller's stack.
        if (cost.getCost() >= exceedCostTS) {
            String msg = "[" + cost.getType() + "] " + cost.getName() + " cost exceeded warning: "
                    + cost.getCost() + "ms (>=" + exceedCostTS + ")";
            Exception e = new Exception(msg);
            logger.warn(msg, e);
        }
    }

    public static void stat(Cost cost) {
        synchronized (lock) {
            tempList.add(cost);
            lock.notify();
        }
    }

    /**
     * 取得临时区的统计数据
     * 取得临时区之后，原临时区数据会被清除
     */
    public static Map<String, Map<String, CostData>> consumeForReport() {
        Map<String, Map<String, CostData>> map;
        synchronized (consumeTempMap) {
            // Only the outer map is copied. After clear, the inner maps belong to the caller
            // alone, because aggregate2Map creates fresh ones for later costs.
            map = new HashMap<>(consumeTempMap);
            consumeTempMap.clear();
        }
        return map;
    }

    public static Map<String, Map<String, CostData>> getTotalStat() {
        Map<String, Map<String, CostData>> map;
        synchronized (totalMap) {
            map = new HashMap<>(totalMap.size());
            for (Map.Entry<String, Map<String, CostData>> item : totalMap.entrySet()) {
                // Each account's type map is copied, but the CostData values are the same objects
                // that the monitor thread keeps updating.
                map.put(item.getKey(), new HashMap<>(item.getValue()));
            }
        }
        return map;
    }

    public static Map<String, CostData> getTotalStatAggregated() {
        // Merges across accounts by type into fresh CostData objects, sorted by type. If accounts
        // A and B both hold type x, the result has one x entry aggregating both.
        Map<String, CostData> map = new TreeMap<>();
        synchronized (totalMap) {
            for (Map<String, CostData> values : totalMap.values()) {
                for (Map.Entry<String, CostData> item : values.entrySet()) {
                    String type = item.getKey();
                    CostData cd = map.get(item.getKey());
                    if (cd == null) {
                        cd = new CostData(type);
                        map.put(type, cd);
                    }
                    cd.aggregate(item.getValue());
                }
            }
        }
        return map;
    }

    private static void aggregate() {
        // The same records feed both maps. The list is cleared only after both have been updated,
        // so each record counts once in each map.
        aggregate2Map(tempList, consumeTempMap);
        aggregate2Map(tempList, totalMap);
        tempList.clear();
    }

    private static void aggregate2Map(List<Cost> costList, Map<String, Map<String, CostData>> toMap) {
        synchronized (toMap) {
            for (Cost cost : costList) {
                String accountId = cost.getAccountId();
                Map<String, CostData> typeMap = toMap.get(accountId);
                if (typeMap == null) {
                    typeMap = new HashMap<>();
                    toMap.put(accountId, typeMap);
                }
                String type = cost.getType();
                CostData cd = typeMap.get(type);
                if (cd == null) {
                    cd = new CostData(type);
                    typeMap.put(type, cd);
                }
                cd.aggregate(cost);
            }
        }
    }

}
