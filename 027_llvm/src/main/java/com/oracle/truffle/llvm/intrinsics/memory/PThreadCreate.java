/*
 * Starts a new Java thread that runs a start routine through the pthread call target, but only for
 * one exact flags value and only when all pointer arguments are managed pointers. createThread2
 * builds a ThreadRunner and asks the pthread context for an unstarted thread. It then records that
 * thread in thread-local storage, writes the thread's id through a store node and starts it. Any
 * other flags or argument types go to the fallback. On the new thread, the runner invokes the call
 * target, then writes 0 through a second store node and wakes threads waiting on that target's
 * object.
 */
package com.oracle.truffle.llvm.intrinsics.memory;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLogger;
import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMExitException;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode.LLVMI32OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pthread.LLVMPThreadContext;

import java.util.logging.Level;

/**
 * Intrinsic that creates and starts a new thread running a start routine.
 */
public abstract class PThreadCreate extends LLVMIntrinsic {

    /**
     * Each constant BIT_n holds 1 << n, for n from 8 to 31. BIT_31 is 0x80000000, which is
     * Integer.MIN_VALUE as a Java int, so it is negative.
     */
    public static class ThreadFlags {
        public static final int BIT_8 = 0x100;
        public static final int BIT_9 = 0x200;

        public static final int BIT_10 = 0x400;
        public static final int BIT_11 = 0x800;

        public static final int BIT_12 = 0x1000;
        public static final int BIT_13 = 0x2000;

        public static final int BIT_14 = 0x4000;
        public static final int BIT_15 = 0x8000;

        public static final int BIT_16 = 0x10000;
        public static final int BIT_17 = 0x20000;

        public static final int BIT_18 = 0x40000;
        public static final int BIT_19 = 0x80000;

        public static final int BIT_20 = 0x100000;
        public static final int BIT_21 = 0x200000;

        public static final int BIT_22 = 0x400000;
        public static final int BIT_23 = 0x800000;

        public static final int BIT_24 = 0x1000000;
        public static final int BIT_25 = 0x2000000;

        public static final int BIT_26 = 0x4000000;
        public static final int BIT_27 = 0x8000000;

        public static final int BIT_28 = 0x10000000;
        public static final int BIT_29 = 0x20000000;

        public static final int BIT_30 = 0x40000000;
        public static final int BIT_31 = 0x80000000;
    }

    /**
     * Returns -1 when the pthread context gives back no thread or when starting it throws.
     * Otherwise it returns the new thread's id narrowed to int.
     */
    @Specialization(guards = "isLikePThreadCreate(flags)")
    protected int createThread2(LLVMManagedPointer threadPointer, LLVMManagedPointer attrPointer, int flags, LLVMManagedPointer startRoutine, LLVMManagedPointer idPointer, LLVMManagedPointer keyPointer,
                    LLVMManagedPointer argPointer, LLVMI32OffsetStoreNode threadIdStore,
                    LLVMI32OffsetStoreNode completionStore) {
        LLVMContext context = getContext();

        // The runner receives threadPointer as its first call argument and argPointer as the
        // location it clears and notifies on when it finishes.
        ThreadRunner runner = new ThreadRunner(threadPointer, startRoutine, context, argPointer, completionStore);
        Thread postponed = context.getpThreadContext().createThread(runner);
        if (postponed == null) {
            return -1;
        }
        // The storage entry and the id are written before start, so both are in place before the
        // start routine can run.
        context.setThreadLocalStorage(keyPointer, postponed);

        // Java thread ids are long, and the cast keeps only the low 32 bits; for example, id 7
        // stays 7.
        int threadId = (int) postponed.getId();
        // Writes the id as an i32 at offset 0 of idPointer's target.
        threadIdStore.executeWithTarget(idPointer, 0L, threadId);

        try {
            startThread(postponed);
        } catch (Exception ex) {
            return -1;
        }
        return threadId;
    }

    // only one exact flag combination is handled
    protected static boolean isLikePThreadCreate(int flags) {
        // This is an equality test, not a mask test. A flags value with one bit more or one bit
        // fewer fails the guard and is routed to fallback.
        if (flags != 8195840) {
            return false;
        }
        return true;
    }

    /**
     * The boundary keeps Thread.start out of partially evaluated code, so it always remains a real
     * call.
     */
    @TruffleBoundary
    private static void startThread(Thread postponed) {
        postponed.start();
    }

    /**
     * Selected for every argument combination that createThread2's type checks or guard reject. It
     * starts nothing and always returns -38.
     */
    @Fallback
    protected int fallback(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7) {
        return -38;
    }

    /**
     * Runnable executed on the new thread. createThread2 hands it to the pthread context, which
     * wraps it in the returned Thread.
     */
    static final class ThreadRunner implements Runnable {

        private final LLVMManagedPointer threadArg;
        private final LLVMManagedPointer startArg;
        private final LLVMContext context;
        private final LLVMManagedPointer joinPointer;
        private final LLVMI32OffsetStoreNode completionStore;

        /**
         * One logger shared by all runners, registered under the llvm id.
         */
        static final TruffleLogger logger = TruffleLogger.getLogger("llvm", ThreadRunner.class);

        ThreadRunner(LLVMManagedPointer arg, LLVMManagedPointer startRoutine, LLVMContext context, LLVMManagedPointer joinPointer, LLVMI32OffsetStoreNode completionStore) {
            this.threadArg = arg;
            this.startArg = startRoutine;
            this.context = context;
            this.joinPointer = joinPointer;
            this.completionStore = completionStore;
        }

        /**
         * On every exit path (normal return, exit exception or any other Throwable), the finally
         * block writes 0 and notifies.
         */
        @Override
        public void run() {
            LLVMPThreadContext pThreadContext = context.getpThreadContext();
            try {
                // Passes threadArg and then startArg to the pthread call target.
                pThreadContext.getPthreadCallTarget().call(threadArg, startArg);
            } catch (LLVMExitException e) {
                // ignore
            } catch (Throwable t) {
                // Any other throwable is logged with the thread's name and id and then swallowed,
                // so the thread ends normally.
                Thread currentThread = Thread.currentThread();
                logger.log(Level.SEVERE, String.format("Uncaught exception on thread %s with ID %d", currentThread.getName(), currentThread.getId()), t);
            } finally {
                // Writes i32 0 at offset 0 of joinPointer's target before notifying, so a woken
                // waiter sees the cleared value.
                completionStore.executeWithTarget(joinPointer, 0L /* offset */, 0 /* value */);
                // notifyAll requires holding that object's monitor. Without this synchronized
                // block it would throw IllegalMonitorStateException.
                synchronized (joinPointer.getObject()) {
                    joinPointer.getObject().notifyAll();
                }
            }
        }
    }
}
