/*
 * Makes `Rf_gammafnCall` objects answer the interop `isExecutable` and `execute` messages by
 * forwarding to `Rf_gammafnCall.execute`, supplying the gamma-function node, profiles and
 * exception handler that method expects. The cached variant builds all of those helpers on the
 * first `execute`, under the node lock, and stores them in one `ExecuteData` child node. Later
 * calls reuse that holder directly. The uncached variant passes the shared uncached instances of
 * each helper on every call instead. The static initializer registers the export with the library
 * system when this class is initialized.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_gammafnCall.class)
final class Rf_gammafnCallGen {

   /**
    * Used only inside the `accepts` assertions, to check that an `Rf_gammafnCall` receiver does
    * not also declare dynamic dispatch, which this export does not expect.
    */
   private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
   
    private Rf_gammafnCallGen() {
    }
    
    @GeneratedBy(Rf_gammafnCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_gammafnCall.class, false);
        }
        
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only type-checked here; a new `Uncached` instance is returned on
            // each call.
            assert receiver instanceof Rf_gammafnCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_gammafnCall;
            return new Cached();
        }

        
        @GeneratedBy(Rf_gammafnCall.class)
        private static final class Cached extends InteropLibrary {
        
            /**
             * Zero means not yet specialized, and bit `0b1` means `execute_cache` is filled.
             * Because the field is compilation-final, compiled code treats it as constant, so it
             * is only changed after deoptimizing.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The single cached specialization, adopted as a child so its nodes belong to this
             * library's tree.
             */
            @Node.Child private ExecuteData execute_cache;
            
            Cached() {
            }
            
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_gammafnCall) || ((DynamicDispatchLibrary) (Object) Rf_gammafnCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_gammafnCall;
            }
            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_gammafnCall arg0Value = (Rf_gammafnCall) arg0Value_;
                return arg0Value.isExecutable();
            }
            @Override
            public Object execute(Object arg0Value_, java.lang.Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_gammafnCall arg0Value = (Rf_gammafnCall) arg0Value_;
                {
                    int state = state_;
                    // Fast path: once the state bit is set and the holder exists, the cached
                    // helpers are passed straight to the receiver.
                    if (state != 0 /* is-active execute(Object, Object[]) */) {
                        ExecuteData s1_ = this.execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                    // Deoptimizes before specializing, because `executeAndSpecialize` writes
                    // compilation-final fields that compiled code may have folded as constants.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
            }
            
            private Object executeAndSpecialize(Rf_gammafnCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization, so concurrent first calls do not interleave
                // their writes to the cache and state fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                   TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is adopted first so that the `insertAccessor` calls below attach
                    // its children under an already adopted parent.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                     {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The language context reference is looked up only once and then kept for
                        // every later call.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.GammafnNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the `upCallsImpl` of the receiver that
                    // triggers specialization. `accepts` checks only the type, so later receivers
                    // reuse this same handler.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = ((Rf_gammafnCall)arg0Value).upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type is an interface, so it is adopted as a child only when the
                    // concrete object is actually a `Node`.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The holder is stored before the state bit is set. The fast path tests both
                    // the state and a non-null cache before using it.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1 /* add-active execute(Object, Object[]) */;
                    // The lock is released before the upcall runs, so the R-side work does not
                    // hold it. Clearing `hasLock` stops the `finally` block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
            /**
             * Reports `UNINITIALIZED` until the first `execute` specializes, then `MONOMORPHIC`,
             * because there is exactly one cached case.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
            
            @GeneratedBy(Rf_gammafnCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child MathFunctionsNodes.GammafnNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                
                ExecuteData() {
                }
                
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
                
                <T extends Node> T insertAccessor(T nodeToInsert) {
                    return super.insert(nodeToInsert);
                }
            }
        }
        @GeneratedBy(Rf_gammafnCall.class)
        private static final class Uncached extends InteropLibrary {
             
            /**
             * Resolved once, when the uncached library is constructed, and shared by every call
             * made through it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            
            Uncached() {
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof Rf_gammafnCall) || ((DynamicDispatchLibrary) (Object) Rf_gammafnCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value_ instanceof Rf_gammafnCall;
            }
            @Override
            public boolean isAdoptable() {
                return false;
            }
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
            
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_gammafnCall arg0Value = (Rf_gammafnCall) arg0Value_;
                return arg0Value.isExecutable();
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, java.lang.Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_gammafnCall arg0Value = (Rf_gammafnCall) arg0Value_;
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                // Every helper is an uncached singleton obtained on each call, so nothing is
                // specialized or profiled on this path.
                return arg0Value.execute(arg1Value, ctxRef__, MathFunctionsNodes.GammafnNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    static {
        // Registration is keyed by receiver class, so interop lookups for `Rf_gammafnCall` find
        // these exports once this class has been initialized.
        LibraryExport.register(Rf_gammafnCall.class, new InteropLibraryExports());
    }
}
