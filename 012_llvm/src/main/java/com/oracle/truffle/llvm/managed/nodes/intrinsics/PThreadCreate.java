/*
 * Implements the thread-creation intrinsic for managed LLVM code. When all six pointer arguments
 * are managed pointers and the flags argument equals one exact bit combination, createThread
 * builds a ThreadRunnable, has the context's pthread context make a Java thread, writes the
 * thread's id into the caller's target and starts the thread; any other input yields -38. The new
 * thread installs its thread-local storage and runs the start routine through the pthread call
 * target. It then writes 0 into the join target and wakes every thread waiting on that target's
 * object, so the join target serves as both completion flag and monitor.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLogger;
import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMExitException;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pthread.LLVMPThreadContext;

import java.util.logging.Level;

/**
 * Abstract node that declares the two cases; PThreadCreateNode evaluates the seven arguments and
 * picks createThread or createThreadUnsupported.
 */
public abstract class PThreadCreate extends LLVMIntrinsic {

    /**
     * Each constant has a single bit set, e.g. bit8 is 256 and bit22 is 4194304. Up to bit30 the
     * double from Math.pow is exact and fits in an int.
     */
    public static class Flags {

        // single-bit flag values, intended to be combined with bitwise OR

        public static final int bit8 = (int) Math.pow(2, 8);

        public static final int bit9 = (int) Math.pow(2, 9);

        public static final int bit10 = (int) Math.pow(2, 10);

        public static final int bit11 = (int) Math.pow(2, 11);

        public static final int bit12 = (int) Math.pow(2, 12);

        public static final int bit13 = (int) Math.pow(2, 13);

        public static final int bit14 = (int) Math.pow(2, 14);

        public static final int bit15 = (int) Math.pow(2, 15);

        public static final int bit16 = (int) Math.pow(2, 16);

        public static final int bit17 = (int) Math.pow(2, 17);

        public static final int bit18 = (int) Math.pow(2, 18);

        public static final int bit19 = (int) Math.pow(2, 19);

        public static final int bit20 = (int) Math.pow(2, 20);

        public static final int bit21 = (int) Math.pow(2, 21);

        public static final int bit22 = (int) Math.pow(2, 22);

        public static final int bit23 = (int) Math.pow(2, 23);

        public static final int bit24 = (int) Math.pow(2, 24);

        public static final int bit25 = (int) Math.pow(2, 25);

        public static final int bit26 = (int) Math.pow(2, 26);

        public static final int bit27 = (int) Math.pow(2, 27);

        public static final int bit28 = (int) Math.pow(2, 28);

        public static final int bit29 = (int) Math.pow(2, 29);

        public static final int bit30 = (int) Math.pow(2, 30);

        /**
         * Math.pow(2, 31) is 2147483648, one above Integer.MAX_VALUE, and an int cast of that
         * double would clamp to 2147483647; the shift instead yields the sign bit, -2147483648.
         */
        public static final int bit31 = 1 << 31;

    }

    /**
     * Requires equality, not a mask test. The combined value is 0x7D0F00 (8195840), so flags with
     * an extra bit such as bit12, or with one bit missing, fail the guard and the call goes to the
     * fallback.
     */
    protected static boolean isLikePThreadCreate(int flags) {
        int glibcFlags = Flags.bit8 |
                        Flags.bit9 |
                        Flags.bit10 |
                        Flags.bit11 |
                        Flags.bit16 |
                        Flags.bit18 |
                        Flags.bit19 |
                        Flags.bit20 |
                        Flags.bit21 |
                        Flags.bit22;

        return (flags == glibcFlags);
    }

    /**
     * TruffleBoundary keeps Thread.start out of code compiled from this node; compiled code calls
     * it as an ordinary Java method.
     */
    @CompilerDirectives.TruffleBoundary
    private static void startThread(Thread thread) {
        thread.start();
    }

