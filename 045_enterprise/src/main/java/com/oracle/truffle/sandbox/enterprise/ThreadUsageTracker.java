/*
 * Measures CPU time and allocated bytes for one thread through the platform ThreadMXBean, each as
 * an accumulated total plus an open interval that begins at a recorded start value. A start of
 * zero means no interval is open, so getCpuTime and getAllocatedBytes add the live delta only when
 * a start is set. Allocation intervals are opened and closed by resume and pause calls on the
 * tracked thread, and both do nothing until activationCount is above zero.
 */
package com.oracle.truffle.sandbox.enterprise;

import com.oracle.truffle.api.CompilerDirectives;
import com.sun.management.ThreadMXBean;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

final class ThreadUsageTracker {

    private static volatile ThreadMXBean threadMxBean;

    final Thread thread;

    /**
     * CPU time accumulated so far, in nanoseconds, not counting the time since
     * {@link #cpuStartTime}.
     */
    volatile long cpuTimeAccumulated;
    /**
     * CPU reading taken when the current interval began, or zero when no interval is open;
     * getCpuTime adds the live delta only when this is positive.
     */
    volatile long cpuStartTime;

    /**
     * Allocated bytes accumulated so far, not counting the bytes allocated since
     * {@link #allocationStartBytes}.
     */
    volatile long allocatedBytesAccumulated;
    /**
     * Thread allocation counter taken when tracking resumed; zero marks tracking as paused.
     */
    volatile long allocationStartBytes;

    /**
     * Whether this thread remains active.
     */
    boolean active;

    /**
     * How often did this thread enter the VM.
     */
    int activationCount;

    /**
     * The maximum number of enters this thread can perform.
     */
    int maxActivations;

    ThreadUsageTracker(ContextLimits limits, Thread thread) {
        this.thread = thread;
        if (limits.hasActivationLimit()) {
            this.maxActivations = limits.activationLimit;
        } else {
            // allow up to max integer for unlimited enters
            this.maxActivations = Integer.MAX_VALUE - 1;

        }
    }

    /**
     * Starts a fresh measurement: the start point is reset only once the thread has entered, but
     * the accumulated total is cleared in every case.
     */
    void restartCpuTimer() {
        if (activationCount > 0) {
            cpuStartTime = currentCpuTime();
        }
        cpuTimeAccumulated = 0L;
    }

    Duration getCpuTime() {
        long accumulated = cpuTimeAccumulated;
        long start = cpuStartTime;
        // Example: accumulated 5ms, start 100ms and a current reading of 130ms give 35ms.
        if (start > 0) {
            accumulated += currentCpuTime() - start;
        }
        return Duration.ofNanos(accumulated);
    }

    @CompilerDirectives.TruffleBoundary
    long currentCpuTime() {
        Thread t = this.thread;
        if (t == null) {
            return cpuTimeAccumulated;
        } else {
            ThreadMXBean bean = threadMxBean;
            if (bean == null) {
                threadMxBean = bean = ((ThreadMXBean) ManagementFactory.getThreadMXBean());
            }
            long nanos = bean.getThreadCpuTime(t.getId());
            // The MXBean reports -1 when CPU time cannot be measured for the thread, so wall-clock
            // time converted to nanoseconds is returned instead.
            if (nanos == -1) {
                return TimeUnit.NANOSECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            } else {
                return nanos;
            }
        }
    }

    long getAllocatedBytes() {
        long total = this.allocatedBytesAccumulated;
        long startBytes = this.allocationStartBytes;
        if (startBytes > 0L) {
            total += threadAllocatedBytes(startBytes) - startBytes;
        }
        return total;
    }

    @CompilerDirectives.TruffleBoundary
    long threadAllocatedBytes(long fallback) {
        Thread t = this.thread;
        if (t == null) {
            // Returning the caller's value makes the delta callers compute come out as zero.
            return fallback;
        }
        ThreadMXBean bean = threadMxBean;
        if (bean == null) {
            threadMxBean = bean = (ThreadMXBean) ManagementFactory.getThreadMXBean();
        }
        return bean.getThreadAllocatedBytes(t.getId());
    }

    /**
     * Must be called from the tracked thread.
     */
    void pauseAllocationTracking() {
        assert Thread.currentThread() == thread : "Allocation tracking for a thread must be paused only from that thread.";
        if (activationCount > 0) {
            long startBytes = allocationStartBytes;
            if (startBytes > 0L) {
                // The start is cleared before the delta is folded in, which marks tracking as
                // paused; for example, start 1000 and a reading of 1500 add 500 bytes.
                allocationStartBytes = 0L;
                allocatedBytesAccumulated += threadAllocatedBytes(startBytes) - startBytes;
            }
        }
    }

    /**
     * Must be called from the tracked thread.
     */
    void resumeAllocationTracking() {
        assert Thread.currentThread() == thread : "Allocation tracking for a thread must be resumed only from that thread.";
        if (activationCount > 0) {
            long startBytes = allocationStartBytes;
            // Only a paused tracker takes a new start, so a repeated resume keeps the original
            // start point.
            if (startBytes == 0L) {
                allocationStartBytes = threadAllocatedBytes(startBytes);
            }
        }
    }

}
