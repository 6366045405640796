/*
 * Registers an InteropLibrary implementation for Rf_digammaCall receivers, so that interop callers
 * can ask whether an upcall object is executable and then run it. The static initializer hands an
 * InteropLibraryExports instance to LibraryExport. That instance creates one of two libraries: an
 * Uncached library that passes fresh uncached helpers on every call, or a Cached library that
 * builds its helper nodes and profiles once per call site and reuses them. The Cached library
 * keeps a one-bit state_ and an ExecuteData child. The first execute fills ExecuteData under a
 * lock and sets the bit, and later calls pass the stored helpers straight to receiver.execute in
 * the same order the Uncached path uses.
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

// @formatter:off
// Checkstyle: stop
@GeneratedBy(Rf_digammaCall.class)
final class Rf_digammaCallGen {

    /**
     * Holds only static members, so the private constructor prevents instances.
     */
    private Rf_digammaCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver of this class does not
     * also name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> INTERNAL_LIBRARY_DISPATCH_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded. Without this registration, InteropLibrary lookups for
        // Rf_digammaCall would not find the Cached and Uncached implementations below.
        LibraryExport.register(Rf_digammaCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_digammaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to the exact receiver class Rf_digammaCall.
            super(InteropLibrary.class, Rf_digammaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factory methods may only be asked for Rf_digammaCall receivers; the assertion
            // catches misuse when assertions are enabled.
            assert receiver instanceof Rf_digammaCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_digammaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_digammaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when this library is constructed and reused by every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // The assertion holds either for an unrelated receiver or for an Rf_digammaCall
                // that reports no dynamic dispatch target; the returned answer is a plain class
                // check.
                assert !(receiver_ instanceof Rf_digammaCall) || (((DynamicDispatchLibrary) INTERNAL_LIBRARY_DISPATCH_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_digammaCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_digammaCall receiver = (Rf_digammaCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_digammaCall receiver = (Rf_digammaCall) receiver_;
                // The argument order must match the execute signature of Rf_digammaCall: context
                // reference, digamma node, upcall profile, context profile, control-flow branch,
                // error branch, exception handler. Uncached profiles record nothing, so this path
                // never specializes.
                return receiver.execute(arguments, truffleRLanguageContextReference_, MathFunctionsNodes.DiGammaNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // The shared uncached library must not be inserted as a child into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports the generic cost because this path handles any receiver with no caching.
                return NodeCost.MEGAMORPHIC;
            }

        }

        @GeneratedBy(Rf_digammaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until the first execute reaches executeAndSpecialize.
             */
            @Node.Child private ExecuteData execute_cache;
            /**
             * Filled lazily on first specialization, then treated as a constant by compiled code.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0 marks that execute_cache is ready. It is compilation-final, so compiled code
             * folds it, and it is volatile, so other threads see the write made under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_digammaCall) || (((DynamicDispatchLibrary) INTERNAL_LIBRARY_DISPATCH_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_digammaCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be adopted into a node tree before it is used.
                assert assertAdopted();
                Rf_digammaCall receiver = (Rf_digammaCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_digammaCall receiver = (Rf_digammaCall) receiver_;
                // Reads state_ and execute_cache into locals once, so the test and the call below
                // see the same snapshot even if another thread is specializing.
                int state = state_;
                ExecuteData s1_ = execute_cache;
                // The cache is used only when the state bit is set and the cache is non-null. Bit
                // 0 is the only bit ever set, so state != 0 and the bit test agree.
                if (state != 0 /* is-active execute(Object[],ContextReference<RContext>,DiGammaNode,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */ && s1_ != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    if ((state & 0b1) != 0 /* is-active execute(Object[],ContextReference<RContext>,DiGammaNode,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */) {
                        return receiver.execute(arguments, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching this line means no specialization exists yet. Compiled code that
                // assumed otherwise is invalidated before the slow path changes state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(Rf_digammaCall receiver, Object[] arguments) {
                // Serializes specialization among threads that share this library node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Each run inserts a new ExecuteData. If two threads both reach this method
                    // before the bit is set, the later one replaces the earlier cache.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only on the first specialization and then
                    // kept.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    // insertAccessor adopts the digamma node as a child of ExecuteData, so it
                    // joins the node tree.
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.DiGammaNode.create());
                    // Class profiles record the concrete classes of upCallsImpl and of the RFFI
                    // state, for use in compiled code.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // kept as a plain field value.
                    if ((handleExceptionNode__) instanceof Node) {
                        s1_.insertAccessor((Node)(handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before state_. The fast path also checks for null, so
                    // it never reads fields from a missing cache.
                    execute_cache = s1_;
                    state |= 0b1 /* add-active execute(Object[],ContextReference<RContext>,DiGammaNode,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, so receiver.execute never runs
                    // while holding it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception was thrown before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute, then MONOMORPHIC, since a single
                // specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_digammaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child MathFunctionsNodes.DiGammaNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @SuppressWarnings({"unchecked"})
                <T extends Node> T insertAccessor(T n) {
                    return (T) super.insert(n);
                }

                @Override
                public NodeCost getCost() {
                    // This holder adds no cost of its own; its children report their own.
                    return NodeCost.NONE;
                }
            }

        }

    }

}
// Checkstyle: resume
// @formatter:on
