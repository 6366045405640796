/*
 * Registers the InteropLibrary implementation for Rf_rpoisCall and provides a cached and an
 * uncached version of it. The cached library starts empty. On its first execute call it takes a
 * lock, builds one ExecuteData node holding every node and profile that Rf_rpoisCall.execute
 * needs, adopts that node as a child and sets bit 0 of state_; later calls pass the stored values
 * straight through. The uncached library passes shared uncached instances on each call, runs
 * behind Truffle boundaries and cannot be adopted into a tree. Both accept only Rf_rpoisCall
 * receivers and forward isExecutable and execute to them.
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
import com.oracle.truffle.r.runtime.nmath.distr.RPois;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rpoisCall.class)
final class Rf_rpoisCallGen {

    /**
     * Used only in the accepts assertions, to check that receivers declare no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class initializes and maps Rf_rpoisCall to these exports, so
        // InteropLibrary lookups for such receivers reach Cached or Uncached.
        LibraryExport.register(Rf_rpoisCall.class, new InteropLibraryExports());
    }

    private Rf_rpoisCallGen() {
    }

    @GeneratedBy(Rf_rpoisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this export as not the library's default export.
            super(InteropLibrary.class, Rf_rpoisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rpoisCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rpoisCall;
            // Each cached library is a fresh instance with its own state, so specialization
            // happens separately for each place that creates one.
            return new Cached();
        }

        @GeneratedBy(Rf_rpoisCall.class)
        private static final class Cached extends InteropLibrary {

            @Child private ExecuteData execute_cache;

            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A value of 0 means not yet specialized; bit 0 set means execute_cache and the
             * context reference are filled. The field is volatile, so a thread that sees the bit
             * also sees the cache stored before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_rpoisCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact type test; because Rf_rpoisCall is final, no subclass can pass it.
                return receiver_ instanceof Rf_rpoisCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rpoisCall receiver = (Rf_rpoisCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rpoisCall receiver = (Rf_rpoisCall) receiver_;
                int state = state_;
                // The fast path needs both the state bit and a non-null cache before it reuses the
                // stored nodes.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(args, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that assumed the unspecialized state, since
                // specializing rewrites node fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(receiver, args);
            }

            private Object executeAndSpecialize(Rf_rpoisCall receiver, Object[] args) {
                // The lock serializes specialization among threads that share this library node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    ExecuteData s1_ = null;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting the holder as a child of this library gives the nodes later
                    // inserted into it a parent chain.
                    s1_ = super.insert(new ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            // The context reference is looked up only once and kept for all later
                            // calls.
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction1Node.create()));
                    s1_.function_ = s1_.insertAccessor((RPois.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        // HandleUpCallExceptionNode is typed as an interface here, so it is
                        // adopted only when the returned object is actually a Node.
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) (handleExceptionNode__));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                    }
                    // The cache is stored before the state bit is published, which matches the
                    // order of the fast path's checks.
                    this.execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs, so the R computation does not
                    // happen while the lock is held; clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Only one specialization exists, so the reported cost is either uninitialized or
                // monomorphic.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_rpoisCall.class)
            private static final class ExecuteData extends com.oracle.truffle.api.nodes.Node {

                @Child RandFunctionsNodes.RandFunction1Node node_;
                @Child RPois function_;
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

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return ((T) super.insert(node));
                }

            }
        }

        @GeneratedBy(Rf_rpoisCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and shared by every call through this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_rpoisCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_rpoisCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rpoisCall receiver = (Rf_rpoisCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rpoisCall receiver = (Rf_rpoisCall) receiver_;
                // Each cached parameter gets its uncached counterpart; the exception node comes
                // from the receiver's upCallsImpl, so it matches that implementation.
                return receiver.execute(args, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction1NodeGen.getUncached(), RPois.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }
}
