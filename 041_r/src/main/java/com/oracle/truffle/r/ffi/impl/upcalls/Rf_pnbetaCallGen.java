/*
 * Registers the `InteropLibrary` export for `Rf_pnbetaCall` and provides two implementations of
 * it. The cached library builds the evaluation node, `PNBeta` instance, profiles and exception
 * handler once, on its first `execute`, under the node lock. It then reuses them from then on. The
 * uncached library fetches uncached singletons on every call and runs behind Truffle boundaries.
 * Both end by calling `Rf_pnbetaCall.execute` with the same parameter order. The static
 * initializer makes the export known as soon as this class is loaded.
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
import com.oracle.truffle.r.runtime.nmath.distr.PNBeta;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pnbetaCall.class)
final class Rf_pnbetaCallGen {

    /**
     * Used only inside the assertions in `accepts`, to check that a receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized, so the library factory can find the export
        // for `Rf_pnbetaCall` receivers.
        LibraryExport.register(Rf_pnbetaCall.class, new InteropLibraryExports());
    }

    private Rf_pnbetaCallGen() {
    }

    @GeneratedBy(Rf_pnbetaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pnbetaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pnbetaCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pnbetaCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_pnbetaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first `execute` has filled `executeCache`, after which bit 0 is set;
             * being `volatile` and compilation-final, a change forces compiled code to be redone.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up lazily on first specialization and kept for all later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single child node grouping every cached argument of `Rf_pnbetaCall.execute`, so they
             * are all adopted into the tree together.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pnbetaCall) || ((DynamicDispatchLibrary) Rf_pnbetaCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only instances of the final `Rf_pnbetaCall` class are accepted, which makes the
                // casts in the other messages hold.
                return receiver instanceof Rf_pnbetaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_pnbetaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pnbetaCall castReceiver = (Rf_pnbetaCall) receiver;
                int state = stateBits;
                // Fast path: both a set state bit and a non-null cache are required before the
                // cached objects are used.
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData s0_ = executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                        return castReceiver.execute(arguments, ctxRef, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Reaching here means the state is about to change, so any compiled code assuming
                // the old state is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(castReceiver, arguments);
            }

            private Object executeAndSpecialize(Rf_pnbetaCall castReceiver, Object[] arguments) {
                // The node lock is held while the cache is built and published.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // `insert` adopts the new holder as a child of this library node, giving its
                    // own children a parent chain.
                    InteropLibraryExports.Cached.ExecuteData s0_ = (InteropLibraryExports.Cached.ExecuteData) super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                    if (ctxRef == null) {
                        truffleRLanguageContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // `insertAccessor` reaches the protected `insert` of the holder so the
                    // evaluation node is adopted under it rather than under the library.
                    s0_.node = s0_.insertAccessor(RandFunctionsNodes.RandFunction4_2Node.create());
                    s0_.function = PNBeta.create();
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeLocal = castReceiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is only adopted when it is actually a `Node`; otherwise it is
                    // stored as a plain reference.
                    if (handleExceptionNodeLocal instanceof Node) {
                        s0_.insertAccessor(((Node) handleExceptionNodeLocal));
                    }
                    s0_.handleExceptionNode = handleExceptionNodeLocal;
                    // The cache is written before the state bit; since `stateBits` is volatile, a
                    // reader that sees bit 0 set also sees the filled cache.
                    this.executeCache = s0_;
                    this.stateBits = state = state | 0b1;
                    // The lock is released before the upcall so the R computation never runs while
                    // holding it; clearing `hasLock` stops the `finally` block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return castReceiver.execute(arguments, ctxRef, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports `UNINITIALIZED` before the first specialization and `MONOMORPHIC`
             * afterwards, matching the single cached case.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_pnbetaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction4_2Node node;
                @CompilerDirectives.CompilationFinal PNBeta function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T n) {
                    return super.insert(n);
                }
            }
        }

        @GeneratedBy(Rf_pnbetaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached library is created and shared by every call through
             * it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pnbetaCall) || ((DynamicDispatchLibrary) Rf_pnbetaCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pnbetaCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library is used without a parent node, so it refuses adoption into
                // a tree.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pnbetaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pnbetaCall castReceiver = (Rf_pnbetaCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                // Every call fetches the uncached node, function, profiles and exception handler
                // afresh instead of caching them.
                RandFunctionsNodes.RandFunction4_2Node node = RandFunctionsNodesFactory.RandFunction4_2NodeGen.getUncached();
                PNBeta function = PNBeta.getUncached();
                BranchProfile controlFlowExBranch = BranchProfile.getUncached();
                BranchProfile errorExBranch = BranchProfile.getUncached();
                return castReceiver.execute(arguments, ctxRef, node, function, ValueProfile.getUncached(), ValueProfile.getUncached(), controlFlowExBranch, errorExBranch, castReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
