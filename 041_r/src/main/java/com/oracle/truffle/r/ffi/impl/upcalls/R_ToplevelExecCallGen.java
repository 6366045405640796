/*
 * Implements the InteropLibrary messages for R_ToplevelExecCall and registers them in a static
 * initializer. The Cached variant starts with stateBits at 0. Its first execute leaves compiled
 * code and, under the library lock, builds one ExecuteData node holding the child nodes and
 * profiles, then stores it and sets bit 0. Later calls read stateBits and executeCache and forward
 * straight to R_ToplevelExecCall.execute. The Uncached variant cannot be adopted and passes shared
 * uncached nodes and profiles on every call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_ToplevelExecCall.class)
@SuppressWarnings("unused")
final class R_ToplevelExecCallGen {
  /**
   * Used only inside assertions, to check that an R_ToplevelExecCall receiver does not also
   * declare dynamic dispatch.
   */
  private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

  static {
    // Binds these exports to the R_ToplevelExecCall class so that InteropLibrary lookups for its
    // instances resolve to Cached or Uncached below.
    LibraryExport.register(R_ToplevelExecCall.class,
        new InteropLibraryExports());
  }

  private R_ToplevelExecCallGen() {
  }

  @GeneratedBy(R_ToplevelExecCall.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
    private InteropLibraryExports() {
      super(InteropLibrary.class, R_ToplevelExecCall.class, false);
    }

    @Override
    protected InteropLibrary createUncached(Object receiver) {
      assert receiver instanceof R_ToplevelExecCall;
      InteropLibrary uncached = new Uncached();
      return uncached;
    }

    @Override
    protected InteropLibrary createCached(Object receiver) {
      assert receiver instanceof R_ToplevelExecCall;
      return new Cached();
    }

    @GeneratedBy(R_ToplevelExecCall.class)
    private static final class Cached extends InteropLibrary {
      /**
       * Zero means no specialization yet, and bit 0 means executeCache is installed. Because the
       * field is compilation-final, compiled code treats it as a constant, which is why execute
       * invalidates before changing it.
       */
      @CompilerDirectives.CompilationFinal
      private volatile int stateBits;

      /**
       * Looked up on the first specialization and reused afterwards, so lookupContextReference
       * runs at most once per Cached instance.
       */
      @CompilerDirectives.CompilationFinal
      private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

      @Node.Child
      private ExecuteData executeCache;

      Cached() {
      }

      @Override
      public boolean accepts(Object receiver_) {
        // With assertions enabled, this rejects a receiver that would also dispatch dynamically;
        // otherwise only the instanceof check decides.
        assert !(receiver_ instanceof R_ToplevelExecCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return receiver_ instanceof R_ToplevelExecCall;
      }

      @Override
      public boolean isExecutable(Object receiver_) {
        assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        R_ToplevelExecCall receiverAsserted = (R_ToplevelExecCall) receiver_;
        return receiverAsserted.isExecutable();
      }

      @Override
      public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        R_ToplevelExecCall receiverAsserted = (R_ToplevelExecCall) receiver_;
        int state_ = this.stateBits;
        // The fast path needs both the state bit and a non-null cache; if either is missing,
        // control falls through to specialization.
        if (state_ != 0) {
          ExecuteData s0_ = this.executeCache;
          if (s0_ != null) {
            TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
            return receiverAsserted.execute(arguments, s0_.materializeNode, s0_.toNativeWrapperNode, contextRef, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
          }
        }
        // Invalidates compiled code before the specialization step writes compilation-final
        // fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiverAsserted, arguments);
      }

      private Object executeAndSpecialize(R_ToplevelExecCall receiverAsserted, Object[] arguments) {
        // The lock makes reading stateBits, building the cache and setting the state bit one step
        // for concurrent first calls on this node.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          int state_ = stateBits;
          TruffleLanguage.ContextReference<RContext> contextRef = null;
          // insert adopts the holder as a child of this library node; insertAccessor then adopts
          // each child node under the holder.
          ExecuteData s0_ = super.insert(new ExecuteData());
          s0_.materializeNode = s0_.insertAccessor((FFIMaterializeNode.create()));
          s0_.toNativeWrapperNode = s0_.insertAccessor((FFIToNativeMirrorNode.create()));
          TruffleLanguage.ContextReference<RContext> contextRef_ = this.truffleRLanguageContextReference;
          // The context reference is fetched only if no earlier specialization already stored one.
          if (contextRef_ == null) {
            this.truffleRLanguageContextReference = contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
          }
          contextRef = contextRef_;
          s0_.upCallProfile = ValueProfile.createClassProfile();
          s0_.ctxProfile = ValueProfile.createClassProfile();
          s0_.controlFlowExBranch = BranchProfile.create();
          s0_.errorExBranch = BranchProfile.create();
          // Built from the receiver's own upCallsImpl. It is adopted only when the returned object
          // is a Node, because the declared interface type need not be one.
          UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode  = receiverAsserted.upCallsImpl.createHandleUpCallExceptionNode();
          if (handleExceptionNode instanceof Node) {
            s0_.insertAccessor((Node) handleExceptionNode);
          }
          s0_.handleExceptionNode = handleExceptionNode;
          // The cache is published before the state bit is set, and the fast path also null-checks
          // the cache.
          this.executeCache = s0_;
          state_ = state_ | 0b1 /* add-implicit-state */;
          this.stateBits = state_;
          // Unlocks before running the upcall so it does not execute while holding the lock;
          // clearing hasLock stops the finally block from unlocking a second time.
          lock.unlock();
          hasLock = false;
          return receiverAsserted.execute(arguments, s0_.materializeNode, s0_.toNativeWrapperNode, contextRef, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
        } finally {
          if (hasLock) {
            lock.unlock();
          }
        }
      }

      @Override
      public NodeCost getCost() {
        int state_ = stateBits;
        if (state_ == 0) {
          return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
      }

      @GeneratedBy(R_ToplevelExecCall.class)
      private static final class ExecuteData extends Node {
        @Node.Child
        FFIMaterializeNode materializeNode;
        @Node.Child
        FFIToNativeMirrorNode toNativeWrapperNode;
        @CompilerDirectives.CompilationFinal
        ValueProfile upCallProfile;
        @CompilerDirectives.CompilationFinal
        ValueProfile ctxProfile;
        @CompilerDirectives.CompilationFinal
        BranchProfile controlFlowExBranch;
        @CompilerDirectives.CompilationFinal
        BranchProfile errorExBranch;
        @Node.Child
        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

        ExecuteData() {
        }

        @Override
        public NodeCost getCost() {
          // A cost of NONE makes the holder itself add nothing to node cost reporting.
          return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
          // Gives the enclosing Cached code access to Node.insert, which is protected, so each
          // child is adopted under this holder.
          return super.insert(node);
        }
      }
    }

    @GeneratedBy(R_ToplevelExecCall.class)
    private static final class Uncached extends InteropLibrary {
      /**
       * Resolved once when the Uncached instance is created and shared by all of its execute
       * calls.
       */
      private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

      Uncached() {
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean accepts(Object receiver_) {
        assert !(receiver_ instanceof R_ToplevelExecCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return receiver_ instanceof R_ToplevelExecCall;
      }

      @Override
      public boolean isAdoptable() {
        // Returns false so this instance is never inserted into a node tree; it can be used from
        // any call site without specialization.
        return false;
      }

      @Override
      public NodeCost getCost() {
        return NodeCost.MEGAMORPHIC;
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean isExecutable(Object receiver_) {
        assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
        R_ToplevelExecCall receiverAsserted = (R_ToplevelExecCall) receiver_;
        return receiverAsserted.isExecutable();
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public Object execute(Object receiver_, Object... arguments) {
        assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
        R_ToplevelExecCall receiverAsserted = (R_ToplevelExecCall) receiver_;
        // Every call receives the shared uncached nodes and profiles plus the receiver's uncached
        // exception-handling node, so no per-call-site state is kept.
        return receiverAsserted.execute(arguments, (FFIMaterializeNode.getUncached()), (FFIToNativeMirrorNode.getUncached()), (this.truffleRLanguageContextReference), (ValueProfile.getUncached()), (ValueProfile.getUncached()), (BranchProfile.getUncached()), (BranchProfile.getUncached()), (receiverAsserted.upCallsImpl.getUncachedHandleUpCallExceptionNode()));
      }
    }
  }
}
