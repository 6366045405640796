/*
 * Exports `InteropLibrary` for `R_set_altreal_Min_methodCall` by registering a `LibraryExport`
 * when the class is initialized. The export builds either a `Cached` library or an `Uncached` one.
 * Both check that the receiver is an `R_set_altreal_Min_methodCall` and then delegate
 * `isExecutable` and `execute` to it. `Cached` holds a one-bit `state_` and an `ExecuteData` child
 * holding the unwrap node, profiles and exception handler. Its first `execute` builds that child
 * under the library lock, and later calls reuse it. `Uncached` passes the uncached variants of
 * every helper on each call.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altreal_Min_methodCall.class)
final class R_set_altreal_Min_methodCallGen {

    /**
     * Used only inside `accepts` assertions, to confirm that an accepted receiver declares no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization, making both library variants available for the
        // receiver class.
        LibraryExport.register(R_set_altreal_Min_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altreal_Min_methodCallGen() {
    }

    @GeneratedBy(R_set_altreal_Min_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altreal_Min_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factories rely on the library having picked this export by receiver class; the
            // receiver itself is not stored.
            assert receiver instanceof R_set_altreal_Min_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altreal_Min_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altreal_Min_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means no cache yet; bit `0b1` is set after `execute_cache` is assigned. It is
             * `volatile` so other threads see the change, and compilation-final so compiled code
             * treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node that owns the adopted helper nodes and profiles passed to
             * `receiver.execute`.
             */
            @Node.Child private ExecuteData execute_cache;
            
            Cached(
                    ) {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof R_set_altreal_Min_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof R_set_altreal_Min_methodCall;
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Min_methodCall receiver = (R_set_altreal_Min_methodCall) arg0;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Min_methodCall receiver = (R_set_altreal_Min_methodCall) arg0;

                int state = state_;

                ExecuteData s1_;
                TruffleLanguage.ContextReference<RContext> ctxRef__;
                // The fast path needs both a nonzero state and a non-null cache; otherwise control
                // falls to specialization.
                if (state != 0 && (s1_ = this.execute_cache) != null /* is-state_0 execute */) {
                    ctxRef__ = truffleRLanguageContextReference_;
                    return receiver.execute(arg1, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } else {
                    // Discards compiled code that assumed the uninitialized state before the cache
                    // is built.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver, arg1);
                }
            }

            /**
             * Each entry here inserts a fresh `ExecuteData` and replaces `execute_cache`; the lock
             * keeps concurrent initializations from interleaving their field writes.
             */
            private Object executeAndSpecialize(R_set_altreal_Min_methodCall receiver, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the unwrap node under `ExecuteData` makes it part of the node tree,
                    // so it can itself specialize and be compiled.
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    if ((truffleRLanguageContextReference_) == null) {
                        truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference_;
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = null;
                    handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a `Node`; otherwise it is just stored
                    // in the field.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    execute_cache = s1_;
                    // The bit is set only after the cache is published, so a reader that sees
                    // state 1 also finds `execute_cache` assigned.
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, and clearing `hasLock` keeps
                    // the `finally` block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception left the block before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports `UNINITIALIZED` until the first `execute`, then `MONOMORPHIC`, because a
                // single specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altreal_Min_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData(
                        ) {
                }

                @Override
                public NodeCost getCost() {
                    // Cost `NONE`, so the holder node adds nothing to the cost that the enclosing
                    // library reports.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_set_altreal_Min_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached(
                    ) {
                // Fetched once at construction, since this instance has no specialization step to
                // do it later.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof R_set_altreal_Min_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof R_set_altreal_Min_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as `MEGAMORPHIC`, because one instance serves every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Min_methodCall receiver = (R_set_altreal_Min_methodCall) arg0;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("unused")
            public Object execute(Object arg0, Object... arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Min_methodCall receiver = (R_set_altreal_Min_methodCall) arg0;
                final TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference_;
                // Every call passes fresh uncached helpers, plus the handler's uncached form from
                // `upCallsImpl`, to the same `execute` the cached path uses.
                return receiver.execute(arg1, FFIUnwrapNodeGen.getUncached(), ctxRef__, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
