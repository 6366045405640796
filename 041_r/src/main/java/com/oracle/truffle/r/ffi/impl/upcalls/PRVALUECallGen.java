/*
 * Supplies the `InteropLibrary` export for `PRVALUECall`, registered in a static initializer, with
 * a cached and an uncached library. On its first `execute`, the cached library takes the node
 * lock. It builds an `ExecuteData` child holding the unwrap, materialize and mirror nodes, the
 * profiles and the exception handler, and stores the context reference. It then sets bit 0 of
 * `cacheState` and calls `PRVALUECall.execute`. Later calls see the bit and reuse those objects
 * directly. The uncached library is never adopted and passes uncached nodes and profiles on every
 * call behind a `TruffleBoundary`.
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

@GeneratedBy(PRVALUECall.class)
@SuppressWarnings("unused")
final class PRVALUECallGen {

    /**
     * Used only inside the `accepts` assertions, to check that a `PRVALUECall` receiver has no
     * dynamic-dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private PRVALUECallGen() {
    }

    static {
        // Runs when the class is loaded, making these exports available for `PRVALUECall`
        // receivers.
        LibraryExport.register(PRVALUECall.class, new InteropLibraryExports());
    }

    @GeneratedBy(PRVALUECall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, PRVALUECall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof PRVALUECall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof PRVALUECall;
            return new Cached();
        }

        @GeneratedBy(PRVALUECall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means `executeCache` is filled; each call reads the field once into a
             * local.
             */
            @CompilerDirectives.CompilationFinal private volatile int cacheState;
            /**
             * Looked up at the first specialization and kept afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> cachedContextRef;
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            /**
             * Accepts any `PRVALUECall` instance. The cache is not keyed by receiver, so nodes
             * built from the first receiver's `upCallsImpl` serve every later receiver of this
             * library.
             */
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof PRVALUECall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof PRVALUECall;
            }

            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRVALUECall receiver_ = (PRVALUECall) receiverValue;
                return receiver_.isExecutable();
            }

            public Object execute(Object receiverValue, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRVALUECall receiver_ = (PRVALUECall) receiverValue;
                int state_0 = cacheState;
                ExecuteData s0_;
                // Fast path needs both the state bit and a non-null `executeCache`; otherwise
                // control falls to specialization.
                if (((state_0 & 0b1)) != 0 /* is-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s0_ = this.executeCache) != null) {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = this.cachedContextRef;
                    return receiver_.execute(argumentsArray, s0_.xUnwrap, s0_.materializeNode, s0_.toNativeWrapperNode, ctxRef__, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                }
                // Discards compiled code built on the unspecialized state before the cache is
                // filled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, argumentsArray);
            }

            private Object executeAndSpecialize(PRVALUECall receiver_, Object[] argumentsArray) {
                // The lock serializes creation and insertion of the cache nodes. `hasLock` records
                // whether the finally block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = cacheState;
                    // `insert` adopts `ExecuteData` as a child of this library. Its own children
                    // are then adopted through `insertAccessor`.
                    ExecuteData s0_ = this.insert(new ExecuteData());
                    s0_.xUnwrap = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = cachedContextRef;
                    if (ctxRef__ == null) {
                        // Looked up only when no reference is stored yet, so it is reused across
                        // re-specializations.
                        cachedContextRef = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    // Built from this receiver's `upCallsImpl`. It is adopted as a child only when
                    // it is a `Node`; otherwise it is just stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode = handleExceptionNode__;
                    // `executeCache` is assigned before the state bit is set. The fast path also
                    // checks for null, so it never reads a half-filled cache.
                    this.executeCache = s0_;
                    state_0 = state_0 | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    cacheState = state_0;
                    // Released before running the upcall so the lock is not held during
                    // `PRVALUECall.execute`. Setting `hasLock` to false stops the finally block
                    // from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argumentsArray, s0_.xUnwrap, s0_.materializeNode, s0_.toNativeWrapperNode, ctxRef__, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * There is only one specialization, so the cost is `UNINITIALIZED` until bit 0 is set
             * and `MONOMORPHIC` after.
             */
            public NodeCost getCost() {
                int state_0 = cacheState;
                if (state_0 == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(PRVALUECall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap;
                @Node.Child FFIMaterializeNode materializeNode;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes `Node.insert` so the enclosing library can adopt children into this
                    // holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(PRVALUECall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the library is constructed and passed to every `execute`.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof PRVALUECall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof PRVALUECall;
            }

            /**
             * Returning false keeps this library from being inserted into a node tree.
             */
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                PRVALUECall receiver_ = (PRVALUECall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argumentsArray) {
                // Each call passes uncached node and profile instances, plus the uncached handler
                // taken from this receiver's `upCallsImpl`.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                PRVALUECall receiver_ = (PRVALUECall) receiverValue;
                return receiver_.execute(argumentsArray, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), contextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
