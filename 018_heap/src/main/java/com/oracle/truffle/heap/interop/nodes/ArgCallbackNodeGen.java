/*
 * A specializing node that turns the argument at index into a TruffleObject callback, given an
 * array of names. Four cases are tried in order: a missing argument, an argument the interop
 * library reports as executable, a string argument, and a generic fallback. For strings, the
 * expression text and the callback parseExpression builds from it are kept in a small per-node
 * cache. That cache is a linked list of ExpressionCachedData nodes, at most three long, built
 * under the node lock and walked without it on the fast path. Overflowing it switches the node to
 * the generic case, which drops the list for good; the uncached variant never caches expressions.
 */
package com.oracle.truffle.heap.interop.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.heap.interop.Args;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ArgCallback.class)
public final class ArgCallbackNodeGen extends ArgCallback {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Active bits: 0b1 missing, 0b10 executable, 0b100 expression cache, 0b1000 generic.
     */
    @CompilerDirectives.CompilationFinal
  private volatile int state;
    /**
     * Only bit 0b1 is used; it is set when the generic case replaces the expression cache.
     */
    @CompilerDirectives.CompilationFinal
  private volatile int exclude;
    /**
     * Library used by the executable guard; assigned when the executable case first activates.
     */
    @Node.Child
  private InteropLibrary executableInterop;
    /**
     * Head of the expression cache; new entries are prepended, so the most recently added string
     * is checked first.
     */
    @Node.Child
  private ExpressionCachedData expressionCache;
    /**
     * Created only when the generic case activates.
     */
    @Node.Child
  private InteropLibrary genericInterop;

    private ArgCallbackNodeGen() {
  }

    /**
     * The cache walk is unrolled in compiled code, and the three-entry limit bounds that
     * unrolling.
     */
    @ExplodeLoop
  public TruffleObject execute(Object[] arguments, int index, String[] names) throws UnsupportedTypeException {
    int currentState = state;
    if (currentState != 0) {
      if ((currentState & 0b1) != 0  /* is-active execute(Object[], int, String[]) */ && (Args.isMissing(arguments, index))) {
        return doMissing(arguments, index, names);
      } else if ((currentState & 0b10) != 0  /* is-active execute(Object[], int, String[]) */ && (!Args.isMissing(arguments, index)) && (ArgCallback.isExecutable(arguments, index, executableInterop))) {
        return doExecutable(arguments, index, names, executableInterop);
      } else if ((currentState & 0b100) != 0  /* is-active execute(Object[], int, String[]) */ && (!Args.isMissing(arguments, index))) {
        ExpressionCachedData s2_ = expressionCache;
        while (s2_ != null) {
          // An entry matches only when the argument is a string whose expression text equals the
          // cached one, so its pre-parsed callback can be reused.
          if ((ArgCallback.isString(arguments, index, s2_.interop)) && (s2_.expression.equals(ArgCallback.expression(arguments, index, s2_.interop)))) {
            return doExpressionCached(arguments, index, names, s2_.interop, s2_.expression, s2_.callback);
          }
          s2_ = s2_.next;
        }
      }
      // Reached whenever no earlier case returned, including a cache miss; the generic case takes
      // any argument.
      if ((currentState & 0b1000) != 0  /* is-active execute(Object[], int, String[]) */) {
        return doGeneric(arguments, index, names, this.genericInterop);
      }
    }
    CompilerDirectives.transferToInterpreterAndInvalidate();
    return executeAndSpecialize(arguments, index, names);
  }

