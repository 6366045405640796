/*
 * Routes InteropLibrary messages sent to Rf_dnchisqCall objects into that class's own isExecutable
 * and execute methods. The static initializer registers an export with two library flavours. The
 * Cached one builds and adopts an ExecuteData child on its first execute, holding a
 * RandFunction3_1Node, a DNChisq instance, two class profiles, two branch profiles and an
 * exception-handling node, and reuses that bundle on later calls. The Uncached one passes the
 * uncached counterpart of each on every call. Both hand the raw argument array to
 * Rf_dnchisqCall.execute along with a TruffleRLanguage context reference.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNChisq;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dnchisqCall.class)
final class Rf_dnchisqCallGen {
    /**
     * Resolved once at class load and used only inside the accepts assertions, to check that an
     * accepted receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_;
    static {
        DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    }

    static {
        // Registering here, when this class is loaded, is what lets the library system pick
        // InteropLibraryExports whenever an InteropLibrary is requested for an Rf_dnchisqCall
        // receiver.
        LibraryExport.register(Rf_dnchisqCall.class, new InteropLibraryExports());
    }

    private Rf_dnchisqCallGen() {
    }

    @GeneratedBy(Rf_dnchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dnchisqCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each call yields a fresh Uncached instance, which looks up its context reference as
            // it is built.
            assert receiver instanceof Rf_dnchisqCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // A fresh Cached instance starts with state_ 0 and no ExecuteData, so its first
            // execute goes through executeAndSpecialize.
            assert receiver instanceof Rf_dnchisqCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dnchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Only bit 0b1 is ever set, once execute_cache is filled, so any nonzero value means
             * specialized; being volatile, a thread that reads the new value also sees the cache
             * written just before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and then kept for every fast-path call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until the first execute; each executeAndSpecialize run replaces it as a whole.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnchisqCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain class test; the dispatch check above runs only when
                // assertions are enabled.
                return receiver instanceof Rf_dnchisqCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dnchisqCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dnchisqCall arg0Value = (Rf_dnchisqCall)arg0Value_;
                    // The fast path needs both a nonzero state and a non-null cache; failing
                    // either, control falls through to specialization.
                    int state = state_;
                    if (state != 0) {
                        ExecuteData s1_ = execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                    // Drops compiled code built on the unspecialized state so it is recompiled
                    // once the cache exists.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_dnchisqCall arg0Value, Object[] arg1Value) {
                // The library lock serializes specialization, so two threads never insert
                // ExecuteData children at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    ExecuteData s1_ = null;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    int state = state_;
                    // ExecuteData is adopted as this node's child first, so the children inserted
                    // into it next join the same tree.
                    s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // insertAccessor is needed because insert is protected on ExecuteData.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                    s1_.function_ = DNChisq.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl and is adopted
                    // as a child only when it actually is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (UpCallsRFFI.HandleUpCallExceptionNode) (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is published before the state bit, so a reader that sees a nonzero
                    // state finds the filled cache.
                    execute_cache = s1_;
                    state = state |= 0b1;
                    state_ = state;
                    // The lock is released before the upcall itself runs; clearing hasLock keeps
                    // the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True here only when a step of the setup threw before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // With a single specialization, cost is UNINITIALIZED before the first execute and
                // MONOMORPHIC after it.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Bundles every per-call-site object Rf_dnchisqCall.execute takes, so the fast path
             * reads them all from one adopted child; it reports its own cost as NONE.
             */
            @GeneratedBy(Rf_dnchisqCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilationFinal DNChisq function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dnchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction, unlike Cached, which defers the lookup to its first
             * execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnchisqCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dnchisqCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never adopted into an AST, which is why
                // its methods run behind TruffleBoundary with no cached state.
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dnchisqCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dnchisqCall arg0Value = (Rf_dnchisqCall)arg0Value_;
                // Passes the uncached variant of each object the Cached path keeps in ExecuteData,
                // in the same order, with the handler taken from upCallsImpl's uncached accessor.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), DNChisq.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
