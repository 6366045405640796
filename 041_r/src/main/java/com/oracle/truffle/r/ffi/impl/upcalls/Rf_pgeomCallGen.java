package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Geom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pgeomCall.class)
@SuppressWarnings("unused")
final class Rf_pgeomCallGen {

    private Rf_pgeomCallGen() {
    }

    /**
     * Looked up once and used only by the accepts assertions, which require that no Rf_pgeomCall
     * receiver asks for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // After this registration, InteropLibrary requests for Rf_pgeomCall receivers are served
        // by InteropLibraryExports.
        LibraryExport.register(Rf_pgeomCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_pgeomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pgeomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pgeomCall;
            // A fresh Uncached is returned each time; it keeps no reference to the receiver, which
            // is only type-checked.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pgeomCall;
            // Each cached library begins unspecialized and fills its own cache on its first
            // execute.
            return new Cached();
        }

        @GeneratedBy(Rf_pgeomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until executeAndSpecialize finishes, then bit 0b1. Being volatile, the bit is
             * never seen ahead of the cache stored before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Set once, under the lock, the first time the library specializes.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the node, function, profiles and exception handler passed to
             * Rf_pgeomCall.execute; null until specialization.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pgeomCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any Rf_pgeomCall is accepted, so the handler built from the first receiver's
                // upCallsImpl is shared by all later receivers at this site.
                return receiver instanceof Rf_pgeomCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pgeomCall rec = (Rf_pgeomCall) receiver;
                return rec.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object[] arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pgeomCall arg0Value = (Rf_pgeomCall) arg0Value_;
                int state = state_;
                // Uses the cache only when both the active bit and the cache are present;
                // otherwise control drops to specialization below.
                if (state != 0 /* is-active */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Drops compiled code that assumed no specialization, then fills the cache in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_pgeomCall arg0Value, Object[] arg1Value) {
                // Holding the library lock while building the cache keeps concurrent first calls
                // from each inserting their own ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    ctxRef__ = this.truffleRLanguageContextReference_;
                    // A context reference stored by an earlier call is kept; the lookup runs only
                    // when none is stored.
                    if (ctxRef__ == null) {
                        ctxRef__ = lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference_ = ctxRef__;
                    }
                    // Inserting the holder into this library adopts it, which lets insertAccessor
                    // adopt the RandFunction2_2Node and handler beneath it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    s1_.function_ = Geom.PGeom.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    {
                        // Built from the receiver's upCallsImpl. The handler is adopted as a child
                        // only if it is a Node, but it is stored in the cache in all cases.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode___ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode___);
                        }
                        s1_.handleExceptionNode_ = (handleExceptionNode___);
                    }
                    // The cache must be set before the volatile state_ write, so the fast path
                    // never sees bit 0b1 without it.
                    execute_cache = s1_;
                    state_ = state = state | 0b1 /* add-active */;
                    // The upcall runs outside the lock, and hasLock is cleared so the finally
                    // block does not release it again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if an exception escaped while the cache was
                    // being built.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED before the first execute and MONOMORPHIC once the single
                // cache entry exists.
                if (state == 0 /* non-active */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_pgeomCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilationFinal Geom.PGeom function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings({"unchecked", "unused"})
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_pgeomCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up when this Uncached is constructed and reused for all of its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pgeomCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pgeomCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are shared outside any node tree and therefore refuse
                // adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it serves any receiver without per-site
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pgeomCall rec = (Rf_pgeomCall) receiver;
                return rec.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object[] arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pgeomCall arg0Value = (Rf_pgeomCall) arg0Value_;
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Geom.PGeom.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
