/*
 * Implements POSIX-style condition variable builtins on a per-context registry reached through the
 * PosixFileContext key. Init stores a fresh CondVarWaiter under the condition pointer and destroy
 * removes it. Signal and broadcast look the waiter up and wake its waiters, doing nothing for an
 * unknown pointer. Wait looks up, or creates and registers, both the waiter and the mutex's
 * ThreadState, then blocks on a Condition taken from that mutex's lock. Every builtin returns 0,
 * except that wait returns 1 when the caller does not hold the mutex.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.sync.ThreadState;
import com.oracle.truffle.llvm.syscalls.nodes.PosixFileContext;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMBuiltin;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Condition;

public class ConditionVariableBuiltins {

  // State of one condition variable; the condition is bound to the mutex it was last waited on.
  public static class CondVarWaiter {
    /**
     * Null until the first successful await, and replaced by a new Condition whenever await is
     * called with a different ThreadState.
     */
    private Condition condVar = null;
    /**
     * Compared by identity in await; while it is null, signal and signalAll return at once because
     * there is no Condition to signal.
     */
    private ThreadState holder = null;

    @TruffleBoundary
    public boolean await(ThreadState threadState) {
      if (!threadState.getLock().isHeldByCurrentThread()) {
        // we must "own" this mutex
        return false;
      }
      if (holder != threadState) {
        // this condition variable is used for another mutex
        assert holder == null || !holder.getLock().hasWaiters(condVar);
        // set the in-use-mutex, and create a condition variable for this mutex
        holder = threadState;
        condVar = holder.getLock().newCondition();
      }
      // Releases the mutex while parked and reacquires it before returning; interrupts do not end
      // the wait.
      condVar.awaitUninterruptibly();
      return true;
    }

    @TruffleBoundary
    public void signalAll() {
      if (holder == null) {
        // nobody has waited yet
        return;
      }
      // Takes the lock the Condition was created from, so the signal runs while that lock is held;
      // finally releases it even if signalling throws.
      holder.lock();
      try {
        condVar.signalAll();
      } finally {
        holder.unlock();
      }
    }

    @TruffleBoundary
    public void signal() {
      if (holder == null) {
        // nobody has waited yet
        return;
      }
      // Uses the same locking as signalAll, but wakes at most one waiter.
      holder.lock();
      try {
        condVar.signal();
      } finally {
        holder.unlock();
      }
    }
  }

  public abstract static class CondDestroy extends LLVMBuiltin {
    @Specialization
    protected int destroy(
        LLVMPointer condPointer,
        ContextExtension.Key<PosixFileContext> key) {
      PosixFileContext context = key.get(getContext());
      // Returns 0 whether or not an entry existed; a thread already inside await keeps its own
      // reference to the removed waiter.
      ConcurrentMapUtil.remove(context.syncRegistry.pointerValues, condPointer);
      return 0;
    }
  }

  public abstract static class CondInit extends LLVMBuiltin {
    @Specialization
    protected int init(
        LLVMPointer condPointer,
        LLVMPointer attrPointer,
        ContextExtension.Key<PosixFileContext> key) {
      PosixFileContext context = key.get(getContext());
      // attrPointer is never read, so condition attributes have no effect.
      ConcurrentMapUtil.put(
          context.syncRegistry.pointerValues, condPointer, new CondVarWaiter());
      return 0;
    }
  }

  public abstract static class CondBroadcast extends LLVMBuiltin {
    @Specialization
    protected int broadcast(
        LLVMPointer condPointer,
        ContextExtension.Key<PosixFileContext> key) {
      PosixFileContext context = key.get(getContext());
      CondVarWaiter condVarWaiter =
          (CondVarWaiter) ConcurrentMapUtil.get(context.syncRegistry.pointerValues, condPointer);
      // A condition that was never initialised, or was already destroyed, is a silent success.
      if (condVarWaiter == null) return 0;
      condVarWaiter.signalAll();
      return 0;
    }
  }

  public abstract static class CondSignal extends LLVMBuiltin {
    @Specialization
    protected int signal(
        LLVMPointer condPointer,
        ContextExtension.Key<PosixFileContext> key) {
      PosixFileContext context = key.get(getContext());
      CondVarWaiter condVarWaiter =
          (CondVarWaiter) ConcurrentMapUtil.get(context.syncRegistry.pointerValues, condPointer);
      if (condVarWaiter == null) return 0;
      condVarWaiter.signal();
      return 0;
    }
  }

  public abstract static class CondWait extends LLVMBuiltin {
    @Specialization
    protected int waitOn(
        LLVMPointer condPointer,
        LLVMPointer mutexPointer,
        ContextExtension.Key<PosixFileContext> key) {
      PosixFileContext context = key.get(getContext());
      PosixFileContext.SyncRegistry syncRegistry = context.syncRegistry;
      ConcurrentMap threadStates = syncRegistry.threadStates;
      ConcurrentMap pointerValues = syncRegistry.pointerValues;

      CondVarWaiter condVarWaiter =
          (CondVarWaiter) ConcurrentMapUtil.get(pointerValues, condPointer);
      ThreadState mutexThreadState = (ThreadState) ConcurrentMapUtil.get(threadStates, mutexPointer);

      // Lets wait work on a condition that never went through init.
      if (condVarWaiter == null) {
        condVarWaiter = new CondVarWaiter();
        ConcurrentMapUtil.put(pointerValues, condPointer, condVarWaiter);
      }

      if (mutexThreadState == null) {
        mutexThreadState = new ThreadState(ThreadState.Type.DEFAULT_NORMAL);
        ConcurrentMapUtil.put(threadStates, mutexPointer, mutexThreadState);
      }

      // Example: a thread calls wait without locking the mutex, await sees that the lock is not
      // held by the current thread, and the builtin returns 1 without blocking.
      if (!condVarWaiter.await(mutexThreadState)) {
        return 1;
      }
      return 0;
    }
  }
}
