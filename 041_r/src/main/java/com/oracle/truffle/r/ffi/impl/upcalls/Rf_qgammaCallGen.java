/*
 * Exposes Rf_qgammaCall objects to interop callers through InteropLibrary, answering isExecutable
 * and forwarding execute into Rf_qgammaCall.execute. Cached, on its first execute, builds an
 * ExecuteData child under a lock. That child holds a RandFunction3_2Node, a QGamma instance, two
 * class profiles, two branch profiles and the exception handler, and later calls reuse it.
 * Uncached gives execute the uncached singleton of each helper on every call and refuses adoption.
 * The static initializer registers the export at class load.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.runtime.nmath.distr.QGamma;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qgammaCall.class)
final class Rf_qgammaCallGen {

    /**
     * Never instantiated; only the nested export and the static block matter.
     */
    private Rf_qgammaCallGen() {
    }

    @GeneratedBy(Rf_qgammaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Associates this export with InteropLibrary for Rf_qgammaCall receivers.
            super(InteropLibrary.class, Rf_qgammaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object $receiver) {
            // One Uncached instance can serve any Rf_qgammaCall, since it keeps no receiver.
            assert $receiver instanceof Rf_qgammaCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object $receiver) {
            // The Cached library starts unspecialized and fills its cache on the first execute.
            assert $receiver instanceof Rf_qgammaCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_qgammaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks that execute_cache is ready; the value 0 sends execute down the slow
             * path.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Null until the first specialization; afterwards the fast path reads it directly.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the helper objects passed on every execute; null before specialization.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object $receiver) {
                // Guards, under assertions only, against receivers that also declare dynamic
                // dispatch, which this class-bound export does not expect.
                assert !($receiver instanceof Rf_qgammaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any Rf_qgammaCall instance by class alone.
                return $receiver instanceof Rf_qgammaCall;
            }

            @Override
            public boolean isExecutable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_qgammaCall) $receiver).isExecutable();
            }

            @Override
            public Object execute(Object $receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts($receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qgammaCall $receiver = (Rf_qgammaCall) $receiver_;
                int state = state_;
                // The cached helpers are used only when the state bit is set and the cache
                // reference is present.
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        {
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef = ctxRef__;
                            return $receiver.execute(arguments, ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                        }
                    }
                }
                // The first call, or a call that sees no cache yet, drops to the interpreter and
                // invalidates compiled code before rewriting the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize($receiver, arguments);
            }

            @SuppressWarnings("unchecked")
            private Object executeAndSpecialize(Rf_qgammaCall $receiver, Object[] arguments) {
                // Specialization happens under the node lock so concurrent first calls cannot each
                // install their own cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef;
                    // The holder is adopted first, so the helpers inserted into it below are
                    // adopted in turn.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                    // Only the first specialization performs the context lookup.
                    if (ctxRef__ == null) {
                        truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = ctxRef__;
                    s0_.node_ = s0_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s0_.function_ = com.oracle.truffle.r.runtime.nmath.distr.QGamma.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    {
                        // The handler is created by the receiver's UpCallsRFFI. Adoption is
                        // skipped when it is not a Node, but it is still stored for use.
                        UpCallsRFFI.HandleUpCallExceptionNode node__ = $receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        if (node__ instanceof Node) {
                            s0_.insertAccessor((Node) node__);
                        }
                        s0_.handleExceptionNode_ = node__;
                    }
                    // The cache is assigned before the state bit is set, and the fast path also
                    // checks the cache for null.
                    execute_cache = s0_;
                    state_ = state = state | 0b1;
                    // The lock is dropped before the actual upcall so that a nested or slow call
                    // never holds it. Setting hasLock false avoids a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return $receiver.execute(arguments, ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Only runs its unlock if an exception escaped before the explicit release.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before specialization and MONOMORPHIC after, since only
                // one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Node holding the cached helpers. Cost NONE keeps it from being reported as its own
             * specialization.
             */
            @GeneratedBy(Rf_qgammaCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilationFinal com.oracle.truffle.r.runtime.nmath.distr.QGamma function_;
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

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T arg__) {
                    return (T) super.insert(arg__);
                }

            }
        }

        @GeneratedBy(Rf_qgammaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance at construction.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object $receiver) {
                // Checks dynamic dispatch only under assertions, then accepts by class.
                assert !($receiver instanceof Rf_qgammaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof Rf_qgammaCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because one instance serves all receivers without specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qgammaCall) $receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object $receiver_, Object... arguments) {
                assert accepts($receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qgammaCall $receiver = (Rf_qgammaCall) $receiver_;
                {
                    // Every helper is the uncached singleton, fetched per call, and the boundary
                    // keeps this path out of compiled code.
                    return $receiver.execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), com.oracle.truffle.r.runtime.nmath.distr.QGamma.getUncached(),
                                    ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), $receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                }
            }
        }
    }

    /**
     * Needed only by the assertions in both accepts methods.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export when the class is initialized, so InteropLibrary can resolve
        // Rf_qgammaCall.
        LibraryExport.register(Rf_qgammaCall.class, new InteropLibraryExports());
    }
}
