/*
 * Registers, when the class loads, an InteropLibrary export for Rf_rnbinom_muCall with two
 * implementations. Cached builds a single ExecuteData child on the first execute, under the
 * library lock, holding every helper that Rf_rnbinom_muCall.execute takes. It then sets bit 0 of
 * state_, and later calls reuse that child. Uncached passes the uncached singleton of each helper
 * on every call and cannot be adopted into a node tree. Both implementations accept only
 * Rf_rnbinom_muCall receivers and forward isExecutable and execute to it.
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
import com.oracle.truffle.r.runtime.nmath.distr.RNBinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rnbinom_muCall.class)
@SuppressWarnings("unused")
final class Rf_rnbinom_muCallGen {

    /**
     * Used only inside assertions, to confirm that a receiver does not also declare dynamic
     * dispatch, which would bypass this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer makes this export discoverable as soon as the
        // class is initialized.
        LibraryExport.register(Rf_rnbinom_muCall.class, new InteropLibraryExports());
    }

    private Rf_rnbinom_muCallGen() {
    }

    @GeneratedBy(Rf_rnbinom_muCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rnbinom_muCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rnbinom_muCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rnbinom_muCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rnbinom_muCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled; 0 means uninitialized. It is
             * volatile so that a thread reading the set bit also sees the cache written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A child node, so that the cached helpers are adopted and become part of the compiled
             * tree.
             */
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rnbinom_muCall) || ((DynamicDispatchLibrary) Rf_rnbinom_muCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rnbinom_muCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted before use; this is checked only with
                // assertions on.
                assert assertAdopted();
                return ((Rf_rnbinom_muCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rnbinom_muCall receiver = (Rf_rnbinom_muCall) receiver_;
                int state = state_;
                // Fast path: after specialization, the stored helpers go straight to the
                // receiver's execute without locking.
                if (state != 0) {
                    ExecuteData execute_cache = this.execute_cache;
                    if (execute_cache != null) {
                        return receiver.execute(args, truffleRLanguageContextReference_, execute_cache.boundaryCallNode_, execute_cache.function_, execute_cache.upCallProfile_, execute_cache.ctxProfile_, execute_cache.controlFlowExBranch_, execute_cache.errorExBranch_, execute_cache.handleExceptionNode_);
                    }
                }
                // Reaching this point means the cache is empty, so any compiled code that assumed
                // otherwise is invalidated before state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args);
            }

            /**
             * Builds the cache under the lock and then runs the call. Every helper is created
             * fresh here, and execute_cache is replaced by the new ExecuteData.
             */
            private Object executeAndSpecialize(Rf_rnbinom_muCall receiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData as a child of this library, so the nodes placed
                    // inside it get a parent.
                    ExecuteData s0_ = insert(new ExecuteData());
                    // The context reference is looked up once and kept in a CompilationFinal field
                    // for later calls.
                    if (truffleRLanguageContextReference_ == null) {
                        truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference_;
                    s0_.boundaryCallNode_ = s0_.insertAccessor(RandFunctionsNodes.RandFunction2Node.create());
                    s0_.function_ = s0_.insertAccessor(RNBinom.RNBinomMu.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The uncached exception handler need not be a Node, so it is adopted only if
                    // it is one; either way it is stored in the field below.
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is written before the volatile state_ write, so a fast-path reader
                    // that sees bit 0 also finds execute_cache non-null.
                    this.execute_cache = s0_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the native-facing work is
                    // not done while holding it. hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, ctxRef, s0_.boundaryCallNode_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards, following
             * bit 0 of state_.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_rnbinom_muCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2Node boundaryCallNode_;
                @Node.Child RNBinom.RNBinomMu function_;
                /**
                 * The profiles are CompilationFinal rather than children, since they are not nodes
                 * but are treated as constants by compiled code.
                 */
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder out of cost reporting; the enclosing library reports the
                 * cost instead.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_rnbinom_muCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rnbinom_muCall) || ((DynamicDispatchLibrary) Rf_rnbinom_muCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rnbinom_muCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rnbinom_muCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rnbinom_muCall receiver = (Rf_rnbinom_muCall) receiver_;
                return receiver.execute(args, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), RNBinom.RNBinomMu.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
