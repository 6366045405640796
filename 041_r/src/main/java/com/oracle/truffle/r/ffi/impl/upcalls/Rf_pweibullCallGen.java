/*
 * Registers the `InteropLibrary` implementation for `Rf_pweibullCall` and supplies two variants of
 * it. The cached variant starts with `state_` at 0. Its first `execute` goes through
 * `executeAndSpecialize`, which, under the library lock, builds one `ExecuteData` holding the
 * helper nodes and profiles, publishes it and sets bit 1. Later calls read that cache and forward
 * straight to `Rf_pweibullCall.execute`. The uncached variant passes uncached helpers on every
 * call and runs behind a Truffle boundary.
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
import com.oracle.truffle.r.runtime.nmath.distr.Weibull;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(Rf_pweibullCall.class)
@SuppressWarnings("unused")
final class Rf_pweibullCallGen {

    /**
     * Resolved once. It is used only inside assertions, to check that a receiver does not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so that interop messages sent to an `Rf_pweibullCall`
        // resolve to the exports below.
        LibraryExport.register(Rf_pweibullCall.class, new InteropLibraryExports());
    }

    private Rf_pweibullCallGen() {
    }

    @GeneratedBy(Rf_pweibullCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pweibullCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_pweibullCall;
            // A new `Uncached` instance is created for each request; it holds no per-receiver
            // state.
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_pweibullCall;
            return new Cached();
        }

        @GeneratedBy(Rf_pweibullCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means nothing is cached yet, and bit 1 means `execute_cache` has been filled. The
             * field is volatile so that other threads see the published state.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily, under the lock, on the first specialization and then reused.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_pweibullCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null  : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // `Rf_pweibullCall` is final, so this `instanceof` test accepts exactly that
                // class.
                return receiver_ instanceof Rf_pweibullCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_pweibullCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pweibullCall typedReceiver_ = (Rf_pweibullCall) receiver_;
                int state_0 = state_;
                // Both the state bit and the cache reference are checked before the fast path is
                // taken. Otherwise control falls through to specialization.
                if (state_0 != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        return typedReceiver_.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Specializing changes compilation-final fields, so compiled code that assumed the
                // old state is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typedReceiver_, arguments);
            }

            private Object executeAndSpecialize(Rf_pweibullCall typedReceiver_, Object[] arguments) {
                // The library lock serializes specialization. `state_` is not rechecked after
                // locking, so a thread that waited builds a fresh `ExecuteData` and replaces the
                // cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    // `insert` adopts the new holder as a child of this library node so that its
                    // own children join the node tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    if (truffleRLanguageContextReference_ == null) {
                        truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                    // `insertAccessor` exposes `Node.insert`, which is protected, so the holder
                    // can adopt the child node created here.
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    s0_.function_ = Weibull.PWeibull.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleNode__ = typedReceiver_.upCallsImpl.createHandleUpCallExceptionNode();
                        // The handler is typed as an interface, so it is adopted only when it is
                        // actually a `Node`. The reference is stored either way.
                        if (handleNode__ instanceof Node) {
                            s0_.insertAccessor((Node) handleNode__);
                        }
                        s0_.handleExceptionNode_ = handleNode__;
                    }
                    // The cache is written before the state bit. A reader that sees `state_`
                    // non-zero still checks the cache for null.
                    execute_cache = s0_;
                    state_ = state_0 = state_0 | 1;
                    // The lock is released before the upcall runs, so the computation does not
                    // hold it. Clearing `hasLock` stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return typedReceiver_.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if an exception was thrown before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports `UNINITIALIZED` until the first specialization and `MONOMORPHIC` after it,
             * since only one specialization exists.
             */
            public NodeCost getCost() {
                int state_0 = state_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_pweibullCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Weibull.PWeibull function_;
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

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_pweibullCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once, when the instance is constructed, rather than per call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_pweibullCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null  : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_pweibullCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached library cannot be inserted into a node tree, so it can be used from
                // any call site.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pweibullCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pweibullCall typedReceiver_ = (Rf_pweibullCall) receiver_;
                // Supplies the uncached form of every helper. The uncached value and branch
                // profiles record nothing, so no specialization takes place.
                return typedReceiver_.execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Weibull.PWeibull.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), typedReceiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
