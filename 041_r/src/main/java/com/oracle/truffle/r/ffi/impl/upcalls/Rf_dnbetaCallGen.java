/*
 * Supplies the interop library for Rf_dnbetaCall and registers it for that class when this holder
 * class is initialized. The Cached library starts empty. Its first execute drops to the
 * interpreter, builds the node, DNBeta instance, profiles and exception node under the library
 * lock, stores them in one ExecuteData child and then sets bit 0b1 of state_. Later calls see the
 * bit and forward the stored objects to Rf_dnbetaCall.execute. The Uncached library keeps no state
 * and passes shared uncached instances behind a TruffleBoundary.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNBeta;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dnbetaCall.class)
final class Rf_dnbetaCallGen {

    /**
     * Resolved once; used only by the accepts assertions to confirm that receivers of this class
     * have no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization, linking the Cached and Uncached libraries below to
        // Rf_dnbetaCall receivers.
        LibraryExport.register(Rf_dnbetaCall.class, new InteropLibraryExports());
    }

    private Rf_dnbetaCallGen() {
    }

    /**
     * Factory that returns a new Cached or a new Uncached library on each request, after asserting
     * that the receiver is an Rf_dnbetaCall.
     */
    @GeneratedBy(Rf_dnbetaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dnbetaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_dnbetaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dnbetaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dnbetaCall.class)
        private static final class Cached extends com.oracle.truffle.api.interop.InteropLibrary {

            /**
             * Bit 0b1 means execute_cache is filled. Because the field is volatile, a thread that
             * reads the bit also sees the cache that was written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and reused afterwards; it is held here rather
             * than in ExecuteData.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached argument for execute; it is null until executeAndSpecialize
             * inserts it.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnbetaCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any Rf_dnbetaCall instance, not only the receiver that triggered
                // specialization.
                return (receiver instanceof Rf_dnbetaCall);
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dnbetaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dnbetaCall c0_receiver_ = (Rf_dnbetaCall) receiver;
                int s0_ = state_;
                // Fast path: when the bit is set and the cache is present, the stored nodes and
                // profiles are reused without locking.
                if ((s0_ & 0b1) != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return c0_receiver_.execute(arguments, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached only before specialization; invalidating here lets the next compilation
                // include the nodes inserted below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(c0_receiver_, arguments);
            }

            private Object executeAndSpecialize(Rf_dnbetaCall c0_receiver_, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The lock is taken before state_ is read, so the read and the writes that follow
                // happen under one lock.
                lock.lock();
                int s0_ = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new holder as a child of this library before its own
                    // children are added.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Only this node and the exception node are adopted through insertAccessor;
                    // DNBeta and the profiles are just stored in the holder.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction4_1Node.create());
                    s1_.function_ = DNBeta.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Built from the upCallsImpl of the receiver being specialized and reused for
                    // every later receiver this library accepts; it is adopted only when it is a
                    // Node instance.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = c0_receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit, so a reader that sees 0b1 also
                    // finds the cache.
                    execute_cache = s1_;
                    state_ = s0_ = s0_ | 0b1;
                    // Released before the upcall runs, so the computation never holds the lock;
                    // clearing hasLock stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return c0_receiver_.execute(arguments, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when setup threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s0_ = state_;
                // Zero means execute has never specialized; otherwise the single cached
                // specialization is reported as MONOMORPHIC.
                if (s0_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Groups the objects built at specialization. The CompilationFinal fields let compiled
             * code treat the function and profiles as constants.
             */
            @GeneratedBy(Rf_dnbetaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction4_1Node node_;
                @CompilerDirectives.CompilationFinal DNBeta function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                private <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert available so executeAndSpecialize can adopt
                    // children under this holder.
                    return (T) super.insert(node);
                }

            }
        }

        /**
         * Stateless library used outside node trees: it fetches the context reference at
         * construction, and each call crosses a TruffleBoundary.
         */
        @GeneratedBy(Rf_dnbetaCall.class)
        private static final class Uncached extends com.oracle.truffle.api.interop.InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnbetaCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver instanceof Rf_dnbetaCall);
            }

            @Override
            public boolean isAdoptable() {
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
                return ((Rf_dnbetaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dnbetaCall c0_receiver_ = (Rf_dnbetaCall) receiver;
                // Passes the uncached form of each cached parameter, including the exception node
                // fetched from this receiver's upCallsImpl on every call.
                return c0_receiver_.execute(arguments, this.truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction4_1NodeGen.getUncached(), DNBeta.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), c0_receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
