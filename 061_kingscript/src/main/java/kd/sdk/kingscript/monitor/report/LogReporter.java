/*
 * Reporter that writes each batch of aggregated costs to the log at info level as one JSON line,
 * after reshaping it with StatFormatter.convert.
 */
package kd.sdk.kingscript.monitor.report;

import java.util.Map;

import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.CostData;
import kd.sdk.kingscript.monitor.stat.StatFormatter;
import kd.sdk.kingscript.util.JsonUtil;

import org.slf4j.Logger;

/**
 * 配置: 使用kingscript.monitor.reporters指定
 */
public final class LogReporter implements Reporter {
    private static final Logger logger = Logs.getLogger();

    @Override
    public void report(Map<String, Map<String, CostData>> values) {
        logger.info(JsonUtil.toJSONString(StatFormatter.convert(values)));
    }
}
