/*
 * Implements nanosleep by reading the requested timespec, sleeping on the calling thread, and on
 * interruption writing the unslept time to rem. Results follow the negative errno convention: 0,
 * -22 or -4.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNode;
import com.oracle.truffle.llvm.memory.timespec.TimespecWriteNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class Nanosleep extends SyscallBase {

    /**
     * Kept out of compiled code; returns false instead of throwing when the sleep is interrupted.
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
    protected long doNanosleep(LLVMPointer request, LLVMPointer rem, TimespecReadNode readNode, TimespecWriteNode writeNode) {
        TimespecReadNode.Timespec timespec = readNode.readTimespec(request, 0);
        if (!timespec.isValid()) {
            return -22L; // -EINVAL
        }

        /*
         * Convert timespec = {s, ns} to milliseconds and nanoseconds for Thread.sleep()
         */
        long millis = Math.multiplyExact(timespec.seconds, 1000L);
        // Example: {2 s, 1_500_000 ns} gives millis 2000, millisFromNanos 1, nanos 500_000, then
        // millis 2001; the exact operations throw ArithmeticException instead of wrapping.
        long nanos = timespec.nanoseconds;
        long millisFromNanos = nanos / 1_000_000L;
        nanos -= millisFromNanos * 1_000_000L;

        millis = Math.addExact(millis, millisFromNanos);
        assert nanos <= 999999;

        long start = System.nanoTime();
        if (!sleepNanos(millis, nanos)) {
            // interrupted: report the remaining time in rem
            long sleepTime = System.nanoTime() - start;

            // The remaining nanoseconds are the request minus the elapsed time: sleeping 1 s of a
            // 2001 ms 500_000 ns request leaves 1_001_500_000, written as 1 s and 1_500_000 ns.
            long rleft = Math.addExact(Math.multiplyExact(millis, 1_000_000L), nanos - sleepTime);

            long sec = rleft / 1_000_000_000L;
            long nsec = rleft - sec * 1_000_000_000L;
            writeNode.writeTimespec(rem, sec, nsec);
            return -4L; // -EINTR
        } else {
            return 0;
        }
    }

    @Override
    public final String getName() {
        return "nanosleep";
    }
}
