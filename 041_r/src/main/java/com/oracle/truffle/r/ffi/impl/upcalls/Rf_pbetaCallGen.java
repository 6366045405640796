/*
 * Implements the InteropLibrary export for Rf_pbetaCall in two forms, cached and uncached, and
 * registers them when the class is initialized. Cached starts with state_ at zero. Its first
 * execute drops into executeAndSpecialize, which holds the library lock while it builds an
 * ExecuteData holder with the function node, the Pbeta instance, the profiles and the exception
 * handler. It then stores the holder, sets the bound bit and calls Rf_pbetaCall.execute. Later
 * calls read the holder and call straight through. Uncached passes freshly fetched uncached
 * instances on each call, behind a TruffleBoundary.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pbeta;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pbetaCall.class)
final class Rf_pbetaCallGen {

    private Rf_pbetaCallGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to check that a receiver has no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Binds Rf_pbetaCall to these exports as the class initializes, so InteropLibrary lookups
        // on a receiver of that class find them.
        LibraryExport.register(Rf_pbetaCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_pbetaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pbetaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked but not stored, so one library instance serves any
            // Rf_pbetaCall receiver.
            assert receiver instanceof Rf_pbetaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pbetaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_pbetaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is the bound flag. It is written after execute_cache, and because it is
             * volatile, a thread that reads the bit set also sees the holder.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on first specialization and reused by every later call through this library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the cached execute arguments as children of this node; null until the first
             * execute.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pbetaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends on the receiver's class alone.
                return receiver instanceof Rf_pbetaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_pbetaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pbetaCall arg0Value = (Rf_pbetaCall) arg0Value_;
                int state = state_;
                // Fast path: once the bound bit is set and the holder exists, the stored arguments
                // are passed straight to the receiver.
                if (state != 0) /* Bound */ {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Falling through means no holder yet, so any compiled code that assumed this
                // state is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Rf_pbetaCall arg0Value, Object[] arg1Value) {
                // The lock keeps holder creation, the context lookup and the state update from
                // interleaving between threads. state is read but not tested here, so a later
                // entrant still builds and stores a new holder.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child of this library node, so nodes placed in
                    // it become part of the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        // The context reference is looked up only when the field is still null,
                        // that is, on the first specialization.
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    // insertAccessor exposes Node.insert on the holder, so the function node is
                    // adopted by the holder rather than by this library.
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    s1_.function_ = Pbeta.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // The handler is adopted only when it is a Node; any other implementation
                        // is just stored.
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                    }
                    // The holder is published before the bound bit is set, matching the order the
                    // fast path relies on.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add Bound */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the R computation does not
                    // execute while holding it; clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if something before the explicit unlock threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first specialization sets the bound bit, then
                // MONOMORPHIC, since there is only one specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_pbetaCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Pbeta function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps the holder out of cost accounting; the enclosing library reports
                    // the cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_pbetaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance and reused for every receiver it serves.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pbetaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pbetaCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library cannot be adopted into a node tree, so it keeps no
                // per-call-site state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pbetaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pbetaCall arg0Value = (Rf_pbetaCall) arg0Value_;
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Pbeta.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
