/*
 * Exposes Rf_findVarInFrame3Call to the InteropLibrary so interop callers can ask whether it is
 * executable and run it. The static block registers two library implementations with LibraryExport
 * when the class is initialized. Uncached serves any receiver with shared uncached helper nodes
 * and profiles. Cached builds one ExecuteData holder on its first execute, under the node lock,
 * and reuses it afterwards. The 0b1 bit in state_ records that the holder exists; both the fast
 * path and getCost read it.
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

@GeneratedBy(Rf_findVarInFrame3Call.class)
final class Rf_findVarInFrame3CallGen {

    private Rf_findVarInFrame3CallGen() {
    }

    /**
     * Resolved once per class; it is used only inside the accepts assertions, which check that a
     * receiver of this class has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization, so both export flavours are known to the library
        // system before any receiver of this class is dispatched.
        LibraryExport.register(Rf_findVarInFrame3Call.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_findVarInFrame3Call.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_findVarInFrame3Call.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Rf_findVarInFrame3Call;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_findVarInFrame3Call;
            // The new node starts with state_ 0 and no cache; nothing is specialized until execute
            // is called.
            return new Cached();
        }

        @GeneratedBy(Rf_findVarInFrame3Call.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_findVarInFrame3Call) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only instances of the exported class are accepted; subclasses cannot exist
                // because the class is final.
                return receiver_ instanceof Rf_findVarInFrame3Call;
            }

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
            public boolean isExecutable(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_findVarInFrame3Call receiver = (Rf_findVarInFrame3Call) receiverValue;
                return receiver.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_findVarInFrame3Call receiver = (Rf_findVarInFrame3Call) receiverValue;
                // Each helper is the uncached variant: two separate uncached FFIUnwrapNode
                // instances for the environment and symbol arguments, and the exception handler
                // taken from the receiver's own upCallsImpl.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once when this Uncached instance is constructed and shared by all its
             * execute calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @GeneratedBy(Rf_findVarInFrame3Call.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute specializes; afterwards it holds every cached helper
             * the receiver needs.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_findVarInFrame3Call) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_findVarInFrame3Call;
            }

            @Override
            public NodeCost getCost() {
                // state_ 0 means execute has never run; once bit 0b1 is set there is exactly one
                // specialization, hence monomorphic.
                return state_ == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_findVarInFrame3Call receiver = (Rf_findVarInFrame3Call) receiverValue;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_findVarInFrame3Call receiver = (Rf_findVarInFrame3Call) receiverValue;
                int state = state_;
                // Fast path: only when the state bit is set and the cache is present are the
                // stored nodes and profiles reused without locking.
                if (state != 0 /* is-active */) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null /* is-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__execute1__ = truffleRLanguageContextReference_;
                        return receiver.execute(arguments, s0_.envArgUnwrap_, s0_.symbolArgUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__execute1__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Reaching here means no usable cache, so compiled code is invalidated before the
                // node tree is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            @SuppressWarnings("static-method")
            private Object executeAndSpecialize(Rf_findVarInFrame3Call receiver, Object[] arguments) {
                // The lock serializes specialization; hasLock tells the finally block whether it
                // still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__execute1__ = null;
                    // Inserting the holder as a child lets its own children be adopted into this
                    // node's tree through insertAccessor.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.envArgUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.symbolArgUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    // The context reference is fetched lazily once and kept in a compilation-final
                    // field for later fast-path calls.
                    ctxRef__execute1__ = truffleRLanguageContextReference_ == null ? (truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class)) : truffleRLanguageContextReference_;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler is only adopted when it is a Node; any other implementation is
                    // stored as is.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__execute1__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__execute1__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__execute1__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__execute1__;
                    // The cache is stored before the volatile write of state_, so a reader that
                    // sees the bit also finds the cache.
                    execute_cache = s0_;
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs; clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    // The first call uses the freshly built nodes directly, so the first and later
                    // calls pass identical helpers.
                    return receiver.execute(arguments, s0_.envArgUnwrap_, s0_.symbolArgUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__execute1__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b1 is the only bit used; it is set once and never cleared here.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @GeneratedBy(Rf_findVarInFrame3Call.class)
            private static final class ExecuteData extends Node {

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the outer node can adopt each child under
                    // this holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Child nodes are adopted into the tree, while the profiles are compilation-final
                 * values that are not nodes.
                 */
                @Child FFIUnwrapNode envArgUnwrap_;
                @Child FFIUnwrapNode symbolArgUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
            }
        }

    }
}
