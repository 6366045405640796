/*
 * Reacts to threads entering and leaving a Truffle context to apply CPU limits and track
 * per-context activity; each feature is on when its matching assumption in the instrument is no
 * longer valid. A per-thread depth counter makes only the outermost enter and its matching leave
 * count. Those raise or lower the context's active-thread count, start enabled CPU and allocation
 * timers when the first thread becomes active, add up the thread's CPU time and allocated bytes
 * between enter and leave, and cancel the context when the active-thread limit is exceeded. With a
 * CPU limit the thread runs at minimum priority while inside.
 */
package com.oracle.truffle.sandbox.enterprise;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleContext;
import com.oracle.truffle.api.instrumentation.ThreadsActivationListener;

final class ThreadActivationListener implements ThreadsActivationListener {

    private final SandboxInstrument engine;

    ThreadActivationListener(SandboxInstrument engine) {
        this.engine = engine;
    }

    // Updates thread priority, context timers and the active thread limit when a thread enters.
    public void onEnterThread(TruffleContext context) {

        final ThreadData localData = engine.threadData.get();
        final boolean cpuLimitEnabled = !engine.noCpuLimit.isValid();
        final boolean cpuTimerEnabled = !engine.noCpuTimer.isValid();
        final boolean memoryTimerEnabled = !engine.noActiveThreadTracking.isValid();
        final boolean allocationTimerEnabled = !engine.noAllocationTimer.isValid();

        // The depth is only tracked while at least one feature is enabled; otherwise it stays 0
        // and none of the depth-dependent logic below runs.
        int enteredThreadDepth = 0;
        if (cpuLimitEnabled || cpuTimerEnabled || memoryTimerEnabled || allocationTimerEnabled) {
            enteredThreadDepth = ++localData.enterDepth;
        }

        // Thread priority
        if (cpuLimitEnabled && !localData.priorityLowered) {
            // Lowered once per thread; the flag stops nested enters from calling setPriority
            // again.
            lowerPriority(localData);
        }

        if (cpuTimerEnabled || allocationTimerEnabled || memoryTimerEnabled) {
            // Only the outermost enter counts, e.g. entering twice gives depths 1 and 2, and only
            // depth 1 increments the active count.
            if (enteredThreadDepth == 1) {
                // Context timers
                final SandboxContext sandboxContext = engine.sandboxContext.get(context);
                final int currentActiveCount = sandboxContext.activeThreadCount.incrementAndGet();

                if (cpuTimerEnabled || allocationTimerEnabled) {
                    // Timers are started only on the change from zero to one active thread; later
                    // threads join timers that are already running.
                    if (currentActiveCount == 1) {
                        if (cpuTimerEnabled) {
                            activateIfEnabled(sandboxContext, engine.cpuTimerList, sandboxContext.cpuTimer);
                        }
                        if (allocationTimerEnabled) {
                            activateIfEnabled(sandboxContext, engine.allocationTimerList, sandboxContext.allocationTimer);
                        }
                        // Counts transitions between idle and active; the leave path increments it
                        // again when the count falls back to 0.
                        sandboxContext.activationChanges++;
                    }
                    if (cpuTimerEnabled) {
                        // Baseline for this thread's CPU time; the leave path adds the difference
                        // to the accumulated total and clears it.
                        localData.cpuTimeStart = localData.getThreadCpuTime(Thread.currentThread());
                    }
                    if (allocationTimerEnabled) {
                        // Baseline for this thread's allocated bytes, read with 0 as the second
                        // argument; the leave path adds the difference.
                        localData.allocatedBytesStart = ThreadData.getAllocatedBytes(Thread.currentThread(), 0);
                    }
                }

                if (memoryTimerEnabled) {
                    if (sandboxContext.isTrackingActiveThreads()) {
                        // Records the peak number of concurrently active threads.
                        sandboxContext.maxActiveThreadsObserved = Math.max(sandboxContext.maxActiveThreadsObserved, currentActiveCount);
                    }
                    // The check is strict: with a limit of 2, the third concurrently active thread
                    // triggers cancellation.
                    if (sandboxContext.hasActiveThreadLimit() && currentActiveCount > sandboxContext.maxActiveThreads) {
                        // Leaves compiled code and invalidates it before taking the slow
                        // cancellation path.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        SandboxInstrument.cancelContext(sandboxContext, null,
                                String.format("Maximum number of active threads %s exceeded. Active threads: %s.",
                                        sandboxContext.maxActiveThreads, currentActiveCount));
                    }
                }
            }
        }
    }

    /**
     * Skips timers that are absent or disabled for this context.
     */
    private static void activateIfEnabled(SandboxContext sandboxContext, ActivationList activationList, ActivationList.Timer timer) {
        if (timer != null && timer.isEnabled()) {
            activateChecked(sandboxContext, activationList, timer);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private static void activateChecked(SandboxContext sandboxContext, ActivationList activationList, ActivationList.Timer timer) {
        if (activationList.activate(timer)) {
            timer.start(sandboxContext);
        }
    }

    /**
     * Mirrors onEnterThread: decrements the depth, and on the outermost leave lowers the active
     * count, accumulates CPU time and allocated bytes, and restores priority.
     */
    public void onLeaveThread(TruffleContext context) {
        final ThreadData localData = engine.threadData.get();
        final boolean cpuLimitEnabled = !engine.noCpuLimit.isValid();
        final boolean cpuTimerEnabled = !engine.noCpuTimer.isValid();
        final boolean memoryTimerEnabled = !engine.noActiveThreadTracking.isValid();
        final boolean allocationTimerEnabled = !engine.noAllocationTimer.isValid();

        int enteredThreadDepth = 0;

        if (cpuLimitEnabled || cpuTimerEnabled || memoryTimerEnabled || allocationTimerEnabled) {
            enteredThreadDepth = --localData.enterDepth;
        }

        if (cpuTimerEnabled || allocationTimerEnabled || memoryTimerEnabled) {
            // Only the leave matching the outermost enter brings the depth back to 0.
            if (enteredThreadDepth == 0) {
                // Context timers
                final SandboxContext sandboxContext = engine.sandboxContext.get(context);
                final int currentActiveCount = sandboxContext.activeThreadCount.decrementAndGet();

                if (cpuTimerEnabled || allocationTimerEnabled) {
                    // When the last thread leaves, only the change count is updated; no timer is
                    // stopped in this method.
                    if (currentActiveCount == 0) {
                        sandboxContext.activationChanges++;
                    }
                    if (cpuTimerEnabled) {
                        final long truncateThreadNanos = localData.cpuTimeStart;
                        localData.cpuTimeStart = 0;
                        // Adds CPU time spent since the enter, e.g. a start of 5 ms and a current
                        // reading of 12 ms adds 7 ms.
                        localData.cpuTime += localData.getThreadCpuTime(Thread.currentThread()) - truncateThreadNanos;
                    }
                    if (allocationTimerEnabled) {
                        final long truncateAllocatedBytes = localData.allocatedBytesStart;
                        localData.allocatedBytesStart = 0;
                        // The start value is passed as the second argument, and the same value is
                        // subtracted to get the bytes allocated since the enter.
                        localData.allocatedBytes += ThreadData.getAllocatedBytes(Thread.currentThread(), truncateAllocatedBytes) -
                                truncateAllocatedBytes;
                    }
                }
            }
        }

        // Thread priority
        if (cpuLimitEnabled && localData.priorityLowered && enteredThreadDepth == 0) {
            // Restored only on the outermost leave, so nested leaves keep the low priority.
            restorePriority(localData);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private static void lowerPriority(ThreadData localData) {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        localData.priorityLowered = true;
    }

    @CompilerDirectives.TruffleBoundary
    private static void restorePriority(ThreadData localData) {
        // Sets NORM_PRIORITY regardless of the priority the thread had before it was lowered.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        localData.priorityLowered = false;
    }

}
