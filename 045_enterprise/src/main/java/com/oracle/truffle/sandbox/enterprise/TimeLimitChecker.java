/*
 * Runs periodically at the context's CPU check interval, comparing the context's CPU time with its
 * maximum and starting termination once the limit is passed. The context is held only weakly, so a
 * collected or closed context ends the checker. After termination starts, later runs only wait for
 * that termination task to finish and then end the checker by throwing.
 */
package com.oracle.truffle.sandbox.enterprise;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

final class TimeLimitChecker extends TimedTask {

    private final WeakReference<ContextLimits> contextRef;
    private final Duration maxCpuTime;
    private FutureTask<?> failureTask;

    TimeLimitChecker(ContextLimits limits) {
        super(limits.cpuTimeCheckInterval.toMillis(), TimeUnit.MILLISECONDS);
        this.contextRef = new WeakReference<>(limits);

        this.maxCpuTime = limits.maxCpuTime;
    }

    private static void throwCancelled() {
        throw new RuntimeException("Time Limit Checker Task Cancelled!");
    }

    @Override
    protected void runTask() {
        ContextLimits contextLimits = contextRef.get();
        // A non-null failureTask means termination has already begun, and this branch keeps it
        // from being started a second time.
        if (failureTask != null) {
            // task already cancelled
            if (failureTask.isDone()) {
                try {
                    failureTask.get();
                } catch (Exception e) {
                    // nothing left to do
                }
                // terminate the checker
                throwCancelled();
            }
            // otherwise task is still running wait until it finishes
            return;
        }

        if (contextLimits == null || contextLimits.isClosed()) {
            throwCancelled();
            return;
        }

        Duration currentCpuTime = contextLimits.getCpuTime();
        // The comparison is strict: with a 1000ms limit, exactly 1000ms used does not trigger
        // termination.
        if (currentCpuTime.compareTo(maxCpuTime) > 0) {
            // the thread state could have changed when we come here
            if (!contextLimits.isClosed()) {
                // Storing the task sends every later run into the waiting branch above.
                failureTask = ContextTerminator.terminate(contextLimits, String.format("Maximum CPU time limit of %sms exceeded. Time executed %sms.", contextLimits.maxCpuTime.toMillis(),
                                currentCpuTime.toMillis()));
            }
        }
    }

}
