/*
 * Implements the InteropLibrary messages for Rf_pnchisqCall by forwarding them to that class's
 * isExecutable and execute. At class initialization it registers one export that builds either a
 * Cached library, which specializes on the first execute, or an Uncached one for the slow path.
 * Cached starts with state_ zero; the first execute takes the library lock, builds one ExecuteData
 * holding every cached node and profile, stores it, and then sets state_. After that, calls read
 * the stored ExecuteData and skip specialization. Uncached passes fresh uncached helpers on every
 * call and cannot be adopted into a tree.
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
import com.oracle.truffle.r.runtime.nmath.distr.PNChisq;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(Rf_pnchisqCall.class)
final class Rf_pnchisqCallGen {

    /**
     * Used only inside assertions in accepts, to check that receivers do not declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_pnchisqCallGen() {
    }

    static {
        // Runs once when this class initializes, so the export is known before any library for
        // Rf_pnchisqCall is created.
        LibraryExport.register(Rf_pnchisqCall.class, new LibraryExport[]{new Rf_pnchisqCallGen.InteropLibraryExports()});
    }

    /**
     * Factory that builds the cached and uncached InteropLibrary implementations for
     * Rf_pnchisqCall receivers.
     */
    @GeneratedBy(Rf_pnchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pnchisqCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Neither factory method reads the receiver except in this assert, so one cached
            // library can serve any Rf_pnchisqCall, since accepts only checks the class.
            assert receiver instanceof Rf_pnchisqCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pnchisqCall;
            return new Cached();
        }

        /**
         * Specializing library: state_ is 0 until the first execute and 1 after it, and
         * execute_cache holds the nodes built at that point.
         */
        @GeneratedBy(Rf_pnchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Volatile, so a thread that reads a nonzero state also sees the execute_cache written
             * before it in executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and reused by later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @Child private Rf_pnchisqCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pnchisqCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only Rf_pnchisqCall instances; any other receiver needs a different
                // library.
                return receiver instanceof Rf_pnchisqCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted into a node tree before use; this is checked
                // only under assertions.
                assert assertAdopted();
                return ((Rf_pnchisqCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pnchisqCall castReceiver = (Rf_pnchisqCall) receiver;
                // Fast path: with state set and execute_cache present, the call forwards straight
                // to the receiver using the stored nodes and profiles.
                int state = state_;
                if (state != 0) {
                    Rf_pnchisqCallGen.InteropLibraryExports.Cached.ExecuteData s0 = execute_cache;
                    if (s0 != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return castReceiver.execute(args, truffleRLanguageContextReference__, s0.node_, s0.function_, s0.upCallProfile_, s0.ctxProfile_, s0.controlFlowExBranch_, s0.errorExBranch_, s0.handleExceptionNode_);
                    }
                }
                // Reaching here means no cache exists yet, so compiled code that assumed otherwise
                // is invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(castReceiver, args);
            }

            /**
             * Builds and installs the cache under the library lock, then performs the first call
             * with it.
             */
            private Object executeAndSpecialize(Rf_pnchisqCall castReceiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts ExecuteData as a child, so the nodes it holds become part of
                    // this library's tree.
                    Rf_pnchisqCallGen.InteropLibraryExports.Cached.ExecuteData s0 = super.insert(new Rf_pnchisqCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = (truffleRLanguageContextReference_);
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // Nodes are attached through insertAccessor so they are adopted as children of
                    // ExecuteData; PNChisq and the profiles are stored as plain values.
                    s0.node_ = s0.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s0.function_ = PNChisq.create();
                    s0.upCallProfile_ = ValueProfile.createClassProfile();
                    s0.ctxProfile_ = ValueProfile.createClassProfile();
                    s0.controlFlowExBranch_ = BranchProfile.create();
                    s0.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode s7_ = castReceiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a Node.
                    if ((s7_) instanceof Node) {
                        s7_ = (UpCallsRFFI.HandleUpCallExceptionNode) s0.insertAccessor((Node) (s7_));
                    }
                    s0.handleExceptionNode_ = s7_;
                    // The cache is stored before state_ is written, which the fast path relies on
                    // when it sees a nonzero state.
                    execute_cache = s0;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before executing so the upcall itself never runs while
                    // holding it; hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return castReceiver.execute(args, truffleRLanguageContextReference__, s0.node_, s0.function_, s0.upCallProfile_, s0.ctxProfile_, s0.controlFlowExBranch_, s0.errorExBranch_, s0.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED before the first execute and MONOMORPHIC after, matching the
             * single cache entry.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups every cached argument of Rf_pnchisqCall.execute into one node so it can be
             * installed in a single step.
             */
            @GeneratedBy(Rf_pnchisqCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal PNChisq function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder out of the cost reported for the tree; the library's own
                 * getCost accounts for it.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert, which is protected, to the enclosing library.
                    return super.insert(node);
                }

            }
        }

        /**
         * Slow-path library that keeps no per-call-site state and creates nothing on first use.
         */
        @GeneratedBy(Rf_pnchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up when the instance is built; Cached instead defers this to the first
             * specialization.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pnchisqCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pnchisqCall;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be placed in a node tree, so the adoption check used by Cached does not
                // apply here.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pnchisqCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pnchisqCall castReceiver = (Rf_pnchisqCall) receiver;
                // Each argument is the uncached form of the matching cached parameter, including
                // the handler from getUncachedHandleUpCallExceptionNode.
                return castReceiver.execute(args, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), PNChisq.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), castReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
// @formatter:on
// Checkstyle: resume
