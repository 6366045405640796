/*
 * Implements the InteropLibrary `isExecutable` and `execute` messages for
 * `R_getParentFunctionContextCall`, in a cached form and an uncached form. The cached library
 * starts empty. Its first `execute` takes a locked slow path that builds an `ExecuteData` node
 * holding the unwrap, materialize and to-native child nodes, the profiles and the exception
 * handler. It then sets bit 1 of `state_`, and later calls pass those stored objects straight to
 * `receiver.execute`. The uncached library passes the uncached singletons of the same helpers on
 * every call instead.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_getParentFunctionContextCall.class)
final class R_getParentFunctionContextCallGen {

    /**
     * Used only inside the `accepts` assertions, to check that a receiver of this class does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering the export against the receiver class lets InteropLibrary lookups on an
        // `R_getParentFunctionContextCall` find these implementations.
        LibraryExport.register(R_getParentFunctionContextCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private R_getParentFunctionContextCallGen() {
    }

    @GeneratedBy(R_getParentFunctionContextCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_getParentFunctionContextCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_getParentFunctionContextCall;
            InteropLibrary uncached = new Uncached();
            return uncached;

        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_getParentFunctionContextCall;
            return new Cached();
        }

        @GeneratedBy(R_getParentFunctionContextCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means no call has specialized yet; bit 1 is set once `execute_cache` has been
             * installed, and `getCost` reads it too.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and reused afterwards, so the context lookup
             * happens once per library node.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Stays null until the first `execute`; it groups all per-call helpers under one
             * adopted child node.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // True only for instances of `R_getParentFunctionContextCall`, so `execute` can
                // cast without checking.
                assert !(receiver instanceof R_getParentFunctionContextCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported " + "receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_getParentFunctionContextCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_getParentFunctionContextCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_getParentFunctionContextCall receiver = (R_getParentFunctionContextCall) receiver_;
                // The fast path needs both a nonzero state and a non-null cache; if either is
                // missing, control falls through to specializing.
                int state = state_;
                if (state != 0) {
                    ExecuteData cache = execute_cache;
                    if (cache != null) {
                        ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef = contextRef;
                        return receiver.execute(arguments, cache.cUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Leaves compiled code and invalidates it, so the code is recompiled once the
                // cache exists.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Runs under the library lock, builds and publishes the cache, then drops the lock
             * before the actual upcall runs.
             */
            private Object executeAndSpecialize(R_getParentFunctionContextCall receiver, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // `insert` adopts `ExecuteData` as a child of this library, and
                    // `insertAccessor` adopts each helper under `ExecuteData`, so all of them sit
                    // in the node tree.
                    ExecuteData cache = super.insert(new ExecuteData());
                    cache.cUnwrap_ = cache.insertAccessor((FFIUnwrapNode.create()));
                    cache.materializeNode_ = cache.insertAccessor((FFIMaterializeNode.create()));
                    cache.toNativeWrapperNode_ = cache.insertAccessor((FFIToNativeMirrorNode.create()));
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        // Fills the shared context field only on its first use; later
                        // specializations reuse it.
                        truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The handler is created by the receiver's `upCallsImpl`. It is adopted only
                    // when it is a `Node`, but it is stored in either case.
                    HandleUpCallExceptionNode handleNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleNode instanceof Node) {
                        cache.insertAccessor((Node) handleNode);
                    }
                    cache.handleExceptionNode_ = handleNode;
                    // The cache is stored before the state bit is set. Because `execute` also
                    // checks the cache for null, a reader that sees the bit early still falls back
                    // to this path.
                    execute_cache = cache;
                    state_ = state = state | 1;
                    // The lock is released before the upcall, so the R work is not done while
                    // holding it. Clearing `hasLock` keeps the `finally` block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.cUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // Reached holding the lock only if something threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first specialization and MONOMORPHIC after it,
                // because there is only one cached case.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_getParentFunctionContextCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode cUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_getParentFunctionContextCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, when the library object is constructed.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_getParentFunctionContextCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported " + "receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_getParentFunctionContextCall;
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
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_getParentFunctionContextCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_getParentFunctionContextCall receiver = (R_getParentFunctionContextCall) receiver_;
                // Both value profiles and both branch profiles are the shared uncached instances,
                // and the handler comes from `getUncachedHandleUpCallExceptionNode`.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
