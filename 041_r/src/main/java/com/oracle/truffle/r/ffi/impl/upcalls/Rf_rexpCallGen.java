/*
 * Registers an InteropLibrary export that makes Rf_rexpCall objects executable, with a cached and
 * an uncached library for them. The cached library starts empty. Its first execute drops to the
 * interpreter and builds an ExecuteData node holding a RandFunction1Node, an Exp.RExp function
 * node, class and branch profiles and an exception handler. It stores that node and sets a state
 * bit, and later calls reuse the stored nodes. The uncached library passes getUncached instances
 * of the same helpers on each call, and both paths end in Rf_rexpCall.execute with the shared
 * context reference.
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
import com.oracle.truffle.r.runtime.nmath.distr.Exp;

import java.util.concurrent.locks.Lock;

/**
 * Never instantiated; its static initializer is what ties the library export to Rf_rexpCall.
 */
@GeneratedBy(Rf_rexpCall.class)
final class Rf_rexpCallGen {

    private Rf_rexpCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a Rf_rexpCall receiver does not also
     * ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization, so that InteropLibrary lookups on Rf_rexpCall
        // receivers resolve to the libraries defined below.
        LibraryExport.register(Rf_rexpCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_rexpCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rexpCall.class, false);
        }

        /**
         * Each uncached request gets a new Uncached instance, which resolves the context reference
         * in its constructor.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rexpCall;
            InteropLibrary reflectionLibrary = new Uncached();
            return reflectionLibrary;
        }

        /**
         * A fresh Cached library has stateBits 0, so its first execute goes through
         * executeAndSpecialize.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rexpCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rexpCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache has been filled, and 0 means not yet specialized. Being
             * volatile, a thread that reads a nonzero value also sees the cache written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Resolved lazily during specialization and kept for all later calls through this
             * library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every per-call helper node; it is inserted as a child so those helpers belong
             * to this library's node tree.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails if a Rf_rexpCall receiver also reports a dynamic dispatch
                // target, which this fixed export does not expect.
                assert !(receiver instanceof Rf_rexpCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rexpCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use; this is checked
                // only when assertions are enabled.
                assert assertAdopted();
                return ((Rf_rexpCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rexpCall rexpCall = (Rf_rexpCall) receiver;
                // Fast path: with the state bit set and the cache present, the stored nodes and
                // profiles go straight to Rf_rexpCall.execute.
                int state = stateBits;
                if (state != 0 /* is-non-default */) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null /* is-non-default */) {
                        return rexpCall.execute(args, truffleRLanguageContextReference_, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Reached on the first call; compiled code is invalidated because specialization
                // writes compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rexpCall, args);
            }

            /**
             * Builds the helpers under the library lock, publishes them, then runs the call.
             * Example: stateBits 0 becomes 0 | 0b1 = 1, after which getCost reports MONOMORPHIC
             * and execute takes the fast path.
             */
            private Object executeAndSpecialize(Rf_rexpCall rexpCall, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // insert adopts the new ExecuteData under this library before its own children
                    // are inserted into it.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    // Reuses the context reference if an earlier specialization already resolved
                    // it.
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node = s0_.insertAccessor((RandFunctionsNodes.RandFunction1Node.create()));
                    s0_.function = s0_.insertAccessor((Exp.RExp.create()));
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    // The exception handler comes from the receiver's UpCallsRFFI. It is adopted
                    // into the tree only when the returned object is a Node; otherwise it is just
                    // stored.
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = rexpCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode = handleExceptionNode__;
                    // executeCache is written before the volatile stateBits, so a reader that sees
                    // bit 0 set also sees the filled cache.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active */;
                    stateBits = state;
                    // The lock is released before the upcall runs, so the call itself does not
                    // hold the specialization lock; clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return rexpCall.execute(args, truffleRLanguageContextReference_, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first specialization and MONOMORPHIC after it, as there is
             * a single specialization.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_rexpCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction1Node node;
                @Child Exp.RExp function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder node from adding to the cost reported for the tree.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes Node.insert with the argument's own type, so inserted children can be
                 * stored in typed fields without casts.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T n) {
                    return (T) super.insert(n);
                }
            }
        }

        /**
         * Library for use outside a node tree: every helper comes from a getUncached factory, and
         * the accepts, isExecutable and execute messages sit behind a TruffleBoundary.
         */
        @GeneratedBy(Rf_rexpCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * The context reference is resolved once per Uncached instance.
             */
            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rexpCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rexpCall;
            }

            /**
             * Reports that this library is not to be adopted into a node tree; it keeps no
             * per-call state.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC because no specialization is held.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rexpCall) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object[] arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rexpCall receiverValue_ = (Rf_rexpCall) receiverValue;
                // Same argument order as the cached path, but with uncached helpers and the
                // receiver's uncached exception handler node.
                return ((Rf_rexpCall) receiverValue).execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction1NodeGen.getUncached(), Exp.RExp.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
