/*
 * Emulates the futex syscall for managed memory by using the Java monitor of the object behind the
 * address as the wait queue. The first specialization strips the private flag from op and handles
 * wait and wake under that monitor. It returns negative errno values for every other operation. A
 * second specialization answers ENOSYS when the address and pointers arrive as raw longs. The
 * static helpers sit behind Truffle boundaries, which keeps the blocking monitor calls out of
 * compiled code.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.managed.nodes.structs.StructAccessNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class FutexNode extends LLVMSyscallOperationNode {
    public final String getName() {
        return "futex";
    }

    /**
     * Waits with no time limit; the caller must hold obj's monitor, and the result is true only
     * when the wait was interrupted.
     */
    @CompilerDirectives.TruffleBoundary
    static boolean await(Object obj) {
        try {
            obj.wait();
            return false;
        } catch (InterruptedException e) {
            return true;
        }
    }

    @CompilerDirectives.TruffleBoundary
    static boolean awaitTimed(Object obj, long time, long nanos) {
        try {
            // Object.wait(0, 0) waits forever, which is why futex returns ETIMEDOUT for an
            // all-zero timeout before calling this.
            obj.wait(time, (int) nanos);
            return false;
        } catch (InterruptedException e) {
            return true;
        }
    }

    @CompilerDirectives.TruffleBoundary
    static void wakeOne(Object obj) {
        obj.notify();
    }

    @CompilerDirectives.TruffleBoundary
    static void wakeAll(Object obj) {
        obj.notifyAll();
    }

    /**
     * Linux futex operation codes; the switch below handles only FUTEX_WAIT and FUTEX_WAKE, after
     * FUTEX_PRIVATE_FLAG has been removed.
     */
    public static class FutexOp {
        public static final int FUTEX_WAIT = 0;
        public static final int FUTEX_WAKE = 1;
        public static final int FUTEX_FD = 2;
        public static final int FUTEX_REQUEUE = 3;
        public static final int FUTEX_CMP_REQUEUE = 4;
        public static final int FUTEX_WAKE_OP = 5;
        public static final int FUTEX_LOCK_PI = 6;
        public static final int FUTEX_UNLOCK_PI = 7;
        public static final int FUTEX_TRYLOCK_PI = 8;
        public static final int FUTEX_WAIT_BITSET = 9;
        public static final int FUTEX_PRIVATE_FLAG = 128;
        public static final int FUTEX_CLOCK_REALTIME = 256;
    }

    @Specialization
    protected long futex(
            LLVMManagedPointer address,
            long op,
            long val,
            LLVMPointer timeout,
            LLVMPointer address2,
            long val3,
            @Cached LLVMI32LoadNode.LLVMI32OffsetLoadNode loadNode,
            @Cached StructAccessNode structNode) {
        // Wakers and waiters lock the same object, so the value check and the wait are atomic with
        // respect to wakes, and wait releases the monitor while blocked.
        synchronized (address.getObject()) {
            // Example: op 128 (FUTEX_WAIT plus the private flag) becomes 0; op 256 keeps the
            // realtime bit, matches no case and ends in ENOSYS.
            switch ((int) op & ~FutexOp.FUTEX_PRIVATE_FLAG) {
                case FutexOp.FUTEX_WAIT -> {
                    int futex = (int) loadNode.executeWithTarget(address, 0L);
                    // If the loaded word differs from val, the case returns 0 at once without
                    // waiting.
                    if (futex == val) {
                        if (timeout.isNull()) {
                            boolean interrupted = await(address.getObject());
                            if (interrupted) {
                                return -4L; // EINTR
                            }
                        } else {
                            StructAccessNode.Timespec ts = structNode.read(timeout, 0);
                            if (!ts.isValid()) {
                                return -22L; // EINVAL
                            }
                            // Seconds are converted to milliseconds for Object.wait; multiplyExact
                            // throws ArithmeticException instead of wrapping on huge values.
                            long totalMillis = Math.multiplyExact(ts.seconds, 1000);
                            if (totalMillis == 0 && ts.nanos == 0) {
                                return -110L; // ETIMEDOUT
                            }
                            long start = System.nanoTime();
                            boolean interrupted = awaitTimed(address.getObject(), totalMillis, (int) ts.nanos);
                            if (interrupted) {
                                return -4L; // EINTR
                            }
                            long elapsed = System.nanoTime() - start;
                            // Elapsed time is split into whole milliseconds and a nanosecond
                            // remainder and compared with the requested timeout; reaching it
                            // reports ETIMEDOUT, and otherwise the wake counts as success.
                            if (elapsed / 1_000_000 > totalMillis || (elapsed / 1_000_000 == totalMillis && elapsed % 1_000_000 >= ts.nanos)) {
                                return -110L; // ETIMEDOUT
                            }
                        }
                    }
                    return 0;
                }
                case FutexOp.FUTEX_WAKE -> {
                    // val 1 wakes one waiter and returns 1; any other val wakes all waiters and
                    // returns val itself.
                    if (val == 1) {
                        wakeOne(address.getObject());
                        return 1;
                    } else {
                        wakeAll(address.getObject());
                        return val;
                    }
                }
            }
        }
        return -38L; // ENOSYS
    }

    /**
     * Chosen when the address, timeout and second address are plain longs rather than pointers; it
     * does nothing but report ENOSYS.
     */
    @Specialization
    protected long unsupportedFutex(
            long addr,
            long op,
            long val,
            long timeout,
            long addr2,
            long val3
    ) {
        return -38L; // ENOSYS
    }
}
