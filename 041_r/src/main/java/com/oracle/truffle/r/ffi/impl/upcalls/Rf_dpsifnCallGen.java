/*
 * Registers the InteropLibrary export for Rf_dpsifnCall and supplies a cached and an uncached
 * implementation of its isExecutable and execute messages. The cached library starts with state_
 * at 0. Its first execute call takes the node lock, builds one ExecuteData holding the DpsiFnNode,
 * profiles and exception handler, and sets the active bit. Later calls reuse that data directly.
 * The uncached library holds no per-call state and passes uncached node and profile instances on
 * every call. Both paths end in Rf_dpsifnCall.execute with the argument array passed through
 * unchanged.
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

@GeneratedBy(Rf_dpsifnCall.class)
final class Rf_dpsifnCallGen {

    /**
     * Used only inside the accepts assertions, to check that the receiver declares no dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so library lookups for Rf_dpsifnCall receivers resolve
        // to the exports below.
        LibraryExport.register(Rf_dpsifnCall.class, new InteropLibraryExports());
    }

    private Rf_dpsifnCallGen() {
    }

    @GeneratedBy(Rf_dpsifnCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dpsifnCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_dpsifnCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dpsifnCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dpsifnCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Compilation-final, so compiled code folds its value; changing it is preceded by
             * transferToInterpreterAndInvalidate in execute.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then reused by the fast path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dpsifnCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the receiver's class, so one cached library serves
                // any Rf_dpsifnCall instance.
                return receiver instanceof Rf_dpsifnCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted into a node tree before use.
                assert assertAdopted();
                return ((Rf_dpsifnCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dpsifnCall arg0Value = (Rf_dpsifnCall) arg0Value_;
                int state = state_;
                // Fast path: with the active bit set and the cache present, it delegates straight
                // to the receiver's execute with the cached node and profiles.
                if (state != 0 /* is-active */) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        // The do/while(false) runs its body exactly once; there is a single
                        // specialization to try.
                        do {
                            {
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                                return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                            }
                        } while (false);
                    }
                }
                // Reached while uninitialized; invalidates compiled code because state_ and the
                // cache are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_dpsifnCall arg0Value, Object[] arg1Value) {
                // The node lock serializes specialization, and state_ is re-read after the lock is
                // acquired.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child, so the nodes inserted into it below get
                    // a parent.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // Looks up the context reference only when none has been stored yet.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    {
                        s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.DpsiFnNode.create());
                    }
                    {
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    }
                    {
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    }
                    {
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                    }
                    {
                        s1_.errorExBranch_ = BranchProfile.create();
                    }
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // The handler is adopted only when it is a Node; otherwise it is just
                        // stored.
                        if (handleExceptionNode___ instanceof Node) {
                            s1_.insertAccessor((Node) (handleExceptionNode___));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode___;
                    }
                    // The cache is stored before the active bit is published, so the fast path
                    // never sees the bit without data.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active  execute */;
                    state_ = state;
                    // The lock is released before the actual call, so the up-call runs unlocked;
                    // clearing hasLock stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock if anything threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_dpsifnCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.DpsiFnNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps the holder from adding to the reported cost of the tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes into
                    // this holder.
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dpsifnCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached library is constructed, not per call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dpsifnCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dpsifnCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of node trees, so it can be shared.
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
                return ((Rf_dpsifnCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dpsifnCall arg0Value = (Rf_dpsifnCall) arg0Value_;
                {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    // The uncached node, profiles and handler passed here keep nothing between
                    // calls.
                    return arg0Value.execute(arg1Value, ctxRef__, MathFunctionsNodes.DpsiFnNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                    BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                }
            }
        }
    }
}
