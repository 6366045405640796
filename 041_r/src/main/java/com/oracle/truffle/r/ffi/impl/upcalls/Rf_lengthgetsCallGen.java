/*
 * Makes Rf_lengthgetsCall objects executable through Truffle's InteropLibrary by registering a
 * library export for that class when this class is initialised. The export hands out one of two
 * library implementations. Uncached fetches uncached helper nodes and profiles on each call and
 * passes them to Rf_lengthgetsCall.execute. Cached builds those helpers once under the node lock,
 * keeps them in an ExecuteData child and reuses them afterwards. In Cached, the state_ bit and
 * execute_cache together choose between the fast path and specialization, and only
 * executeAndSpecialize writes them.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_lengthgetsCall.class)
final class Rf_lengthgetsCallGen {

    private Rf_lengthgetsCallGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to check that no receiver of this
     * class also exports a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialised; after that, InteropLibrary lookups for an
        // Rf_lengthgetsCall receiver find InteropLibraryExports.
        LibraryExport.register(Rf_lengthgetsCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_lengthgetsCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_lengthgetsCall.class, false);
        }

        /**
         * Returns a new Uncached for each request; the receiver is only checked by the assertion,
         * since Uncached keeps no per-receiver state.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_lengthgetsCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each cached library starts with state_ 0 and no ExecuteData; its helpers are built on
         * the first execute.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_lengthgetsCall;
            return new Cached();
        }

        /**
         * Library used where nodes are not adopted into a tree: every call gets uncached helper
         * instances, and the working methods are TruffleBoundary so compiled code calls them
         * instead of inlining them.
         */
        @GeneratedBy(Rf_lengthgetsCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails only when an instance of this class also reports a dispatch
                // target; acceptance itself is a plain instanceof check.
                assert !(receiver instanceof Rf_lengthgetsCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_lengthgetsCall;
            }

            /**
             * False means this library instance is never inserted as a child node, which matches
             * the MEGAMORPHIC cost reported below.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_lengthgetsCall) receiver).isExecutable();
            }

            /**
             * The argument order must match Rf_lengthgetsCall.execute: arguments array, unwrap,
             * materialize and native-mirror nodes, context reference, two value profiles, two
             * branch profiles, then the exception handler taken from the receiver's upCallsImpl.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_lengthgetsCall arg0Value = (Rf_lengthgetsCall) arg0Value_;
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference_,
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once when this Uncached instance is created and reused for every execute
             * call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
        }

        /**
         * Library for one adopted call site; it has a single specialization, built on the first
         * execute and kept afterwards.
         */
        @GeneratedBy(Rf_lengthgetsCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_lengthgetsCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_lengthgetsCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances must already be adopted into a node tree, because their helper
                // nodes are inserted beneath this node.
                assert assertAdopted();
                return ((Rf_lengthgetsCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_lengthgetsCall arg0Value = (Rf_lengthgetsCall) arg0Value_;
                // Fast path: bit 0 of state_ is set once executeAndSpecialize has stored
                // execute_cache, and the null check covers a read that does not yet see the cache.
                int state_ = this.state_;
                if (state_ != 0 /* is-active execute(Object, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_,
                                        s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching this line means nothing is specialized yet; any compiled code that got
                // here is invalidated so the node is recompiled with the cached helpers.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds the single specialization under the node lock. It inserts a new ExecuteData
             * child, fills it with newly created helper nodes and profiles, stores it in
             * execute_cache and sets state bit 0. It then calls execute with exactly those
             * helpers.
             */
            private Object executeAndSpecialize(Rf_lengthgetsCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Helper nodes are inserted into ExecuteData rather than into this library, so
                    // they are adopted together with the holder inserted here.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up at most once and then kept in a
                    // CompilationFinal field for the fast path.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception handler is adopted as a child only when it is a Node;
                    // otherwise it is kept as a plain reference.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit, so a fast-path reader that sees
                    // the bit also finds the cache.
                    this.execute_cache = s1_;
                    state_ = state_ | 0b1 /* add-active execute(Object, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state_;
                    // The lock is released before the upcall runs, so execute never holds the node
                    // lock; clearing hasLock stops finally from unlocking a second time, while any
                    // throw before this point is unlocked by finally.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first specialization and MONOMORPHIC after it, since
             * only one specialization exists.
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
             * Only bit 0 is used: 0 means unspecialized, 1 means execute_cache holds the helpers.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            /**
             * Holds every cached helper of the execute specialization in one child node, so they
             * are created and adopted together.
             */
            @GeneratedBy(Rf_lengthgetsCall.class)
            private static final class ExecuteData extends Node {

                ExecuteData() {
                }

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                /**
                 * NONE keeps this holder out of the tree's cost; the enclosing library reports the
                 * cost instead.
                 */
                @SuppressWarnings("static-method")
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes Node.insert, which is protected, so the enclosing library can adopt
                 * helper nodes under this holder.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }
    }
}
