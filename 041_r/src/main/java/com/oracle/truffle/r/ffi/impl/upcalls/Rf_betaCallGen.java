/*
 * Registers an InteropLibrary export for Rf_betaCall, so interop callers can test isExecutable and
 * call execute on it. A Cached library builds a BetaNode, two class profiles, two branch profiles
 * and the exception handler once, under the library lock, and passes them to Rf_betaCall.execute
 * on every later call. An Uncached library passes the uncached BetaNode, profiles and handler
 * instead. The static initializer registers the export. Bit 0b1 of state_ marks that execute_cache
 * is ready.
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

@GeneratedBy(Rf_betaCall.class)
final class Rf_betaCallGen {

    /**
     * Never created; the nested export and the static initializer carry the behaviour.
     */
    private Rf_betaCallGen() {
    }

    @GeneratedBy(Rf_betaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_betaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_betaCall;
            // A fresh Uncached per request; it looks up its context reference once, in its
            // constructor.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_betaCall;
            // Each Cached begins unspecialized (state_ 0), so its first execute specializes.
            return new Cached();
        }

        @GeneratedBy(Rf_betaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Set to 0b1 after execute_cache is filled. It is volatile for cross-thread
             * visibility, and CompilationFinal, so changing it requires invalidating compiled code
             * first.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Null until the first specialization looks it up; reused after that.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Adopted child holding the BetaNode, profiles and handler that the fast path reads.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // The export is bound to the Rf_betaCall class, so a receiver that also reports
                // dynamic dispatch is rejected by this assertion.
                assert !(receiver_ instanceof Rf_betaCall) || ((DynamicDispatchLibrary) Rf_betaCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with"
                                +
                                " dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_betaCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return ((Rf_betaCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                Rf_betaCall rec_ = (Rf_betaCall) receiver_;
                int state__ = state_;
                // Both the bit and a non-null cache are needed; otherwise execution specializes
                // first.
                if (state__ != 0) {
                    Rf_betaCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                        // The argument order must match the parameters of Rf_betaCall.execute:
                        // context reference, node, upCall profile, context profile, two branch
                        // profiles, handler.
                        return rec_.execute(args, contextRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Compiled code built on the unspecialized state is dropped before specializing in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rec_, args);
            }

            private Object executeAndSpecialize(Rf_betaCall rec_, Object[] args) {
                // Specialization runs under the library lock so threads do not interleave their
                // writes to the cache and to state_.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state__ = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> contextRef;
                    TruffleLanguage.ContextReference<RContext> s1_;
                    contextRef = this.truffleRLanguageContextReference_;
                    // The context reference is resolved on first use only.
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference_ = contextRef = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_ = contextRef;
                    // The holder is inserted first so BetaNode and the handler are adopted beneath
                    // this library.
                    Rf_betaCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new Rf_betaCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s0_.node_ = s0_.insertAccessor(MathFunctionsNodes.BetaNode.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    {
                        // The handler node comes from the receiver's upCallsImpl and is inserted
                        // as a child only when it is a Node.
                        UpCallsRFFI.HandleUpCallExceptionNode next0_ = rec_.upCallsImpl.createHandleUpCallExceptionNode();
                        if (next0_ instanceof Node) {
                            s0_.insertAccessor((Node) next0_);
                        }
                        s0_.handleExceptionNode_ = next0_;
                    }
                    // The cache is written before the bit, so a fast path that sees the bit finds
                    // a non-null cache.
                    execute_cache = s0_;
                    state_ = state__ = state__ | 0b1;
                    // The lock is freed before the beta call runs; hasLock false stops the finally
                    // block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return rec_.execute(args, s1_, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached only if specialization fails before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With one specialization, a zero state is UNINITIALIZED and any set bit is
                // MONOMORPHIC.
                int state__ = state_;
                if (state__ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_betaCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.BetaNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected insert for adopting
                    // child nodes.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_betaCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is fixed when this Uncached is constructed.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_betaCall) || ((DynamicDispatchLibrary) Rf_betaCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with"
                                +
                                " dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_betaCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library from being inserted into any node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because this path does no profiling at all.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_betaCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_betaCall rec_ = (Rf_betaCall) receiver_;
                // Uncached node, profiles and handler are used on each call; the TruffleBoundary
                // keeps the call out of compiled code.
                return rec_.execute(args, truffleRLanguageContextReference_, MathFunctionsNodes.BetaNode.getUncached(),
                                ValueProfile.getUncached(),
                                ValueProfile.getUncached(),
                                BranchProfile.getUncached(),
                                BranchProfile.getUncached(),
                                rec_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Used only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization, after which library lookups for Rf_betaCall find this
        // export.
        LibraryExport.register(Rf_betaCall.class, new InteropLibraryExports());
    }

}
