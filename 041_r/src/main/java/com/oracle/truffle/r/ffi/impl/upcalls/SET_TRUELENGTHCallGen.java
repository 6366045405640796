/*
 * Lets the SET_TRUELENGTHCall up-call object be called through Truffle's InteropLibrary, with a
 * cached path and an uncached path. When the class loads it registers an export that creates
 * Cached or Uncached library instances. The Cached instance specializes once under the node lock.
 * That step creates an FFIUnwrapNode, a SET_TRUELENGTHNode, class and branch profiles and the
 * exception handler node, and keeps them in one holder for reuse. The Uncached instance passes
 * uncached versions of the same helpers, and both paths end in SET_TRUELENGTHCall.execute.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Only static registration state lives here; the private constructor keeps the class from being
 * instantiated.
 */
@GeneratedBy(SET_TRUELENGTHCall.class)
final class SET_TRUELENGTHCallGen {

  private SET_TRUELENGTHCallGen() {
  }

  /**
   * Consulted only by the accepts assertions, which require that a SET_TRUELENGTHCall receiver
   * does not also request dynamic dispatch.
   */
  private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

  static {
    // Class initialization registers the export, so SET_TRUELENGTHCall is executable through
    // InteropLibrary only after this runs.
    LibraryExport.register(SET_TRUELENGTHCall.class, new InteropLibraryExports());
  }

