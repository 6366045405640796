/*
 * Supplies the InteropLibrary behaviour for R_new_custom_connectionCall objects, registered in a
 * static block so that interop execute requests on such an object reach its own execute method.
 * There are two variants. Cached is an adoptable node that builds one ExecuteData bundle of child
 * nodes and profiles on its first execute and reuses it afterwards. Uncached passes shared
 * uncached instances on every call. In Cached the first call goes through executeAndSpecialize
 * under the library lock and sets bit 0 of state_; later calls take the fast path that reads
 * execute_cache. Both variants pass the same thirteen helpers, in the same order, after the
 * argument array.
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
import com.oracle.truffle.r.ffi.impl.nodes.NewCustomConnectionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_new_custom_connectionCall.class)
final class R_new_custom_connectionCallGen {

    private R_new_custom_connectionCallGen() {
    }

    /**
     * Resolved once per class load; it is only used inside assertions, to check that an accepted
     * receiver does not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this holder class is initialized, tying the Cached and Uncached factories
        // below to R_new_custom_connectionCall.
        LibraryExport.register(R_new_custom_connectionCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_new_custom_connectionCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_new_custom_connectionCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver is only checked in the assertion, so every receiver gets a fresh
            // library that holds no state of its own.
            assert receiverValue instanceof R_new_custom_connectionCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_new_custom_connectionCall;
            return new Cached();
        }

        @GeneratedBy(R_new_custom_connectionCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute specializes; it then owns every child node and profile
             * that the receiver's execute needs.
             */
            @Child private ExecuteData execute_cache;

            /**
             * Only bit 0 is used. It is set once, after execute_cache is stored, and nothing shown
             * clears it. Being volatile, a reader that sees the bit also sees the stored cache.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Looked up lazily on the first specialization and kept for all later calls.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_new_custom_connectionCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the receiver's class, not on whether this library has
                // specialized yet.
                return receiver_ instanceof R_new_custom_connectionCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_new_custom_connectionCall receiver = (R_new_custom_connectionCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_new_custom_connectionCall receiver = (R_new_custom_connectionCall) receiver_;
                int state = state_;
                // Fast path: once specialized, the cached bundle is reused with no locking.
                if ((state & 0b1) != 0 /* is-active Exclusive(create) */) {
                    ExecuteData executeData__ = this.execute_cache;
                    // An empty cache falls through to specialization, even if the state bit is
                    // set.
                    if (executeData__ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                        return receiver.execute(arguments, executeData__.descriptionUnwrap_, executeData__.modeUnwrap_, executeData__.classNameUnwrap_, executeData__.readAddrUnwrap_, executeData__.materializeNode_, executeData__.toNativeWrapperNode_, ctxRef, executeData__.node_, executeData__.upCallProfile_, executeData__.ctxProfile_, executeData__.controlFlowExBranch_, executeData__.errorExBranch_, executeData__.handleExceptionNode_);
                    }
                }
                // The specialization state is about to change, so compiled code that assumed the
                // old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(R_new_custom_connectionCall arg0, Object[] arg1) {
                // The library's lock serializes specialization, so two threads can't insert
                // competing bundles at once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    ExecuteData executeData__ = null;
                    // A new bundle is built each time this method runs. It replaces any earlier
                    // one, and only the last one stored is used by the fast path.
                    executeData__ = super.insert(new ExecuteData());
                    // Each string argument gets its own unwrap node, so description, mode and
                    // class name keep separate specializations.
                    executeData__.descriptionUnwrap_ = executeData__.insertAccessor(FFIUnwrapStringNodeGen.create());
                    executeData__.modeUnwrap_ = executeData__.insertAccessor(FFIUnwrapStringNodeGen.create());
                    executeData__.classNameUnwrap_ = executeData__.insertAccessor(FFIUnwrapStringNodeGen.create());
                    executeData__.readAddrUnwrap_ = executeData__.insertAccessor(FFIUnwrapNode.create());
                    executeData__.materializeNode_ = executeData__.insertAccessor(FFIMaterializeNode.create());
                    executeData__.toNativeWrapperNode_ = executeData__.insertAccessor(FFIToNativeMirrorNode.create());
                    {
                        TruffleLanguage.ContextReference<RContext> contextRef_ = this.truffleRLanguageContextReference_;
                        // The context reference is looked up only once; later specializations
                        // reuse the stored value.
                        if (contextRef_ == null) {
                            this.truffleRLanguageContextReference_ = contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef_ = contextRef_;
                    }
                    executeData__.node_ = executeData__.insertAccessor(NewCustomConnectionNode.create());
                    executeData__.upCallProfile_ = ValueProfile.createClassProfile();
                    executeData__.ctxProfile_ = ValueProfile.createClassProfile();
                    executeData__.controlFlowExBranch_ = BranchProfile.create();
                    executeData__.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl. It is adopted
                    // as a child only when it is actually a Node, but it is stored either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = arg0.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        executeData__.insertAccessor((Node) handleExceptionNode);
                    }
                    executeData__.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is set, so a fast-path reader that
                    // sees the bit finds a bundle.
                    this.execute_cache = executeData__;
                    state_ = state = state | 0b1 /* add-active Exclusive(create) */;
                    // The lock is released before the upcall runs, so the receiver's work never
                    // executes while it is held. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0.execute(arg1, executeData__.descriptionUnwrap_, executeData__.modeUnwrap_, executeData__.classNameUnwrap_, executeData__.readAddrUnwrap_, executeData__.materializeNode_, executeData__.toNativeWrapperNode_, ctxRef_, executeData__.node_, executeData__.upCallProfile_, executeData__.ctxProfile_, executeData__.controlFlowExBranch_, executeData__.errorExBranch_, executeData__.handleExceptionNode_);
                } finally {
                    // Releases the lock only if an exception escaped while the nodes were being
                    // built.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first execute has set bit 0, and MONOMORPHIC
                // after that.
                if ((state & 0b1) == 0 /* is-not-active Exclusive(create) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_new_custom_connectionCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString descriptionUnwrap_;
                @Child FFIUnwrapString modeUnwrap_;
                @Child FFIUnwrapString classNameUnwrap_;
                @Child FFIUnwrapNode readAddrUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child NewCustomConnectionNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                @Override
                public NodeCost getCost() {
                    // NONE keeps this grouping node from adding its own cost to cost reports.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert, so the enclosing library can adopt each helper
                    // under this bundle rather than under itself.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_new_custom_connectionCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Unlike Cached, the context reference is looked up eagerly when the library is
                // constructed.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_new_custom_connectionCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_new_custom_connectionCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_new_custom_connectionCall receiver = (R_new_custom_connectionCall) receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_new_custom_connectionCall receiver = (R_new_custom_connectionCall) receiver_;
                // Every call passes shared uncached helpers and uncached profiles, so nothing is
                // recorded between calls. The handler comes from the receiver's upCallsImpl.
                return receiver.execute(arguments, FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, NewCustomConnectionNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