    private TruffleObject executeAndSpecialize(Object[] arguments, int index, String[] names) throws UnsupportedTypeException {
    Lock lock = getLock();
    boolean hasLock = true;
    lock.lock();
    try {
      int currentState = this.state;
      int exclude = this.exclude;
      // Missing arguments are never excluded, so this case can activate at any time.
      if (Args.isMissing(arguments, index)) {
        this.state = currentState = currentState | 0b1 /* add-active execute(Object[], int, String[]) */;
        lock.unlock();
        hasLock = false;
        return doMissing(arguments, index, names);
      }
      if (!Args.isMissing(arguments, index)) {
        // A new dispatched library is inserted to test the guard and is kept as executableInterop
        // only if the argument is executable.
        InteropLibrary executableInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched(3)));
        if ((ArgCallback.isExecutable(arguments, index, executableInterop_))) {
          this.executableInterop = (InteropLibrary) super.insert((executableInterop_));
          this.state = currentState = currentState | 0b10 /* add-active execute(Object[], int, String[]) */;
          lock.unlock();
          hasLock = false;
          return doExecutable(arguments, index, names, executableInterop_);
        }
      }
      // Expression caching is skipped permanently once exclude is set.
      if ((exclude == 0 /* is-notexcluded  */) && (!Args.isMissing(arguments, index))) {
        int count2_ = 0;
        ExpressionCachedData s2_ = expressionCache;
        // Entries are counted while searching for a match, so the limit check below knows the list
        // length.
        if ((currentState & 0b100 /* is-active execute(Object[], int, String[]) */) != 0) {
          while (s2_ != null && (!ArgCallback.isString(arguments, index, s2_.interop) || (!s2_.expression.equals(ArgCallback.expression(arguments, index, s2_.interop))))) {
            s2_ = s2_.next;
            count2_++;
          }
        }
        if (s2_ == null) {
          InteropLibrary interop = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched(3)));
          if ((ArgCallback.isString(arguments, index, interop))) {
            String expression = ArgCallback.expression(arguments, index, interop);
            if ((expression.equals(ArgCallback.expression(arguments, index, interop)))) {
              // Example: after the strings a, b and c the list holds three entries; a fourth
              // distinct string walks all three, count2_ reaches 3, no entry is added, and control
              // falls to the generic case.
              if (count2_ < (3)) {
                s2_ = (ExpressionCachedData) (super.insert(new ExpressionCachedData(expressionCache)));
                s2_.interop = s2_.insertAccessor((interop));
                s2_.expression = expression;
                // The expression is parsed once here, and the callback is reused by every later
                // call with the same text.
                s2_.callback = parseExpression(expression, names);
                // Entry fields are written before the fence and the head is published after it, so
                // a thread on the unlocked fast path that sees the new entry also sees its fields.
                MemoryFence.storeStore();
                expressionCache = s2_;
                this.state = currentState = currentState | 0b100 /* add-active execute(Object[], int, String[]) */;
              }
            }
          }
        }
        // s2_ is still null when the argument is not a string or the cache is full, and the
        // generic case is then used.
        if (s2_ != null) {
          lock.unlock();
          hasLock = false;
          return doExpressionCached(arguments, index, names, s2_.interop, s2_.expression, s2_.callback);
        }
      }
      {
        // The generic case replaces the cache: the list is dropped and bit 0b100 cleared, while
        // the missing and executable bits stay active.
        this.genericInterop = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched(3)));
        this.exclude = exclude = exclude | 0b1 /* add-exclude execute(Object[], int, String[]) */;
        this.expressionCache = null;
        this.state = currentState = (currentState & ~(0b100)) | 0b1000 /* add-active execute(Object[], int, String[]) */;
        lock.unlock();
        hasLock = false;
        return doGeneric(arguments, index, names, this.genericInterop);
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
      ExpressionCachedData s2_ = this.expressionCache;
      if ((s2_ == null || (s2_.next) == null)) {
        return NodeCost.MONOMORPHIC;
      }
    }
    return NodeCost.POLYMORPHIC;
  }

    public static ArgCallback create() {
    return new ArgCallbackNodeGen();
  }

    public static ArgCallback getUncached() {
    return UNCACHED;
  }

    @GeneratedBy(ArgCallback.class)
  private static final class Uncached extends ArgCallback {

    @Override
    @CompilerDirectives.TruffleBoundary
    public TruffleObject execute(Object[] arguments, int index, String[] names) throws UnsupportedTypeException {
      // Same order as the cached node minus the expression cache, so strings go straight to
      // doGeneric.
      if ((Args.isMissing(arguments, index))) {
        return doMissing(arguments, index, names);
      } else if ((!Args.isMissing(arguments, index)) && (ArgCallback.isExecutable(arguments, index, INTEROP_LIBRARY_.getUncached()))) {
        return doExecutable(arguments, index, names, INTEROP_LIBRARY_.getUncached());
      } else {
        return doGeneric(arguments, index, names, INTEROP_LIBRARY_.getUncached());
      }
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
    @GeneratedBy(ArgCallback.class)
  private static final class ExpressionCachedData extends Node {

    @Node.Child ExpressionCachedData next;
    @Node.Child InteropLibrary interop;
    @CompilerDirectives.CompilationFinal String expression;
    @CompilerDirectives.CompilationFinal TruffleObject callback;

    ExpressionCachedData(ExpressionCachedData next) {
      this.next = next;
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    <T extends Node> T insertAccessor(T node) {
      return super.insert(node);
    }

  }
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
}
