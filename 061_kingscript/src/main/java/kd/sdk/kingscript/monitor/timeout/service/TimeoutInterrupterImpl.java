/*
 * Watches one evaluation at a time for an engine. startTiming sets a deadline, and run() is
 * polled; once the deadline has passed, run() interrupts the context a single time. onTimeout logs
 * when a failed evaluation was the one interrupted, and endTiming or destroy stop further
 * interrupts until timing starts again.
 */
package kd.sdk.kingscript.monitor.timeout.service;

import java.time.Duration;
import java.util.concurrent.TimeoutException;

import kd.sdk.kingscript.log.Logs;

import org.graalvm.polyglot.Context;
import org.slf4j.Logger;

/**
 * Times one engine's evaluations: TimeoutService runs it while timing, and once the deadline has
 * passed it interrupts the engine's context, which makes the running evaluation fail.
 */
final class TimeoutInterrupterImpl implements TimeoutInterrupter {

    private static final Logger logger = Logs.getLogger();

    private final String engineName;
    private final Context context;
    /**
     * These fields are volatile because run() may be called on a different thread from the one
     * that starts and ends timing.
     */
    private volatile String name;
    private volatile long timeout;
    private volatile long deadline;
    private volatile boolean timing;
    private volatile boolean interrupted;
    private volatile boolean destroyed;

    TimeoutInterrupterImpl(String engineName, Context context) {
        this.engineName = engineName;
        this.context = context;
    }

    @Override
    public void startTiming(String name, long runAfter) {
        // timing is written last, so a run() that sees it true also sees this call's name,
        // deadline and cleared interrupted flag; e.g. runAfter 3000 at clock 1000 gives deadline
        // 4000.
        this.name = name;
        this.timeout = runAfter;
        this.deadline = System.currentTimeMillis() + runAfter;
        this.interrupted = false;
        this.timing = true;
    }

    @Override
    public void endTiming() {
        timing = false;
    }

    @Override
    public boolean isStartTiming() {
        return timing;
    }

    @Override
    public void run() {
        // The interrupted flag keeps later polls during the same timing from interrupting again.
        if (timing && !interrupted && remainTimeMillis() <= 0L) {
            interrupted = true;
            logger.warn(engineName + " eval timeout(" + timeout + "ms), interrupt: " + name);
            try {
                // Waits up to the timeout for the interrupt to complete; a TimeoutException is
                // only logged, so run() returns either way.
                context.interrupt(Duration.ofMillis(timeout));
            } catch (TimeoutException e) {
                logger.warn(engineName + " interrupt did not finish in " + timeout + "ms: " + name);
            }
        }
    }

    /**
     * Called by the engine after a failed evaluation; reports the evaluation that was stopped by
     * this interrupter.
     */
    @Override
    public void onTimeout() {
        if (interrupted) {
            logger.warn(engineName + " eval stopped by timeout(" + timeout + "ms): " + name);
        }
    }

    @Override
    public long remainTimeMillis() {
        // Negative once the deadline has passed.
        return deadline - System.currentTimeMillis();
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void destroy() {
        destroyed = true;
        timing = false;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }
}
