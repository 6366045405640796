/*
 * Runs a daemon thread that periodically takes the accumulated cost data from Stat and passes the
 * same map to each configured Reporter. Start builds the reporters from a comma-separated list of
 * class names and reads the interval. If no reporter is created, no thread starts. Stop reports
 * once more, then ends the loop by setting the flag and waking the waiting thread.
 */
package kd.sdk.kingscript.monitor.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.CostData;
import kd.sdk.kingscript.monitor.stat.Stat;

import org.slf4j.Logger;

/**
 * 使用kingscript.monitor.reporters可以指定一个或多个{@link Reporter}定时上报, kingscript.monitor.report.interval=长整型毫秒数指定上报间隔
 */
public final class ReportService {

    private static final Logger logger = Logs.getLogger();

    @ConfigurableItem(desc = "monitor reporter配置")
    public static final String REPORTERS = "kingscript.monitor.reporters";

    @ConfigurableItem(desc = "monitor report interval配置(ms)")
    public static final String INTERVAL = "kingscript.monitor.report.interval";

    /**
     * Defaults to ten minutes, and start overwrites it from the interval property.
     */
    private static long ts_interval = 10 * 60_000L;

    private static final Object lock = new Object();

    private static volatile boolean terminal = false;

    private static List<Reporter> reportList;

    private static List<Reporter> createReporters() {
        List<Reporter> list = new ArrayList<>();
        String reporters = System.getProperty(REPORTERS);
        if (reporters != null) {
            // Blank entries are skipped, and a class that cannot be loaded, created or cast to
            // Reporter is logged and left out, so the list may be empty.
            for (String s : reporters.split(",")) {
                s=s.trim();
                if(s.isEmpty()){
                    continue;
                }
                try {
                    Class<?> cls = Class.forName(s);
                    list.add((Reporter) cls.newInstance());
                } catch (Exception e) {
                    logger.warn("Create monitor reporter failed: " + s + ", cause by" + e.getMessage(), e);
                }
            }
        }
        logger.info("Create monitor reporters: " + list);
        return list;
    }

    public static void start() {
        terminal = false;
        reportList = createReporters();
        if (!reportList.isEmpty()) {

            try{
                ts_interval=Long.parseLong(System.getProperty(INTERVAL,String.valueOf(ts_interval)));
            }catch(NumberFormatException e){
                logger.warn(INTERVAL+" config is not a long value: "+System.getProperty(INTERVAL));
            }

            Thread thread = new Thread(() -> {
                logger.info("Start monitor reporter service...");
                while (!terminal) {
                    synchronized (lock) {
                        try {
                            // The wait ends either when the interval passes or when stop calls
                            // notify, and a report runs in both cases, so waking for stop also
                            // produces a report.
                            lock.wait(ts_interval);
                            report();
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            });
            thread.setDaemon(true);
            thread.setName("KingScript-Monitor-ReportService");
            thread.start();
        }
    }

    private static void report() {
        Map<String, Map<String, CostData>> values = Stat.consumeForReport();
        for (Reporter reporter : reportList) {
            try {
                // Each reporter is isolated: an exception from one is logged and the others still
                // receive the same values.
                reporter.report(values);
            } catch (Exception e) {
                logger.error(reporter + " report error: " + e.getMessage(), e);
            }
        }
    }

    public static void stop() {
        report();
        logger.info("Stop monitor reporter service...");
        terminal = true;
        synchronized (lock) {
            lock.notify();
        }
    }
}
