/*
 * Implements nanosleep by reading a timespec from req, sleeping that long on the current thread,
 * and, if interrupted, writing the time still left into rem. It returns 0 after a full sleep, -22
 * when the timespec is not valid, and -4 when interrupted.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.managed.nodes.structs.TimespecReadNode;
import com.oracle.truffle.llvm.managed.nodes.structs.TimespecWriteNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class NanosleepNode extends SyscallNode {

    private static final long SECOND_TO_NANOSECOND = 1_000_000_000L;

    /**
     * Runs outside compiled code. It returns false instead of throwing when the thread is
     * interrupted, and Thread.sleep clears the thread's interrupt flag as it throws.
     */
    @CompilerDirectives.TruffleBoundary
    static boolean sleepNanos(long millis, long nanos) {
        try {
            Thread.sleep(millis, (int) nanos);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Specialization
    protected long sleep(LLVMPointer req, LLVMPointer rem, @Cached TimespecReadNode load, @Cached TimespecWriteNode store) {
        TimespecReadNode.Timespec timespec = load.read(req, 0);
        if (!timespec.isValid()) {
            return -22L;
        }
        // Splits the request into whole milliseconds plus a sub-millisecond rest, as Thread.sleep
        // expects. For example, 2 s and 1_500_000 ns become 2001 ms and 500_000 ns. multiplyExact
        // and addExact throw ArithmeticException on overflow instead of wrapping.
        long millis = Math.multiplyExact(timespec.seconds, 1000);
        long nanoseconds = timespec.nanoseconds;
        long partialMillis = nanoseconds / 1000000L;
        long nanos = nanoseconds - partialMillis * 1000000L;
        millis = Math.addExact(millis, partialMillis);
        assert nanos <= 999999L;

        long startTime = System.nanoTime();

        if (!sleepNanos(millis, nanos)) {
            long elapsedTime = System.nanoTime() - startTime;
            // The time left is the requested total minus the time actually elapsed. For example,
            // with 2001 ms and 500_000 ns requested and 1 s elapsed, 1_001_500_000 ns remain,
            // which is stored as 1 s and 1_500_000 ns.
            long remainingNanos = Math.addExact(Math.multiplyExact(millis, 1000000L), nanos - elapsedTime);

            long remainingSeconds = remainingNanos / SECOND_TO_NANOSECOND;
            store.write(rem, remainingSeconds, remainingNanos - remainingSeconds * SECOND_TO_NANOSECOND);
            return -4L;
        }
        return 0L;
    }

    @Override
    public final String getName() {
        return "nanosleep";
    }
}
