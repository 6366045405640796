/*
 * Lets Rf_asRealCall objects answer InteropLibrary messages by registering an export with two
 * implementations. The cached one builds its helper nodes and profiles on the first execute and
 * reuses them afterwards. The uncached one fetches shared uncached helpers on every call. Both
 * forward execute to Rf_asRealCall.execute with the argument array plus those helpers. In the
 * cached variant, one ExecuteData child node holds all the helpers, and bit 0 of stateBits records
 * that it has been built.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_asRealCall.class)
final class Rf_asRealCallGen {
  
  private Rf_asRealCallGen() {
  }
  
  /**
   * Resolved once and used only inside the accepts assertions, to check that an accepted receiver
   * does not also use dynamic dispatch.
   */
  private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
  
  static {
    // Runs when this class is initialised, so InteropLibrary lookups for Rf_asRealCall receivers
    // can find these exports.
    LibraryExport.register(Rf_asRealCall.class, new InteropLibraryExports());
  }
  
  @GeneratedBy(Rf_asRealCall.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
    
    private InteropLibraryExports() {
      super(InteropLibrary.class, Rf_asRealCall.class, false);
    }
    
    @Override
    protected InteropLibrary createUncached(Object receiver) {
      assert receiver instanceof Rf_asRealCall;
      InteropLibrary uncached = new Uncached();
      return uncached;
    }
    
    @Override
    protected InteropLibrary createCached(Object receiver) {
      assert receiver instanceof Rf_asRealCall;
      return new Cached();
    }
    
    @GeneratedBy(Rf_asRealCall.class)
    private static final class Cached extends InteropLibrary {
      
      /**
       * Stays null until executeAndSpecialize fills it, so the fast path in execute checks it as
       * well as stateBits.
       */
      @Node.Child private ExecuteData executeCache;
      /**
       * Is 0 while uninitialised and has bit 0 set once executeCache is published; the compiler
       * treats it as constant until invalidated.
       */
      @CompilerDirectives.CompilationFinal private volatile int stateBits;
      /**
       * Looked up at most once, under the lock in executeAndSpecialize, and then kept for every
       * later call.
       */
      @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
      
      Cached() {
      }
      
      @Override
      public boolean accepts(Object arg0) {
        assert !(arg0 instanceof Rf_asRealCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        // Uses instanceof, so subclass instances of Rf_asRealCall are accepted too.
        return arg0 instanceof Rf_asRealCall;
      }
      
      @Override
      public boolean isExecutable(Object arg0) {
        assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        return ((Rf_asRealCall) arg0).isExecutable();
      }
      
      @Override
      public Object execute(Object arg0, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        Rf_asRealCall that = (Rf_asRealCall) arg0;
        int state_0 = stateBits;
        // Fast path: it is taken only when the active bit is set and the cache is present;
        // otherwise control falls through to specialisation.
        if (state_0 != 0 /* is-active */) {
          ExecuteData executeData_ = this.executeCache;
          if (executeData_ != null) {
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.truffleRLanguageContextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef__ = contextReference_;
            return that.execute(arg1, executeData_.xUnwrap_, ctxRef__, executeData_.callNode_, executeData_.callTarget_, executeData_.upCallProfile_, executeData_.ctxProfile_, executeData_.controlFlowExBranch_, executeData_.errorExBranch_, executeData_.handleExceptionNode_);
          }
        }
        // Reaching this line means the cache is not built yet; compiled code is discarded because
        // the node tree is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(that, arg1);
      }
      
      private Object executeAndSpecialize(Rf_asRealCall that, Object[] arg1) {
        // The lock serialises specialisation, so two threads cannot both insert children into this
        // node at once.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
          int state_0 = stateBits;
          TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
          ExecuteData executeData_;
          // A fresh ExecuteData is adopted as a child, and every helper below is inserted into it
          // rather than into this node.
          executeData_ = super.insert(new ExecuteData());
          executeData_.xUnwrap_ = executeData_.insertAccessor((FFIUnwrapNode.create()));
          TruffleLanguage.ContextReference<RContext> contextReference_ = this.truffleRLanguageContextReference;
          if (contextReference_ == null) {
            this.truffleRLanguageContextReference = contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
          }
          
          ctxRef__ = contextReference_;
          executeData_.callNode_ = executeData_.insertAccessor((UpCallBaseFactory.CallNodeGen.create()));
          // The call target comes from Rf_asRealCall.createCallTarget for the current context, so
          // it needs the context reference resolved just above.
          executeData_.callTarget_ = that.createCallTarget(contextReference_.get());
          executeData_.upCallProfile_ = ValueProfile.createClassProfile();
          executeData_.ctxProfile_ = ValueProfile.createClassProfile();
          executeData_.controlFlowExBranch_ = BranchProfile.create();
          executeData_.errorExBranch_ = BranchProfile.create();
          UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = that.upCallsImpl.createHandleUpCallExceptionNode();
          // The handler is adopted as a child only when it is a Node; otherwise it is just stored.
          if (handleExceptionNode instanceof Node) {
            executeData_.insertAccessor((((Node) (handleExceptionNode))));
          }
          
          executeData_.handleExceptionNode_ = handleExceptionNode;
          // The cache is assigned before the active bit is set, so a reader that sees the bit also
          // finds the cache.
          this.executeCache = executeData_;
          state_0 = state_0 | 0b1 /* add-active */;
          this.stateBits = state_0;
          // The lock is released before the upcall runs, so the call itself never holds it;
          // clearing hasLock stops the finally block from unlocking a second time.
          lock.unlock();
          hasLock = false;
          return that.execute(arg1, executeData_.xUnwrap_, ctxRef__, executeData_.callNode_, executeData_.callTarget_, executeData_.upCallProfile_, executeData_.ctxProfile_, executeData_.controlFlowExBranch_, executeData_.errorExBranch_, executeData_.handleExceptionNode_);
        } finally {
          if (hasLock) {
            lock.unlock();
          }
        }
      }
      
      @Override
      public NodeCost getCost() {
        int state_0 = stateBits;
        // Reports UNINITIALIZED until the first specialisation and MONOMORPHIC after it, because
        // only one cache entry ever exists.
        if (state_0 == 0 /* is-state_0 0b0 == uninitialized */) {
          return NodeCost.UNINITIALIZED;
        } else {
          return NodeCost.MONOMORPHIC;
        }
      }
      
      @GeneratedBy(Rf_asRealCall.class)
      private static final class ExecuteData extends Node {
        
        @Node.Child FFIUnwrapNode xUnwrap_;
        @Node.Child UpCallBase.CallNode callNode_;
        @CompilerDirectives.CompilationFinal CallTarget callTarget_;
        @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
        @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
        @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
        @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
        @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
        
        ExecuteData() {
        }
        
        @Override
        public NodeCost getCost() {
          return NodeCost.NONE;
        }
        
        <T extends Node> T insertAccessor(T node) {
          return super.insert(node);
        }
      }
    }
    
    @GeneratedBy(Rf_asRealCall.class)
    private static final class Uncached extends InteropLibrary {
      
      private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
      
      Uncached() {
        // The context reference is resolved once, when this uncached library is created.
        this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
      }
      
      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean accepts(Object arg0) {
        assert !(arg0 instanceof Rf_asRealCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return arg0 instanceof Rf_asRealCall;
      }
      
      @Override
      public boolean isAdoptable() {
        // This library is shared and used without a parent, so it must never be inserted into a
        // node tree.
        return false;
      }
      
      @Override
      public NodeCost getCost() {
        return NodeCost.MEGAMORPHIC;
      }
      
      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean isExecutable(Object arg0) {
        assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
        return ((Rf_asRealCall) arg0).isExecutable();
      }
      
      @Override
      @CompilerDirectives.TruffleBoundary
      public Object execute(Object arg0, Object... arg1) {
        assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
        Rf_asRealCall that = (Rf_asRealCall) arg0;
        {
          TruffleLanguage.ContextReference<RContext> contextReference_ = this.truffleRLanguageContextReference;
          // Every call builds its call target through createCallTarget and passes uncached
          // profiles and helpers, so nothing is specialised here.
          return that.execute(arg1, (FFIUnwrapNodeGen.getUncached()), contextReference_, (UpCallBaseFactory.CallNodeGen.getUncached()), that.createCallTarget(contextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), that.upCallsImpl.getUncachedHandleUpCallExceptionNode());
        }
      }
    }
  }
  
}
