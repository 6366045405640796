/*
 * Registers an InteropLibrary export so that Rf_lgamma1pCall objects can be executed through
 * interop, supplying the helpers its execute method declares. Uncached passes an uncached
 * Lgamma1pNode, profiles and exception handler on each call and stays out of compiled code. Cached
 * creates them once, under the node lock, in an ExecuteData child and reuses them afterwards. In
 * Cached, the first execute goes through executeAndSpecialize, which sets execute_cache before bit
 * 0 of state_; later calls take the fast path, which reads both.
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

@GeneratedBy(Rf_lgamma1pCall.class)
final class Rf_lgamma1pCallGen {

    private Rf_lgamma1pCallGen() {
    }

    /**
     * Used only by the accepts assertions, to confirm that no Rf_lgamma1pCall receiver also
     * exports dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialisation and ties Rf_lgamma1pCall receivers to InteropLibraryExports
        // for interop lookups.
        LibraryExport.register(Rf_lgamma1pCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_lgamma1pCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_lgamma1pCall.class, false);
        }

        /**
         * A fresh Uncached is returned each time; it keeps no receiver state, so the receiver is
         * only asserted.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_lgamma1pCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * The returned instance is unspecialized (state_ 0) until it is adopted and executed for
         * the first time.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_lgamma1pCall;
            return new Cached();
        }

        /**
         * Library used where nodes are not adopted: helpers come from uncached instances on each
         * call, and TruffleBoundary keeps these methods out of compiled code.
         */
        @GeneratedBy(Rf_lgamma1pCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a plain instanceof check; the assertion only rejects a receiver of
                // this class that also reports a dispatch target.
                assert !(receiver instanceof Rf_lgamma1pCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_lgamma1pCall;
            }

            /**
             * False means this instance is never inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC because this instance accepts any Rf_lgamma1pCall receiver without
             * specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_lgamma1pCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                // Arguments follow the order of Rf_lgamma1pCall.execute: arguments, context
                // reference, Lgamma1pNode, upcall and context class profiles, control-flow and
                // error branch profiles, then the receiver's uncached exception handler.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_lgamma1pCall arg0Value = (Rf_lgamma1pCall) arg0Value_;
                return arg0Value.execute(arg1Value, this.truffleRLanguageContextReference_, MathFunctionsNodes.Lgamma1pNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once when this Uncached instance is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
        }

        /**
         * Library for one adopted call site with a single specialization that is built on first
         * use.
         */
        @GeneratedBy(Rf_lgamma1pCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_lgamma1pCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_lgamma1pCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_lgamma1pCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_lgamma1pCall arg0Value = (Rf_lgamma1pCall) arg0Value_;
                // State bit 0 set means execute_cache has been published; the null check guards a
                // read that does not yet see it.
                int state_ = this.state_;
                if (state_ != 0 /* is-active execute(Object, Object[], ContextReference, Lgamma1pNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Nothing cached yet: compiled code is invalidated before specializing so it is
                // recompiled with the new helpers.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds the specialization under the node lock. It inserts an ExecuteData child,
             * creates the Lgamma1pNode, profiles and exception handler inside it, stores it in
             * execute_cache and sets state bit 0. It then runs execute with those helpers after
             * releasing the lock.
             */
            private Object executeAndSpecialize(Rf_lgamma1pCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData here adopts it under this library, and helpers
                    // inserted into it below join the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up at most once and kept in a
                    // CompilationFinal field.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.Lgamma1pNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node is adopted; the field below holds it either
                    // way.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before the state bit, so the fast path never sees the
                    // bit without a cache.
                    this.execute_cache = s1_;
                    state_ = state_ | 0b1 /* add-active execute(Object, Object[], ContextReference, Lgamma1pNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state_;
                    // Unlocking before the upcall keeps the node lock out of execute; clearing
                    // hasLock tells finally the lock is already released, while finally unlocks if
                    // anything above throws.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first specialization and MONOMORPHIC after it, since there
             * is only one specialization.
             */
            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Only bit 0 is used, set once execute_cache is filled.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            /**
             * Groups the cached Lgamma1pNode, profiles and exception handler of the execute
             * specialization under one child node.
             */
            @GeneratedBy(Rf_lgamma1pCall.class)
            private static final class ExecuteData extends Node {

                ExecuteData() {
                }

                @Child MathFunctionsNodes.Lgamma1pNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                /**
                 * NONE keeps this holder out of the cost of the tree; the enclosing library
                 * reports the cost.
                 */
                @SuppressWarnings("static-method")
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Makes the protected Node.insert available to the enclosing library for adopting
                 * helper nodes under this holder.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }
    }
}