    /**
     * Returns the new thread's id, or -1 when the pthread context gives no thread or start throws.
     * The id is stored at offset 0 of threadIdTarget before start, so it is in place before the
     * start routine can run.
     */
    @Specialization(guards = {"isLikePThreadCreate(flags)"})
    protected int createThread(LLVMManagedPointer startRoutine, LLVMManagedPointer attributes, int flags, LLVMManagedPointer routineArgument, LLVMManagedPointer threadIdTarget,
                    LLVMManagedPointer threadStorage, LLVMManagedPointer joinTarget,
                    @Cached LLVMI32StoreNode.LLVMI32OffsetStoreNode threadIdStore,
                    @Cached LLVMI32StoreNode.LLVMI32OffsetStoreNode completionStore) {
        LLVMContext context = getContext();
        ThreadRunnable runnable = new ThreadRunnable(startRoutine, routineArgument, context, joinTarget, completionStore, threadStorage);

        LLVMPThreadContext pthreadThreadContext = context.getpThreadContext();
        Thread thread = pthreadThreadContext.createThread(runnable);
        if (thread == null) {
            return -1;
        }
        // Thread.getId returns a long, and the cast keeps its low 32 bits, e.g. id 5 stays 5.
        int threadId = (int) thread.getId();
        threadIdStore.executeWithTarget(threadIdTarget, 0L, threadId);
        try {
            startThread(thread);
            return threadId;
        } catch (Exception ex) {
            return -1;
        }
    }

    @Fallback
    @SuppressWarnings("unused")
    protected int createThreadUnsupported(Object startRoutine, Object attributes, Object flags, Object routineArgument, Object threadId, Object threadStorage, Object joinTarget) {
        return -38; // function not implemented
    }

    /**
     * Carries the routine, its argument, the context and the join pieces from the creating call to
     * the new thread. completionStore is the node cached by the creating call, and it runs on the
     * new thread.
     */
    static final class ThreadRunnable implements Runnable {
        private final LLVMManagedPointer startRoutine;
        private final LLVMManagedPointer routineArgument;
        private final LLVMContext context;
        private final LLVMManagedPointer joinTarget;
        private final LLVMI32StoreNode.LLVMI32OffsetStoreNode completionStore;
        private final LLVMManagedPointer threadStorage;

        ThreadRunnable(LLVMManagedPointer startRoutine, LLVMManagedPointer routineArgument, LLVMContext context, LLVMManagedPointer joinTarget,
                        LLVMI32StoreNode.LLVMI32OffsetStoreNode completionStore, LLVMManagedPointer threadStorage) {
            this.startRoutine = startRoutine;
            this.routineArgument = routineArgument;
            this.context = context;
            this.joinTarget = joinTarget;
            this.completionStore = completionStore;
            this.threadStorage = threadStorage;
        }

        static final TruffleLogger logger = TruffleLogger.getLogger("llvm", ThreadRunnable.class);

        public void run() {
            final LLVMPThreadContext pThreadContext = context.getpThreadContext();
            // Must come before the call so that the routine finds threadStorage installed as this
            // thread's local storage.
            context.getLanguage().contextThreadLocal.get().setThreadLocalStorage(threadStorage);

            try {
                pThreadContext.getPthreadCallTarget().call(startRoutine, routineArgument);
            } catch (LLVMExitException ex) {
                // an exit of the thread is not reported
            } catch (Throwable e) {
                // Any other throwable ends only this thread; it is logged with the thread's name
                // and id, not rethrown.
                Thread thread = Thread.currentThread();
                logger.log(Level.SEVERE, String.format("Uncaught exception on thread %s with ID %d", thread.getName(), thread.getId()), e);
            } finally {
                // Runs on every exit path, so a joiner is released even when the routine threw.
                // The store comes before notifyAll so that a woken waiter reads 0.
                completionStore.executeWithTarget(joinTarget, 0L, 0);
                // when this completes we have to wake up all threads that are waiting for this
                // thread to finish.
                synchronized (joinTarget.getObject()) {
                    joinTarget.getObject().notifyAll();
                }

            }
        }
    }
}
