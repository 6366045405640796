package kd.sdk.kingscript.monitor.cost.probe.checker;

import kd.sdk.kingscript.monitor.cost.probe.data.ProbeData;

/**
 * Judges a probe's data against its configured limit.
 */
public interface LimitExceededChecker {

    /**
     * @return the message describing the exceeded limit, or null while within the limit
     */
    String check(ProbeData data);
}
