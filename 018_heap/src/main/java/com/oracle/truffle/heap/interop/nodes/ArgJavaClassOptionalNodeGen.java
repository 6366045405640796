/*
 * A specializing node that reads an optional JavaClass argument at index and passes the Heap to
 * every case. Guards choose between a missing argument, an argument isJavaClass accepts, and a
 * generic path through a dispatched InteropLibrary child. The uncached variant sends every
 * argument to doGeneric. New cases are activated under the node lock after compiled code is
 * invalidated. Each wider case excludes and clears the narrower ones, so at most one bit of state
 * is set at a time.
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

import org.graalvm.visualvm.lib.jfluid.heap.Heap;
import org.graalvm.visualvm.lib.jfluid.heap.JavaClass;

@GeneratedBy(ArgJavaClassOptional.class)
public final class ArgJavaClassOptionalNodeGen extends ArgJavaClassOptional {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Active bits: 0b1 missing, 0b10 JavaClass, 0b100 generic; read without the lock on the fast
     * path.
     */
    @CompilerDirectives.CompilationFinal
  private volatile int state;
    /**
     * Cases barred from activating again after being replaced.
     */
    @CompilerDirectives.CompilationFinal
  private volatile int exclude;
    /**
     * Inserted only when the generic case activates; the dispatched library caches up to 3
     * receiver kinds.
     */
    @Node.Child
  private InteropLibrary genericInterop;

    private ArgJavaClassOptionalNodeGen() {
  }

    public JavaClass execute(Object[] arguments, int index, Heap heap) throws UnsupportedTypeException {
    int currentState = state;
    // Nonzero once any case is active; guards run in declaration order.
    if (currentState != 0) {
      if ((currentState & 0b1) != 0  /* is-active execute(Object[], int, Heap) */ && (Args.isMissing(arguments, index))) {
        return doMissing(arguments, index, heap);
      } else if ((currentState & 0b10) != 0  /* is-active execute(Object[], int, Heap) */ && (ArgJavaClassOptional.isJavaClass(arguments, index))) {
        return doJavaClass(arguments, index, heap);
      } else if ((currentState & 0b100) != 0  /* is-active execute(Object[], int, Heap) */) {
        return doGeneric(arguments, index, heap, this.genericInterop);
      }
    }
    // No active case fits, for example a non-JavaClass value while only 0b10 is set, so the node
    // respecializes in the interpreter.
    CompilerDirectives.transferToInterpreterAndInvalidate();
    return executeAndSpecialize(arguments, index, heap);
  }

    private JavaClass executeAndSpecialize(Object[] arguments, int index, Heap heap) throws UnsupportedTypeException {
    Lock lock = getLock();
    boolean hasLock = true;
    lock.lock();
    try {
      int currentState = this.state;
      int exclude = this.exclude;
      // The missing case adds its bit without excluding anything.
      if ((exclude & 0b1 /* is-not-exclude execute(Object[], int, Heap) */) == 0 /* is-not-exclude execute(Object[], int, Heap) */ && (Args.isMissing(arguments, index))) {
        this.state = currentState = currentState | 0b1 /* add-active execute(Object[], int, Heap) */;
        lock.unlock();
        hasLock = false;
        return doMissing(arguments, index, heap);
      } else if ((exclude & 0b10 /* is-not-exclude execute(Object[], int, Heap) */) == 0 /* is-not-exclude execute(Object[], int, Heap) */ && (ArgJavaClassOptional.isJavaClass(arguments, index))) {
        // The JavaClass case replaces missing: from state 0b1, a JavaClass argument leaves state
        // 0b10 and exclude 0b1.
        this.exclude = exclude = exclude | 0b1 /* add-exclude execute(Object[], int, Heap) */;
        this.state = currentState = (currentState & ~(0b1)) | 0b10 /* add-active execute(Object[], int, Heap) */;
        lock.unlock();
        hasLock = false;
        return doJavaClass(arguments, index, heap);
      }
      {
        // Every other value lands here; afterwards state is 0b100 and exclude 0b11, so the narrow
        // cases are never tried again.
        this.genericInterop = this.insert((INTEROP_LIBRARY_.createDispatched(3)));
        this.exclude = exclude = exclude | 0b1 /* add-exclude execute(Object[], int, Heap) */ | 0b10 /* add-exclude execute(Object[], int, Heap) */;
        this.state = currentState = (currentState & ~(0b1 | 0b10)) | 0b100 /* add-active execute(Object[], int, Heap) */;
        lock.unlock();
        hasLock = false;
        return doGeneric(arguments, index, heap, this.genericInterop);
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

    public static ArgJavaClassOptional create() {
    return new ArgJavaClassOptionalNodeGen();
  }

    public static ArgJavaClassOptional getUncached() {
    return UNCACHED;
  }

    @GeneratedBy(ArgJavaClassOptional.class)
  private static final class Uncached extends ArgJavaClassOptional {

    @Override
    @CompilerDirectives.TruffleBoundary
    public JavaClass execute(Object[] arguments, int index, Heap heap) throws UnsupportedTypeException {
      // No specialization: any argument goes through doGeneric with the uncached interop library.
      return doGeneric(arguments, index, heap, INTEROP_LIBRARY_.getUncached());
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
