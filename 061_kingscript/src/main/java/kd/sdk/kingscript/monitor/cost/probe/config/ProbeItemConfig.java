/*
 * Base class for per-probe settings. Initialize reads the shared keys allowLoop, checkImmediately
 * and checkLevel, then passes the same map to the subclass's setupFrom for its own keys. The
 * subclass also supplies the checker.
 */
package kd.sdk.kingscript.monitor.cost.probe.config;

import java.util.Map;

import kd.sdk.kingscript.monitor.cost.probe.checker.LimitExceededChecker;

/**
 * 探针配置:
 * @see kd.sdk.kingscript.monitor.cost.probe.ProbeConfig
 */
public abstract class ProbeItemConfig {

    private ProbeCheckLevel checkLevel=ProbeCheckLevel.ERROR;

    private boolean allowLoop;

    private boolean checkImmediately;

    public boolean isAllowLoop() {
        return allowLoop;
    }

    public boolean isCheckImmediately() {
        return checkImmediately;
    }

    public ProbeCheckLevel getCheckLevel() {
        return checkLevel;
    }

    public final void initialize(Map<String, Object> configMap){
        // Any value other than a case-insensitive "true", including a missing key, gives false.
        allowLoop=Boolean.valueOf(String.valueOf(configMap.get("allowLoop")));
        checkImmediately=Boolean.valueOf(String.valueOf(configMap.get("checkImmediately")));
        String level=(String)configMap.get("checkLevel");
        // An unknown level name is ignored and the level already set, ERROR by default, is kept.
        if(level!=null) {
            try {
                checkLevel = ProbeCheckLevel.valueOf(level.toUpperCase());
            } catch (IllegalArgumentException ignored) {
            }
        }
        setupFrom(configMap);
    }

    public abstract void setupFrom(Map<String, Object> configMap);

    public abstract LimitExceededChecker getChecker();
}
