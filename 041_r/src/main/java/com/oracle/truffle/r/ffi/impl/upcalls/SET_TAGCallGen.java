/*
 * Lets the SET_TAGCall up-call object be called through Truffle's InteropLibrary, with a cached
 * node-based path and an uncached path. When the class loads it registers an export whose factory
 * methods hand out either a Cached or an Uncached library instance. The Cached instance
 * specializes under the node lock on its first execute. That step builds two FFIUnwrapNode
 * children, class profiles, branch profiles and an exception handler node, then reuses them on
 * every later call. Both paths end in SET_TAGCall.execute: the Cached path passes the stored
 * nodes, and the Uncached path passes shared uncached instances.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the interop export; the private constructor means it is never instantiated, and only
 * its static state is used.
 */
@GeneratedBy(SET_TAGCall.class)
final class SET_TAGCallGen {

  private SET_TAGCallGen() {
  }

  /**
   * Used only inside the accepts assertions, to check that a SET_TAGCall receiver does not also
   * ask for dynamic dispatch.
   */
  private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

  static {
    // Runs when this class is initialized, so the export for SET_TAGCall exists only once this
    // class has been loaded.
    LibraryExport.register(SET_TAGCall.class, new InteropLibraryExports());
  }

  @GeneratedBy(SET_TAGCall.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

    private InteropLibraryExports() {
      super(InteropLibrary.class, SET_TAGCall.class, false);
    }

    @Override
    protected InteropLibrary createUncached(Object receiver) {
      assert receiver instanceof SET_TAGCall;
      InteropLibrary uncached = new Uncached();
      return uncached;
    }

    @Override
    protected InteropLibrary createCached(Object receiver) {
      assert receiver instanceof SET_TAGCall;
      return new Cached();
    }

    @GeneratedBy(SET_TAGCall.class)
    private static final class Cached extends InteropLibrary {

      @CompilationFinal private volatile int stateBits;
      /**
       * Looked up once, on the first specialization, and reused by the fast path afterwards.
       */
      @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
      @Child private ExecuteData executeCache;

      Cached() {
      }

      @SuppressWarnings("hiding")
      @Override
      public boolean accepts(Object receiver) {
        assert !(receiver instanceof SET_TAGCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        // Accepts any SET_TAGCall instance, so one cached library serves every receiver of that
        // class.
        return receiver instanceof SET_TAGCall;
      }

      @SuppressWarnings("hiding")
      @Override
      public boolean isExecutable(Object receiver) {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        return ((SET_TAGCall) receiver).isExecutable();
      }

      @SuppressWarnings("hiding")
      @Override
      public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SET_TAGCall call = (SET_TAGCall) receiver;
        // stateBits is volatile, so it is read once into a local and then tested.
        int state = stateBits;
        if (state != 0) /* is-active */ {
          ExecuteData s0_ = executeCache;
          // The null check guards against seeing the active bit before a usable cache; if either
          // test fails, control drops into specialization.
          if (s0_ != null) {
            TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef_ = (TruffleLanguage.ContextReference<RContext>) contextRef;
            return call.execute(arguments, s0_.xUnwrap, s0_.yUnwrap, ctxRef_, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
          }
        }
        // Invalidates compiled code that assumed the uninitialized state, so it is recompiled with
        // the new cache.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(call, arguments);
      }

      /**
       * Under the node lock, it builds a new ExecuteData, inserts its child nodes, stores it in
       * executeCache and only then sets the active bit. The lock is released before the actual
       * up-call runs.
       */
      private Object executeAndSpecialize(SET_TAGCall call, Object[] arguments) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        try {
          TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
          // insert adopts the holder into this library's node tree, so the children added to it
          // through insertAccessor are adopted too.
          ExecuteData s0_ = super.insert(new ExecuteData());
          s0_.xUnwrap = s0_.insertAccessor(FFIUnwrapNode.create());
          s0_.yUnwrap = s0_.insertAccessor(FFIUnwrapNode.create());
          TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
          if (contextRef == null) {
            this.truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
          }
          ctxRef_ = (TruffleLanguage.ContextReference<RContext>) contextRef;
          s0_.upCallProfile = ValueProfile.createClassProfile();
          s0_.ctxProfile = ValueProfile.createClassProfile();
          s0_.controlFlowExBranch = BranchProfile.create();
          s0_.errorExBranch = BranchProfile.create();
          UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
          // The handler is attached as a child only when it really is a Node; the field is still
          // set either way.
          if (handleExceptionNode__ instanceof Node) {
            s0_.insertAccessor((Node) handleExceptionNode__);
          }
          s0_.handleExceptionNode = handleExceptionNode__;
          executeCache = s0_;
          state = state | 0b1 /* add-active */;
          stateBits = state;
          // Released before call.execute so the up-call never runs while this library's lock is
          // held. Clearing hasLock keeps the finally block from unlocking a second time.
          lock.unlock();
          hasLock = false;
          return call.execute(arguments, s0_.xUnwrap, s0_.yUnwrap, ctxRef_, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
        } finally {
          // Reached with the lock still held only when setup throws before the explicit unlock.
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      @SuppressWarnings("hiding")
      @Override
      public NodeCost getCost() {
        // Reports UNINITIALIZED until the first specialization and MONOMORPHIC afterwards, because
        // there is only one specialization.
        int state = stateBits;
        if (state == 0b0 /* is-uninitialized */) {
          return NodeCost.UNINITIALIZED;
        } else {
          return NodeCost.MONOMORPHIC;
        }
      }

      @GeneratedBy(SET_TAGCall.class)
      private static final class ExecuteData extends Node {

        @Child FFIUnwrapNode xUnwrap;
        @Child FFIUnwrapNode yUnwrap;
        @CompilationFinal ValueProfile upCallProfile;
        @CompilationFinal ValueProfile ctxProfile;
        @CompilationFinal BranchProfile controlFlowExBranch;
        @CompilationFinal BranchProfile errorExBranch;
        @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

        ExecuteData() {
        }

        @Override
        public NodeCost getCost() {
          // NONE keeps this holder from counting as its own specialized node in cost reports.
          return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
          return (T) super.insert(node);
        }
      }
    }

    @GeneratedBy(SET_TAGCall.class)
    private static final class Uncached extends InteropLibrary {

      /**
       * Resolved once, when the instance is constructed, instead of lazily as in Cached.
       */
      private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

      Uncached() {
      }

      @SuppressWarnings("hiding")
      @TruffleBoundary
      @Override
      public boolean accepts(Object receiver) {
        assert !(receiver instanceof SET_TAGCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return receiver instanceof SET_TAGCall;
      }

      @Override
      public boolean isAdoptable() {
        // Returning false keeps this instance from being adopted into a node tree, so it can be
        // shared across callers.
        return false;
      }

      @SuppressWarnings("hiding")
      @Override
      public NodeCost getCost() {
        return NodeCost.MEGAMORPHIC;
      }

      @SuppressWarnings("hiding")
      @TruffleBoundary
      @Override
      public boolean isExecutable(Object receiver) {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        return ((SET_TAGCall) receiver).isExecutable();
      }

      @SuppressWarnings("hiding")
      @TruffleBoundary
      @Override
      public Object execute(Object receiver, Object... arguments) {
        assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        SET_TAGCall call = (SET_TAGCall) receiver;
        // Both unwrap arguments use the same uncached FFIUnwrapNode. The two value profiles and
        // the two branch profiles are uncached no-op profiles.
        return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(),
            BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
      }
    }
  }
}
