package kd.sdk.kingscript.monitor.cost.probe.config;

/**
 * What happens when a probe's limit is exceeded: ERROR throws, WARN logs a warning.
 */
public enum ProbeCheckLevel {
    ERROR,
    WARN
}