  @GeneratedBy(SET_TRUELENGTHCall.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

    private InteropLibraryExports() {
      super(InteropLibrary.class, SET_TRUELENGTHCall.class, false);
    }

    @Override
    protected InteropLibrary createUncached(Object receiver) {
      assert receiver instanceof SET_TRUELENGTHCall;
      InteropLibrary uncached = new Uncached();
      return uncached;
    }

    @Override
    protected InteropLibrary createCached(Object receiver) {
      assert receiver instanceof SET_TRUELENGTHCall;
      return new Cached();
    }

    @GeneratedBy(SET_TRUELENGTHCall.class)
    private static final class Cached extends InteropLibrary {

      @CompilationFinal private volatile int stateBits;
      /**
       * Looked up lazily during specialization and then read by the fast path without another
       * lookup.
       */
      @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
      @Child private ExecuteData executeCache;

      Cached() {
      }

      @SuppressWarnings("hiding")
      @Override
      public boolean accepts(Object receiver) {
        assert !(receiver instanceof SET_TRUELENGTHCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        // Any SET_TRUELENGTHCall is accepted, because the cached state does not depend on which
        // instance is the receiver.
        return receiver instanceof SET_TRUELENGTHCall;
      }

      @SuppressWarnings("hiding")
      @Override
      public boolean isExecutable(Object receiver) {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        return ((SET_TRUELENGTHCall) receiver).isExecutable();
      }

      @SuppressWarnings("hiding")
      @Override
      public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SET_TRUELENGTHCall call = (SET_TRUELENGTHCall) receiver;
        int state = stateBits;
        // The fast path needs both the active bit and a non-null cache; if either is missing, the
        // call falls through to specialization.
        if (state != 0) /* is-active */ {
          ExecuteData s0_ = executeCache;
          if (s0_ != null) {
            TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef_ = (TruffleLanguage.ContextReference<RContext>) contextRef;
            return call.execute(arguments, s0_.xUnwrap, ctxRef_, s0_.node, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
          }
        }
        // Compiled code built for the unspecialized state is dropped, so the specialized state is
        // compiled afresh.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(call, arguments);
      }

      /**
       * Builds a new ExecuteData while holding the node lock. It publishes the holder before
       * setting the active bit, then unlocks and runs the real call with the new nodes.
       */
      private Object executeAndSpecialize(SET_TRUELENGTHCall call, Object[] arguments) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        try {
          TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
          // The holder is adopted first, so children inserted into it afterwards become part of
          // this library's tree.
          ExecuteData s0_ = super.insert(new ExecuteData());
          s0_.xUnwrap = s0_.insertAccessor(FFIUnwrapNode.create());
          TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
          if (contextRef == null) {
            this.truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
          }
          ctxRef_ = (TruffleLanguage.ContextReference<RContext>) contextRef;
          // The SET_TRUELENGTHNode is created once per specialization and then reused by every
          // cached call.
          s0_.node = s0_.insertAccessor(MiscNodes.SET_TRUELENGTHNode.create());
          s0_.upCallProfile = ValueProfile.createClassProfile();
          s0_.ctxProfile = ValueProfile.createClassProfile();
          s0_.controlFlowExBranch = BranchProfile.create();
          s0_.errorExBranch = BranchProfile.create();
          UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
          // Adopted as a child only when the handler is a Node; the field is assigned in either
          // case.
          if (handleExceptionNode__ instanceof Node) {
            s0_.insertAccessor((Node) handleExceptionNode__);
          }
          s0_.handleExceptionNode = handleExceptionNode__;
          // executeCache is written before stateBits, so the active bit is set only once the
          // holder is complete.
          executeCache = s0_;
          state = state | 0b1 /* add-active */;
          stateBits = state;
          // Unlocking before the up-call keeps the lock out of the call's execution. hasLock=false
          // stops the finally block from releasing it again.
          lock.unlock();
          hasLock = false;
          return call.execute(arguments, s0_.xUnwrap, ctxRef_, s0_.node, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
        } finally {
          // Acts only when setup threw while the lock was still held.
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      @SuppressWarnings("hiding")
      @Override
      public NodeCost getCost() {
        // UNINITIALIZED before the first call and MONOMORPHIC after it, because the state never
        // grows beyond the one bit.
        int state = stateBits;
        if (state == 0b0 /* is-uninitialized */) {
          return NodeCost.UNINITIALIZED;
        } else {
          return NodeCost.MONOMORPHIC;
        }
      }

      @GeneratedBy(SET_TRUELENGTHCall.class)
      private static final class ExecuteData extends Node {

        @Child FFIUnwrapNode xUnwrap;
        @Child MiscNodes.SET_TRUELENGTHNode node;
        @CompilationFinal ValueProfile upCallProfile;
        @CompilationFinal ValueProfile ctxProfile;
        @CompilationFinal BranchProfile controlFlowExBranch;
        @CompilationFinal BranchProfile errorExBranch;
        @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

        ExecuteData() {
        }

        @Override
        public NodeCost getCost() {
          // NONE keeps this holder out of cost reporting as a separate specialization.
          return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
          return (T) super.insert(node);
        }
      }
    }

    @GeneratedBy(SET_TRUELENGTHCall.class)
    private static final class Uncached extends InteropLibrary {

      /**
       * Fixed at construction; the cached variant looks its reference up on first use instead.
       */
      private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

      Uncached() {
      }

      @SuppressWarnings("hiding")
      @TruffleBoundary
      @Override
      public boolean accepts(Object receiver) {
        assert !(receiver instanceof SET_TRUELENGTHCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return receiver instanceof SET_TRUELENGTHCall;
      }

      @Override
      public boolean isAdoptable() {
        return false;
      }

      @SuppressWarnings("hiding")
      @Override
      public NodeCost getCost() {
        // MEGAMORPHIC marks this as the unspecialized path that handles any receiver.
        return NodeCost.MEGAMORPHIC;
      }

      @SuppressWarnings("hiding")
      @TruffleBoundary
      @Override
      public boolean isExecutable(Object receiver) {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        return ((SET_TRUELENGTHCall) receiver).isExecutable();
      }

      @SuppressWarnings("hiding")
      @TruffleBoundary
      @Override
      public Object execute(Object receiver, Object... arguments) {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        SET_TRUELENGTHCall call = (SET_TRUELENGTHCall) receiver;
        // Uses the uncached SET_TRUELENGTHNode and the uncached no-op profiles, with a handler
        // taken from the receiver's up-call implementation.
        return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, MiscNodesFactory.SET_TRUELENGTHNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
            BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
      }
    }
  }
}
