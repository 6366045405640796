/*
 * Loads probe settings once, during class initialization, from two system properties: a loop check
 * step and a JSON array of per-probe items. Each item becomes a ProbeItemConfig, either of the
 * class the item names or the default class. That config is initialized from the item's map and
 * stored under the probe name. Later lookups only read this map, so property changes made after
 * class loading have no effect.
 */
package kd.sdk.kingscript.monitor.cost.probe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.log.Loggable;
import kd.sdk.kingscript.monitor.cost.probe.config.DefaultProbeItemConfig;
import kd.sdk.kingscript.monitor.cost.probe.config.ProbeItemConfig;
import kd.sdk.kingscript.util.JsonUtil;

/**
 * Probe配置:
 *    1. kingscript.monitor.probe.items设置探针：
 *        1.1 json数组，每个元素是一个json map结构
 *        1.2 元素key：
 *            a. name:  探针名
 *            b. checkImmediately: boolean， 是否即时检测
 *            c. allowLoop: 是否允许在循环体中出现
 *            d. checkLevel: [可不填]
 *               检测到超限处理等级，默认error
 *            e. configClass: [可不填]
 *               探针配置的解析算法类，若不填使用kd.sdk.kingscript.monitor.cost.probe.config.DefaultProbeItemConfig
 *        1.3 @see kd.sdk.kingscript.monitor.cost.probe.config.ProbeItemConfig
 *    2. kingscript.monitor.probe.loopCheckStep设置探针循环检测的步长，默认1，表示每次循环都检测，仅对即时检测有效
 */
public final class ProbeConfig implements Loggable {

    @ConfigurableItem(desc = "探针配置(json格式): [{'name':'xxx','maxTimes':10000,'checkImmediately':true,'allowLoop':false},{...},...]")
    public static final String CONFIG_KINGSCRIPT_MONITOR_PROBE_ITEMS = "kingscript.monitor.probe.items";

    @ConfigurableItem(desc = "循环检测步长")
    public static final String CONFIG_KINGSCRIPT_MONITOR_PROBE_LOOP_CHECK_STEP = "kingscript.monitor.probe.loopCheckStep";

    public static final String CONFIG_ITEM_NAME = "name";
    public static final String CONFIG_ITEM_CONFIG_CLASS = "configClass";
    public static final String CONFIG_ITEM_ALLOW_LOOP = "allowLoop";
    public static final String CONFIG_ITEM_CHECK_IMMEDIATELY = "checkImmediately";
    public static final String CONFIG_ITEM_CHECK_LEVEL = "checkLevel";

    private static int loopCheckStep = 1;
    private static Map<String, ProbeItemConfig> itemConfigMap = new ConcurrentHashMap<>();

    static {
        // A non-numeric value makes Integer.parseInt throw during class initialization, so the
        // class fails to load, while a missing property keeps the step at 1.
        loopCheckStep = Integer.parseInt(System.getProperty(CONFIG_KINGSCRIPT_MONITOR_PROBE_LOOP_CHECK_STEP, String.valueOf(loopCheckStep)));
        String items = System.getProperty(CONFIG_KINGSCRIPT_MONITOR_PROBE_ITEMS);
        if (items != null && !items.isEmpty()) {
            JSONArray array = JsonUtil.parseArray(items);
            final int n = array.size();
            for (int i = 0; i < n; ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                String configClass = jsonObject.getString(CONFIG_ITEM_CONFIG_CLASS);
                ProbeItemConfig config;
                if (configClass != null) {
                    try {
                        // The named class needs a public no-argument constructor and must extend
                        // ProbeItemConfig, and any failure to load, create or cast it logs the
                        // error and skips only this item.
                        Class<?> aClass = Class.forName(configClass);
                        config = (ProbeItemConfig) aClass.newInstance();
                    } catch (Exception e) {
                        logger.error("Create " + configClass + " error: " + e.getMessage(), e);
                        continue;
                    }
                } else {
                    config = new DefaultProbeItemConfig();
                }
                // Initialize runs before the name check, so an item without a name is parsed and
                // then dropped.
                config.initialize(jsonObject);
                String name = jsonObject.getString(CONFIG_ITEM_NAME);
                if (name != null) {
                    // A later item with the same name replaces the earlier one.
                    itemConfigMap.put(name, config);
                    logger.info("ProbeConfig setup " + name + "=" + config);
                }
            }
        }
    }

    public static int getLoopCheckStep() {
        return loopCheckStep;
    }


    /**
     * Returns null for any name that no item configured.
     */
    public static ProbeItemConfig get(String item){
        return itemConfigMap.get(item);
    }

    private ProbeConfig(){
    }
}
