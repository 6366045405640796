/*
 * Emulates the futex WAIT and WAKE operations for managed memory, using the Java object behind the
 * futex pointer as a monitor. doFutex locks that object and reads the current 32-bit value; if it
 * equals val, the thread waits, with or without a timeout. WAKE notifies one waiter or all of
 * them. Other operation codes, and calls whose arguments are all plain longs, return -38. Waiters
 * and wakers meet only when their pointers refer to the same managed object, because that object
 * is what they synchronize on.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class FutexNode extends LLVMSyscallOperationNode {

    /**
     * PRIVATE_FLAG is removed before the switch, but CLOCK_REALTIME_FLAG is not. An op such as 256
     * (WAIT with that flag) therefore matches no case and returns -38.
     */
    public static class FutexOperation {
        public static final int WAIT = 0;
        public static final int WAKE = 1;
        public static final int FD = 2;
        public static final int REQUEUE = 3;
        public static final int CMP_REQUEUE = 4;
        public static final int WAKE_OP = 5;
        public static final int LOCK_PI = 6;
        public static final int UNLOCK_PI = 7;
        public static final int TRYLOCK_PI = 8;
        public static final int WAIT_BITSET = 9;
        public static final int PRIVATE_FLAG = 128;
        public static final int CLOCK_REALTIME_FLAG = 256;
    }

    public final String getName() {
        return "futex";
    }

    /**
     * Object.wait needs the monitor held, which doFutex guarantees. Returns true only when the
     * thread was interrupted. The boundary keeps the blocking call out of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    static boolean waitOn(Object lock) {
        try {
            lock.wait();
            return false;
        } catch (InterruptedException e) {
            return true;
        }
    }

    /**
     * The first argument reaches Object.wait(long, int) as milliseconds and the second as extra
     * nanoseconds. The second must lie in 0 to 999999, which the caller's modulo ensures.
     */
    @CompilerDirectives.TruffleBoundary
    static boolean waitOnTimed(Object lock, long timeoutSeconds, long timeoutNanos) {
        try {
            lock.wait(timeoutSeconds, (int) timeoutNanos);
            return false;
        } catch (InterruptedException e) {
            return true;
        }
    }

    @CompilerDirectives.TruffleBoundary
    static void wakeOne(Object lock) {
        lock.notify();
    }

    @CompilerDirectives.TruffleBoundary
    static void wakeAll(Object lock) {
        lock.notifyAll();
    }

    @Specialization
    protected long doFutex(LLVMManagedPointer futexPtr, long futexOp, long val, LLVMPointer timespecPtr, LLVMPointer addr2Ptr, long val3, LLVMI32LoadNode.LLVMI32OffsetLoadNode doLoad,
                    TimespecReadNode readTimespec) {
        Object futex = futexPtr.getObject();
        synchronized (futex) {
            // Masking lets private and shared forms behave alike: 128 (WAIT with PRIVATE_FLAG)
            // becomes 0 and 129 becomes 1.
            switch ((int) futexOp & ~FutexOperation.PRIVATE_FLAG) {
                case FutexOperation.WAIT:
                    // The value is read while the monitor is held, so a waker synchronizing on the
                    // same object cannot notify between this check and the wait.
                    int currentVal = (int) doLoad.executeWithTarget(futexPtr, 0);
                    if (currentVal == val) {
                        if (timespecPtr.isNull()) {
                            if (waitOn(futex)) {
                                return -4L; // EINTR
                            } else {
                                return 0;
                            }
                        } else {
                            TimespecReadNode.Timespec timespec = readTimespec.readTimespec(timespecPtr, 0);
                            // A timespec rejected by isValid returns -22 without waiting.
                            if (!timespec.isValid()) {
                                return -22L; // EINVAL
                            }
                            // Example: 1 s and 2,500,000 ns give 1000 + 2 = 1002 ms, with 500,000
                            // ns left over for the next line. An overflowing seconds value throws
                            // ArithmeticException instead of wrapping.
                            long timeoutMillis = Math.addExact(Math.multiplyExact(timespec.seconds, 1000L), timespec.nanoseconds / 1000000L);
                            long timeoutNanos = (int) (timespec.nanoseconds % 1000000L);
                            if (waitOnTimed(futex, timeoutMillis, timeoutNanos)) {
                                return -4L; // EINTR
                            } else {
                                return 0;
                            }
                        }
                    } else {
                        // value was different; it might have changed by now
                        return 0;
                    }
                case FutexOperation.WAKE:
                    // A val of 1 wakes one waiter and returns 1. Any other val, including 0 or a
                    // negative number, wakes all waiters and returns val unchanged rather than a
                    // count of woken threads.
                    if (val == 1) {
                        wakeOne(futex);
                        return 1;
                    } else {
                        wakeAll(futex);
                        return val;
                    }
            }
            // Every operation other than WAIT or WAKE, after masking, ends here while still
            // holding the monitor.
            return -38L; // ENOSYS
        }
    }

    /**
     * Chosen when the futex address and other pointers arrive as plain longs rather than a managed
     * pointer. It always returns -38 and touches nothing.
     */
    @Specialization
    protected long unsupportedFutex(long futex, long futexOp, long val, long timespec, long addr2, long val3) {
        return -38L; // ENOSYS
    }
}
