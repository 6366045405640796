/*
 * Registers the InteropLibrary export for Rf_qnbinom_muCall and supplies its two library
 * implementations. When the class initializes, the static block hands an InteropLibraryExports to
 * LibraryExport.register, and that export builds either a Cached or an Uncached library. On its
 * first execute, Cached creates every node and profile that Rf_qnbinom_muCall.execute takes, under
 * the library lock, keeps them in one ExecuteData child and sets bit 0 of state_. Later calls
 * reuse them without locking. Uncached fetches uncached variants on every call and forwards to the
 * same execute method.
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
import com.oracle.truffle.r.runtime.nmath.distr.QNBinom;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
@GeneratedBy(Rf_qnbinom_muCall.class)
final class Rf_qnbinom_muCallGen {

    /**
     * Resolved once and used only inside accepts assertions, to check that a receiver of this
     * class declares no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_qnbinom_muCallGen() {
    }

    static {
        // Runs at class initialization so the export is known before any InteropLibrary lookup for
        // an Rf_qnbinom_muCall receiver.
        LibraryExport.register(Rf_qnbinom_muCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qnbinom_muCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qnbinom_muCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qnbinom_muCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Returns a fresh Cached with empty caches; the receiver is only asserted, not stored,
            // so the instance serves any receiver that accepts passes.
            assert receiver instanceof Rf_qnbinom_muCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qnbinom_muCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds every cached argument for execute; null until the first specialization fills
             * it.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Looked up once during specialization and then treated as a constant by the compiler.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0 set means execute_cache is filled; being volatile, a thread that reads 1
             * outside the lock also sees the cache stores made before that write.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnbinom_muCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Rf_qnbinom_muCall is final, so this instanceof is an exact class test.
                return receiver instanceof Rf_qnbinom_muCall;
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, checks that this library has been adopted into a node tree
                // before its child nodes are used.
                assert assertAdopted();
                Rf_qnbinom_muCall receiver = (Rf_qnbinom_muCall) arg0;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arg1) throws UnsupportedMessageException, ArityException, UnsupportedTypeException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qnbinom_muCall receiver = (Rf_qnbinom_muCall) arg0;
                // Reads the volatile field once, so the check below works on one snapshot.
                int state_ = this.state_;
                if (state_ != 0 /* is-active execute(Object[], ContextReference<RContext>, RandFunction3_2Node, QNBinomMu, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s0_ = execute_cache;
                    // Fast path: the state bit and a non-null cache are both required before the
                    // stored nodes and profiles are reused.
                    if (s0_ != null /* is-active execute(Object[], ContextReference<RContext>, RandFunctionsNodes.RandFunction3_2Node, QNBinom.QNBinomMu, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return receiver.execute(arg1, truffleRLanguageContextReference__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // No specialization yet, so code compiled for the empty state is invalidated
                // before the slow path fills the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arg1);
            }

            /**
             * Slow path that builds every cached value, publishes them and runs execute with the
             * fresh values. For example, on the first call state_ is 0, so this creates
             * ExecuteData and sets state_ to 1, and the second call takes the fast path.
             */
            private Object executeAndSpecialize(Rf_qnbinom_muCall receiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                // Node insertion and the state update happen while the library's lock is held.
                lock.lock();
                try {
                    int state_ = this.state_;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    RandFunctionsNodes.RandFunction3_2Node node__ = null;
                    QNBinom.QNBinomMu function__ = null;
                    ValueProfile upCallProfile__ = null;
                    ValueProfile ctxProfile__ = null;
                    BranchProfile controlFlowExBranch__ = null;
                    BranchProfile errorExBranch__ = null;
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = null;
                    // ExecuteData is adopted first so that nodes inserted through insertAccessor
                    // get it as their parent.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Reuses a context reference that an earlier specialization already stored.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                    }
                    node__ = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    function__ = QNBinom.QNBinomMu.create();
                    upCallProfile__ = ValueProfile.createClassProfile();
                    ctxProfile__ = ValueProfile.createClassProfile();
                    controlFlowExBranch__ = BranchProfile.create();
                    errorExBranch__ = BranchProfile.create();
                    // Built from the receiver's UpCallsRFFI, like the @Cached expression, and
                    // adopted only when the returned object is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode s6_ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (s6_ instanceof Node) {
                        s0_.insertAccessor((Node) s6_);
                    }
                    handleExceptionNode__ = s6_;
                    s0_.node_ = node__;
                    s0_.function_ = function__;
                    s0_.upCallProfile_ = upCallProfile__;
                    s0_.ctxProfile_ = ctxProfile__;
                    s0_.controlFlowExBranch_ = controlFlowExBranch__;
                    s0_.errorExBranch_ = errorExBranch__;
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is written, so a reader that sees
                    // bit 0 finds a filled cache.
                    execute_cache = s0_;
                    state_ = state_ | 0b1 /* add-active execute(Object[], ContextReference<RContext>, RandFunction3_2Node, QNBinomMu, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state_;
                    // The lock is released before the real upcall so that call does not run while
                    // holding it; clearing hasLock stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, truffleRLanguageContextReference__, node__, function__, upCallProfile__, ctxProfile__, controlFlowExBranch__, errorExBranch__, handleExceptionNode__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the single specialization is active, then MONOMORPHIC; there is
             * no polymorphic state.
             */
            public NodeCost getCost() {
                int state = 0;
                state = state_ & 0b1 /* is-active execute(Object[], ContextReference<RContext>, RandFunction3_2Node, QNBinomMu, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qnbinom_muCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @CompilerDirectives.CompilationFinal QNBinom.QNBinomMu function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt nodes
                    // under this holder.
                    return super.insert(node);
                }

            }
        }

        /**
         * Used where no adopted library is wanted; apart from the context reference it keeps no
         * state, so one instance can serve any receiver.
         */
        @GeneratedBy(Rf_qnbinom_muCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once at construction instead of on each call.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnbinom_muCall) || ((DynamicDispatchLibrary) (DYNAMIC_DISPATCH_LIBRARY_.getUncached())).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnbinom_muCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into a node tree; it works only with uncached variants that need
                // no parent.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnbinom_muCall receiver = (Rf_qnbinom_muCall) arg0;
                return receiver.isExecutable();
            }

            /**
             * TruffleBoundary keeps this path out of compiled callers, since it fetches shared
             * uncached instances on every call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0, Object... arg1) throws UnsupportedMessageException, ArityException, UnsupportedTypeException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnbinom_muCall receiver = (Rf_qnbinom_muCall) arg0;
                // Mirrors the uncached side of each @Cached declaration, then runs the same
                // execute as the cached path.
                TruffleLanguage.ContextReference<RContext> resolvedTruffleRLanguageContextReference_ = truffleRLanguageContextReference_;
                RandFunctionsNodes.RandFunction3_2Node resolvedNode_ = RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached();
                QNBinom.QNBinomMu resolvedFunction_ = QNBinom.QNBinomMu.getUncached();
                ValueProfile resolvedUpCallProfile_ = ValueProfile.getUncached();
                ValueProfile resolvedCtxProfile_ = ValueProfile.getUncached();
                BranchProfile resolvedControlFlowExBranch_ = BranchProfile.getUncached();
                BranchProfile resolvedErrorExBranch_ = BranchProfile.getUncached();
                // Uses the uncached attribute of the handler's @Cached annotation instead of
                // creating a new handler node.
                UpCallsRFFI.HandleUpCallExceptionNode resolvedHandleExceptionNode_ = (receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                return receiver.execute(arg1, resolvedTruffleRLanguageContextReference_, resolvedNode_, resolvedFunction_, resolvedUpCallProfile_, resolvedCtxProfile_, resolvedControlFlowExBranch_, resolvedErrorExBranch_, resolvedHandleExceptionNode_);
            }

        }
    }
}
