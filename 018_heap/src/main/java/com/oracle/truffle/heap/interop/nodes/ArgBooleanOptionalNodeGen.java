/*
 * A specializing node that reads the optional Boolean argument at index of an argument array and
 * passes defaultValue through to each case. A missing argument and a boolean argument each get a
 * cheap specialization selected by its guard. Any other value goes to doGeneric through a
 * dispatched InteropLibrary child, and the uncached variant always uses doGeneric with the
 * uncached library. Cases are added under the node lock in executeAndSpecialize. The boolean case
 * replaces the missing case and the generic case replaces both, so state holds at most one active
 * bit.
 */
package com.oracle.truffle.heap.interop.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.heap.interop.Args;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ArgBooleanOptional.class)
public final class ArgBooleanOptionalNodeGen extends ArgBooleanOptional {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Active bits: 0b1 missing, 0b10 boolean, 0b100 generic; read without the lock on the fast
     * path.
     */
    @CompilerDirectives.CompilationFinal
  private volatile int state;
    /**
     * Bits of cases that can no longer activate because a later case replaced them.
     */
    @CompilerDirectives.CompilationFinal
  private volatile int exclude;
    /**
     * Created only when the generic case activates; the dispatched library caches up to 3 receiver
     * kinds.
     */
    @Node.Child
  private InteropLibrary genericInterop;

    private ArgBooleanOptionalNodeGen() {
  }

    public Boolean execute(Object[] arguments, int index, Boolean defaultValue) throws UnsupportedTypeException {
    int currentState = state;
    // Guards are tried in declaration order; a value that no active case accepts falls through to
    // respecialization.
    if (currentState != 0) {
      if ((currentState & 0b1) != 0  /* is-active execute(Object[], int, Boolean) */ && (Args.isMissing(arguments, index))) {
        return doMissing(arguments, index, defaultValue);
      } else if ((currentState & 0b10) != 0  /* is-active execute(Object[], int, Boolean) */ && (ArgBooleanOptional.isBoolean(arguments, index))) {
        return doBoolean(arguments, index, defaultValue);
      } else if ((currentState & 0b100) != 0  /* is-active execute(Object[], int, Boolean) */) {
        return doGeneric(arguments, index, defaultValue, this.genericInterop);
      }
    }
    // No active case matched, so compiled code is invalidated before the node specializes and
    // executes.
    CompilerDirectives.transferToInterpreterAndInvalidate();
    return executeAndSpecialize(arguments, index, defaultValue);
  }

    private Boolean executeAndSpecialize(Object[] arguments, int index, Boolean defaultValue) throws UnsupportedTypeException {
    Lock lock = getLock();
    boolean hasLock = true;
    lock.lock();
    try {
      int currentState = this.state;
      int exclude = this.exclude;
      // The missing case only adds its bit and excludes nothing, so a later boolean can still
      // activate.
      if ((exclude & 0b1 /* is-not-exclude execute(Object[], int, Boolean) */) == 0 /* is-not-exclude execute(Object[], int, Boolean) */ && (Args.isMissing(arguments, index))) {
        this.state = currentState = currentState | 0b1 /* add-active execute(Object[], int, Boolean) */;
        lock.unlock();
        hasLock = false;
        return doMissing(arguments, index, defaultValue);
      } else if ((exclude & 0b10 /* is-not-exclude execute(Object[], int, Boolean) */) == 0 /* is-not-exclude execute(Object[], int, Boolean) */ && (ArgBooleanOptional.isBoolean(arguments, index))) {
        // Boolean replaces missing. Example: a missing call gives state 0b1; a later boolean call
        // gives state 0b10 and exclude 0b1, so a missing argument after that reaches the generic
        // case.
        this.exclude = exclude = exclude | 0b1 /* add-exclude execute(Object[], int, Boolean) */;
        this.state = currentState = (currentState & ~(0b1)) | 0b10 /* add-active execute(Object[], int, Boolean) */;
        lock.unlock();
        hasLock = false;
        return doBoolean(arguments, index, defaultValue);
      }
      {
        // Fallback for any value: the generic case excludes and clears both narrower cases,
        // leaving state 0b100 and exclude 0b11.
        this.genericInterop = this.insert((INTEROP_LIBRARY_.createDispatched(3)));
        this.exclude = exclude = exclude | 0b1 /* add-exclude execute(Object[], int, Boolean) */ | 0b10 /* add-exclude execute(Object[], int, Boolean) */;
        this.state = currentState = (currentState & ~(0b1 | 0b10)) | 0b100 /* add-active execute(Object[], int, Boolean) */;
        lock.unlock();
        hasLock = false;
        return doGeneric(arguments, index, defaultValue, this.genericInterop);
      }
    } finally {
      if (hasLock) {
        lock.unlock();
      }
    }
  }

    @Override
  public NodeCost getCost() {
    int currentState = this.state;
    if (currentState == 0) {
      return NodeCost.UNINITIALIZED;
    } else if ((currentState & (currentState - 1)) == 0  /* is-single-active */) {
      return NodeCost.MONOMORPHIC;
    }
    return NodeCost.POLYMORPHIC;
  }

    public static ArgBooleanOptional create() {
    return new ArgBooleanOptionalNodeGen();
  }

    public static ArgBooleanOptional getUncached() {
    return UNCACHED;
  }

    @GeneratedBy(ArgBooleanOptional.class)
  private static final class Uncached extends ArgBooleanOptional {

    @Override
    @CompilerDirectives.TruffleBoundary
    public Boolean execute(Object[] arguments, int index, Boolean defaultValue) throws UnsupportedTypeException {
      // Every argument, whether missing, boolean or other, is handled by doGeneric with the
      // uncached library.
      return doGeneric(arguments, index, defaultValue, INTEROP_LIBRARY_.getUncached());
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.MEGAMORPHIC;
    }

    @Override
    public boolean isAdoptable() {
      return false;
    }

  }
    /**
     * Resolved once and shared by the cached child and the uncached variant.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
}
