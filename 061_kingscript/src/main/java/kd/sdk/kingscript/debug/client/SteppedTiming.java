package kd.sdk.kingscript.debug.client;

import java.util.function.BooleanSupplier;

import kd.sdk.kingscript.exception.ScriptTimeoutException;

/**
 * Waits on a monitor the caller holds, in steps, until a condition holds.
 */
public final class SteppedTiming {

    private SteppedTiming() {
    }

    /**
     * Re-checks the condition at least every step ms (a notify on the monitor checks at once);
     * past timeout ms a ScriptTimeoutException with the message is thrown.
     */
    public static void waitWithTimeoutException(long timeout, long step, Object monitor, BooleanSupplier condition,
                                                String message) throws InterruptedException {
        // The deadline is fixed once, so notifies and spurious wakeups do not extend the wait.
        long deadline = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            long remain = deadline - System.currentTimeMillis();
            if (remain <= 0) {
                throw new ScriptTimeoutException(message);
            }
            // The caller must hold the monitor. E.g. timeout 1000, step 300: checks at about 300,
            // 600, 900 and 1000 ms. A step of 0 waits until notified.
            monitor.wait(Math.min(step, remain));
        }
    }
}
