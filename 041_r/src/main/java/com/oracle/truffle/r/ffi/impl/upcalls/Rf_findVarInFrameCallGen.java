/*
 * Registers, when the class loads, the InteropLibrary export for Rf_findVarInFrameCall receivers
 * and supplies two library implementations, both of which forward execute to the receiver's own
 * execute together with its helper nodes, profiles and exception handler. The uncached library
 * passes uncached helper instances on every call and runs each message behind a Truffle boundary.
 * The cached library starts with state_ at 0: its first execute leaves compiled code, builds one
 * ExecuteData holder of fresh helper nodes and profiles under the node lock, sets state bit 1, and
 * later calls reuse that holder. getCost reports how far each library has specialized.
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

@GeneratedBy(Rf_findVarInFrameCall.class)
final class Rf_findVarInFrameCallGen {

    private Rf_findVarInFrameCallGen() {
    }

    /**
     * Resolved once for the class and used only inside the accepts assertions, to check that a
     * receiver declares no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization, so the cached and uncached factories below become findable
        // for Rf_findVarInFrameCall receivers only after this class has been loaded.
        LibraryExport.register(Rf_findVarInFrameCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_findVarInFrameCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag registers this as an ordinary export for the receiver class rather
            // than a default export.
            super(InteropLibrary.class, Rf_findVarInFrameCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only the receiver's type is checked; an uncached instance keeps no receiver state,
            // so one instance can serve any Rf_findVarInFrameCall.
            assert receiver instanceof Rf_findVarInFrameCall;
            InteropLibrary uncached = new UncachedInteropLibrary();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // A new cached instance holds nothing yet; its helpers are created on its first
            // execute.
            assert receiver instanceof Rf_findVarInFrameCall;
            return new CachedInteropLibrary();
        }

        @GeneratedBy(Rf_findVarInFrameCall.class)
        private static final class UncachedInteropLibrary extends InteropLibrary {

            /**
             * Looked up once per uncached instance and reused by every execute it handles.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_findVarInFrameCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_findVarInFrameCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of any AST, which is why it can only use
                // uncached helpers and never inserts children.
                return false;
            }

            public NodeCost getCost() {
                // Nothing specializes here, so the cost is always MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_findVarInFrameCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_findVarInFrameCall arg0Value = (Rf_findVarInFrameCall) arg0Value_;
                // Each helper slot gets an uncached instance, and both FFIUnwrapNode slots receive
                // uncached unwrap nodes. The exception handler comes from the receiver's own
                // upCallsImpl, so it can differ between receivers.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(),
                                this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_findVarInFrameCall.class)
        private static final class CachedInteropLibrary extends InteropLibrary {

            /**
             * Single cache entry, null until executeAndSpecialize fills it; it is assigned once
             * and not replaced afterwards.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Bit 1 means execute_cache has been filled. Because it is volatile and written after
             * execute_cache, a thread that reads 1 here also sees the filled cache.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled lazily on first specialization and then kept for the life of this library
             * node.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            private CachedInteropLibrary() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_findVarInFrameCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_findVarInFrameCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library inserts child nodes, so it must already be adopted into an AST
                // before use.
                assert assertAdopted();
                return ((Rf_findVarInFrameCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_findVarInFrameCall arg0Value = (Rf_findVarInFrameCall) arg0Value_;
                // Fast path: with the state bit set and the holder present, the call goes straight
                // to the receiver using the stored helpers.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, s1_.envArgUnwrap_, s1_.symbolArgUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_,
                                        s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specializing changes compilation-final fields, so any compiled code that assumed
                // the empty state is invalidated before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds every helper while holding the node lock, publishes the holder, and then
             * releases the lock before calling the receiver, so the upcall itself never runs under
             * the lock. The finally block unlocks only if the lock is still held, which happens
             * when a create call throws before publication.
             */
            private Object executeAndSpecialize(Rf_findVarInFrameCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is adopted as a child of this library first, so the nodes
                    // inserted into it below join the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // Two separate unwrap nodes are created, so the environment and symbol
                    // arguments each get their own specialization.
                    s1_.envArgUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.symbolArgUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The context reference is looked up only when none is stored yet, and it is
                    // reused on any later specialization.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // simply stored as a plain reference.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The holder is written before the volatile state bit, which is the order the
                    // fast path relies on.
                    execute_cache = s1_;
                    state_ = state |= 1;
                    // hasLock is cleared right after unlocking so the finally block does not
                    // release the lock a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.envArgUnwrap_, s1_.symbolArgUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_,
                                    s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the first execute has filled the cache, MONOMORPHIC afterwards;
             * there is only one cache entry, so no other cost level is reached.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_findVarInFrameCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode envArgUnwrap_;
                @Child FFIUnwrapNode symbolArgUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                private ExecuteData() {
                }

                public NodeCost getCost() {
                    // Only a container for helpers, so it adds no cost of its own.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected Node.insert to the enclosing library, keeping the static
                 * type of the node passed in.
                 */
                private <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }
        }
    }
}
