/*
 * Connects Rf_cospiCall objects to InteropLibrary with a specializing Cached node and a shared
 * Uncached form. On the first Cached execute, the call moves to the interpreter and takes the node
 * lock. Under the lock it stores a CospiNode, two class profiles, two branch profiles and the
 * receiver's exception handler in an ExecuteData child, then sets state bit 0b1. Later calls pass
 * those stored helpers, plus the lazily found context reference, to Rf_cospiCall.execute. The
 * Uncached form hands over each helper's uncached instance on every call.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_cospiCall.class)
final class Rf_cospiCallGen {

    /**
     * Serves only the accepts assertions, which require that an accepted receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration at class load makes InteropLibrary dispatch for Rf_cospiCall receivers use
        // the implementations below.
        LibraryExport.register(Rf_cospiCall.class, new InteropLibraryExports());
    }

    private Rf_cospiCallGen() {
    }

    @GeneratedBy(Rf_cospiCall.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_cospiCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            // No receiver state is captured; the Uncached instance reads everything it needs from
            // the receiver at each call.
            assert receiver_ instanceof Rf_cospiCall;
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            // Each cached library starts unspecialized, and its helpers are created on the first
            // execute.
            assert receiver_ instanceof Rf_cospiCall;
            return new Cached();
        }

        @GeneratedBy(Rf_cospiCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until execute_cache has been filled, then 0b1. It is read without the lock,
             * hence volatile, and treated as constant by compiled code until invalidated.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on first specialization and reused, so the context lookup is not repeated.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single child holding every cached helper, so one insert adopts them all.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof Rf_cospiCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof Rf_cospiCall;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                // Guards against using a cached library that was never inserted into a tree.
                assert assertAdopted();
                Rf_cospiCall receiver_ = (Rf_cospiCall) receiverObj;
                return receiver_.isExecutable();
            }

            @SuppressWarnings("unused")
            @Override
            public Object execute(Object receiverObj, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_cospiCall receiver_ = (Rf_cospiCall) receiverObj;
                int state_ = this.state_;
                ExecuteData s0_ = null;
                // Both the state bit and a non-null holder are required before the cached helpers
                // are used; otherwise the call specializes.
                if (state_ != 0 /* is-active execute(Object[], ContextReference<RContext>, CospiNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s0_ = this.execute_cache) != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                    return receiver_.execute(arguments, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                }
                // Invalidates compiled code built for the unspecialized state, since specializing
                // changes compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            private Object executeAndSpecialize(Rf_cospiCall receiver_, Object[] arguments) {
                // The lock serializes the building of the holder. Each pass builds a new
                // ExecuteData and replaces execute_cache with it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // The holder is adopted by this node first, so the CospiNode and handler
                    // inserted through insertAccessor end up in the same tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextRef;
                    contextRef = truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    s0_.node_ = s0_.insertAccessor(MathFunctionsNodes.CospiNode.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler is created by the receiver's upCallsImpl. Adoption is skipped
                    // when it is not a Node, but it is still stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode__ = (receiver_.upCallsImpl.createHandleUpCallExceptionNode());
                    if ((handleNode__) instanceof Node) {
                        s0_.insertAccessor((Node) (handleNode__));
                    }
                    s0_.handleExceptionNode_ = handleNode__;
                    // The holder is stored before state_ changes, and execute also checks the
                    // holder for null, so the fast path never sees partial data.
                    execute_cache = s0_;
                    state_ = state_ = state_ | 0b1 /* add-active execute(Object[], ContextReference<RContext>, CospiNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state_;
                    // The lock is dropped before the upcall runs. Setting hasLock to false stops
                    // the finally block from releasing it twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(arguments, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when something threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_cospiCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.CospiNode node_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Lets the enclosing Cached insert children under this holder, since insert is
                    // protected.
                    return super.insert(node);
                }
            }
        }

        /**
         * Form used without a cached node. It is never adopted, reports MEGAMORPHIC, and runs each
         * message behind TruffleBoundary.
         */
        @GeneratedBy(Rf_cospiCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once at construction and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof Rf_cospiCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof Rf_cospiCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings("unused")
            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiverObj) {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                Rf_cospiCall receiver_ = (Rf_cospiCall) receiverObj;
                return receiver_.isExecutable();
            }

            @SuppressWarnings("unused")
            @Override
            @TruffleBoundary
            public Object execute(Object receiverObj, Object... arguments) {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                Rf_cospiCall receiver_ = (Rf_cospiCall) receiverObj;
                // Uncached profiles and the uncached CospiNode are passed in place of cached
                // state; the handler still comes from this receiver's upCallsImpl.
                return receiver_.execute(arguments, this.truffleRLanguageContextReference_, MathFunctionsNodes.CospiNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
