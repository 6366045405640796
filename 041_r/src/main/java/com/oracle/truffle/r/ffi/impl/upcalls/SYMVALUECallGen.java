/*
 * Supplies the InteropLibrary implementations behind SYMVALUECall's exported messages and
 * registers them with LibraryExport when the class loads. The uncached variant passes uncached
 * helper nodes and profiles on every call. The cached variant builds those helpers once under a
 * lock, keeps them in an ExecuteData child node, and reuses them on later calls. Both accept only
 * SYMVALUECall receivers and forward isExecutable and execute to it. In the cached variant, bit 0
 * of state_ marks the helpers as built; while it is clear, execute goes through
 * executeAndSpecialize.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SYMVALUECall.class)
@SuppressWarnings("javadoc")
final class SYMVALUECallGen {

    static {
        // Runs once on class load, so any library lookup for SYMVALUECall after that finds these
        // two implementations.
        LibraryExport.register(SYMVALUECall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SYMVALUECall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SYMVALUECall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SYMVALUECall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SYMVALUECall;
            return new Cached();
        }

        @GeneratedBy(SYMVALUECall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance and passed as ctxRef on every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Assertion only: a SYMVALUECall receiver must not also resolve through dynamic
                // dispatch, since that would bypass this export.
                assert !(receiver instanceof SYMVALUECall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SYMVALUECall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it specializes on nothing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SYMVALUECall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SYMVALUECall call = (SYMVALUECall) receiver;
                // The exception node is fetched from the receiver's own upCallsImpl on each call,
                // so it follows whichever SYMVALUECall is passed.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_,
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(SYMVALUECall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is built; it is read without the lock on the fast
             * path, hence volatile.
             */
            @CompilationFinal private volatile int state_;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the cached helpers as a child node so they are adopted into this library's
             * node tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SYMVALUECall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SYMVALUECall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library must be inserted into a node tree before use; checked only
                // with assertions on.
                assert assertAdopted();
                return ((SYMVALUECall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SYMVALUECall call = (SYMVALUECall) receiver;
                // Fast path: the helpers are reused only when the state bit is set and the cache
                // is present; otherwise control falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData cache = this.execute_cache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextReference;
                        return call.execute(arguments, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_,
                                        cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Discards compiled code for this node so it is recompiled with the newly built
                // cache in place.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(SYMVALUECall call, Object[] arguments) {
                // The library's lock serializes building the cache, so concurrent first calls do
                // not each insert children at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // Each entry here builds a fresh ExecuteData and replaces any earlier one. The
                    // exception node comes from the upCallsImpl of the receiver seen at this call
                    // and is reused for later receivers on the fast path.
                    ExecuteData cache = super.insert(new ExecuteData());
                    cache.xUnwrap_ = cache.insertAccessor(FFIUnwrapNode.create());
                    cache.materializeNode_ = cache.insertAccessor(FFIMaterializeNode.create());
                    cache.toNativeWrapperNode_ = cache.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // The context reference is looked up lazily the first time and kept across
                    // later entries here.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference;
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeLocal_ = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a Node can be adopted as a child; any other implementation of the
                    // exception-handler type is stored without being inserted.
                    if (handleExceptionNodeLocal_ instanceof Node) {
                        cache.insertAccessor((Node) (handleExceptionNodeLocal_));
                    }
                    cache.handleExceptionNode_ = handleExceptionNodeLocal_;
                    // The cache is published before the state bit is set, and the fast path checks
                    // both, so a reader never uses a missing cache.
                    this.execute_cache = cache;
                    state_ = state |= 0b1;
                    // Unlocked before running the upcall, which may execute arbitrary R code.
                    // Clearing hasLock keeps the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_,
                                    cache.errorExBranch_,
                                    cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports uninitialized until the cache is built, then monomorphic, since only one
                // cache entry ever exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(SYMVALUECall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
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
                    // Exposes Node's protected insert so the outer library can adopt children into
                    // this holder.
                    return super.insert(node);
                }
            }
        }
    }

    private SYMVALUECallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that the receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
}
