/*
 * Registers the InteropLibrary implementation for Rf_rbetaCall receivers in two forms that both
 * accept only that exact class and forward isExecutable and execute to it. The cached form starts
 * with state 0. Its first execute takes the lock, builds one ExecuteData child holding the nodes
 * and profiles that Rf_rbetaCall.execute needs, stores it and sets state bit 0b1. Later calls read
 * that cache without locking. The uncached form passes uncached singletons and a context reference
 * looked up once per instance.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.RBeta;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rbetaCall.class)
final class Rf_rbetaCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Class initialisation registers the export, which is how InteropLibrary finds an
        // implementation for Rf_rbetaCall receivers.
        LibraryExport.register(Rf_rbetaCall.class, new InteropLibraryExports());
    }

    private Rf_rbetaCallGen() {
    }

    @GeneratedBy(Rf_rbetaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rbetaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rbetaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rbetaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rbetaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means unspecialized and bit 0b1 means execute_cache is filled; volatile makes a
             * write done under the lock visible to lock-free readers in execute.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily on first specialization and reused by every later call through this
             * library instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds this call site's cached nodes and profiles; null until executeAndSpecialize
             * runs.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rbetaCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rbetaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_rbetaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rbetaCall call = (Rf_rbetaCall) receiver;
                InteropLibraryExports.Cached.ExecuteData s0_ = null;
                int state = state_;
                // Fast path needs both a nonzero state and a non-null cache; otherwise execution
                // falls through to specialization.
                if (state != 0) {
                    s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> s0_ctxRef__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = s0_ctxRef__;
                        return call.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that assumed the unspecialized state, so recompilation
                // sees the new cache and state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(Rf_rbetaCall call, Object[] arguments) {
                // The lock serialises specialization; hasLock records whether finally must still
                // release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the data holder as a child of this library node so its own
                    // children get a parent chain.
                    InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> s0_ctxRef__ = truffleRLanguageContextReference_;
                    // The context reference is looked up only once; a later specialization reuses
                    // the stored one.
                    if (s0_ctxRef__ == null) {
                        truffleRLanguageContextReference_ = s0_ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = s0_ctxRef__;
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction2Node.create()));
                    s0_.function_ = s0_.insertAccessor((RBeta.create()));
                    s0_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s0_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch_ = (BranchProfile.create());
                    s0_.errorExBranch_ = (BranchProfile.create());
                    // Created from the receiver's own upCallsImpl, and adopted into the tree only
                    // when it is a Node; either way it is stored for execute.
                    UpCallsRFFI.HandleUpCallExceptionNode tmp_handleExceptionNode_ = (call.upCallsImpl.createHandleUpCallExceptionNode());
                    if (tmp_handleExceptionNode_ instanceof Node) {
                        s0_.insertAccessor((Node) tmp_handleExceptionNode_);
                    }
                    s0_.handleExceptionNode_ = (tmp_handleExceptionNode_);
                    // The cache is written before the state bit, and the fast path also
                    // null-checks the cache before using it.
                    this.execute_cache = s0_;
                    // For example, state 0 becomes 0b1, after which getCost reports MONOMORPHIC
                    // instead of UNINITIALIZED.
                    this.state_ = state = state | 0b1;
                    // Released before the actual upcall so the upcall does not run while holding
                    // the lock; clearing hasLock stops finally from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if something threw before the unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_rbetaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2Node node_;
                @Node.Child RBeta function_;
                /**
                 * Profiles are not nodes, so they are compilation-final fields rather than adopted
                 * children.
                 */
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                    super();
                }

                @Override
                public NodeCost getCost() {
                    // The holder reports NONE so it adds no cost of its own to the tree's cost
                    // accounting.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt children
                    // into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_rbetaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached instance is created rather than on each call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Truffle boundaries keep the uncached paths out of compiled code, since nothing here
             * is specialized.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rbetaCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rbetaCall;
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
            @SuppressWarnings("static-method")
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rbetaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rbetaCall call = (Rf_rbetaCall) receiver;
                // Passes the uncached counterpart of each cached parameter, in the same order as
                // the cached path.
                return call.execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), RBeta.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

}
