/*
 * Timing contract for one polyglot Context. create registers each instance with TimeoutService,
 * whose scheduler runs it on a pool thread while it is timing.
 */
package kd.sdk.kingscript.monitor.timeout.service;

import org.graalvm.polyglot.Context;

public interface TimeoutInterrupter extends Runnable {

    static TimeoutInterrupter create(String engineName, Context context) {
        return TimeoutService.create(engineName, context);
    }

    void startTiming(String name, long runAfter);

    void endTiming();

    boolean isStartTiming();

    void onTimeout();

    long remainTimeMillis();

    long getTimeout();

    void destroy();

    boolean isDestroyed();

}
