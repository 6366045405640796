/*
 * Registers an `InteropLibrary` export for `useDynamicSymbolsCall` and supplies two
 * implementations of it. The cached one builds, on first `execute`, the nodes and profiles the
 * receiver's `execute` method takes, stores them, and reuses them on later calls. The uncached one
 * passes shared uncached instances on every call. Bit 0b1 of `state_` marks the cache as filled.
 * Filling it happens under the library lock, after compiled code has been invalidated.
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

//CheckStyle: start generated

@GeneratedBy(useDynamicSymbolsCall.class)
final class useDynamicSymbolsCallGen {

    private useDynamicSymbolsCallGen() {
    }

    /**
     * Resolved once; used only inside the `accepts` assertions to check that the receiver has no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class loads, linking `useDynamicSymbolsCall` to these exports so
        // `InteropLibrary` lookups find them.
        LibraryExport.register(useDynamicSymbolsCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(useDynamicSymbolsCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, useDynamicSymbolsCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver is only checked by assertion; every call returns a new instance holding
            // no per-receiver data.
            assert receiverValue instanceof useDynamicSymbolsCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof useDynamicSymbolsCall;
            return new Cached();
        }

        @GeneratedBy(useDynamicSymbolsCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first specialization, then 0b1; volatile so other threads see the
             * update, and compilation-final so compiled code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during the first specialization and kept for later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every node and profile the receiver's `execute` needs; as a child it adopts
             * the nodes inserted under it.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof useDynamicSymbolsCall) || ((DynamicDispatchLibrary) useDynamicSymbolsCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is by class alone, so one cached instance serves any
                // `useDynamicSymbolsCall` receiver.
                return receiver_ instanceof useDynamicSymbolsCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((useDynamicSymbolsCall) (receiver_)).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                useDynamicSymbolsCall receiver_2_ = ((useDynamicSymbolsCall) (receiver_));
                // Fast path: with the state bit set and the cache present, the stored values are
                // passed straight through. Otherwise control goes to specialization.
                int state_0 = state_;
                if (state_0 != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = truffleRLanguageContextReference_;
                        return receiver_2_.execute(arguments, s1_.dllInfoUnwrap_, ctxRef_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Drops any compiled code built while the cache was empty before specializing in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            private Object executeAndSpecialize(Object receiver, Object[] arguments) {
                // Held while the cache is built, so concurrent first calls fill it one at a time;
                // each entry builds a fresh `ExecuteData` and stores it in `execute_cache`.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_;
                    useDynamicSymbolsCall receiver_;
                    receiver_ = (useDynamicSymbolsCall) receiver;
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    {
                        // `insert` adopts the new holder as a child of this library node.
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        {
                            // Goes through `insertAccessor` because `Node.insert` is protected and
                            // must be called on the holder that adopts the node.
                            s1_.dllInfoUnwrap_ = (s1_.insertAccessor((FFIUnwrapNode.create())));
                        }
                        {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            // Reuses a reference found on an earlier pass, so the lookup happens
                            // at most once per instance unless two threads race past the null
                            // check.
                            if (truffleRLanguageContextReference__ == null) {
                                truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef_ = truffleRLanguageContextReference__;
                        }
                        {
                            s1_.upCallProfile_ = ((ValueProfile.createClassProfile()));
                        }
                        {
                            s1_.ctxProfile_ = ((ValueProfile.createClassProfile()));
                        }
                        {
                            s1_.controlFlowExBranch_ = ((BranchProfile.create()));
                        }
                        {
                            s1_.errorExBranch_ = ((BranchProfile.create()));
                        }
                        {
                            // Built from the receiver's implementation; it is adopted only when it
                            // is a `Node`, since the declared type is an interface.
                            UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiver_.upCallsImpl.createHandleUpCallExceptionNode());
                            if (handleExceptionNode__ instanceof Node) {
                                s1_.insertAccessor((Node) handleExceptionNode__);
                            }
                            s1_.handleExceptionNode_ = handleExceptionNode__;
                        }
                        // The cache is stored before the state bit is set; the fast path also
                        // checks the cache for null.
                        execute_cache = s1_;
                        state_0 = state_ = state_0 | 0b1;
                        // Released before calling the receiver, so the up-call does not run while
                        // holding the lock; clearing `hasLock` stops the finally block from
                        // unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return receiver_.execute(arguments, s1_.dllInfoUnwrap_, ctxRef_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED until the first specialization sets the bit, then MONOMORPHIC, as
                // only one cache entry exists.
                int state_0 = state_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(useDynamicSymbolsCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode dllInfoUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE so the holder adds nothing to the reported cost of the tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected `insert` to the enclosing library so nodes can be
                    // adopted under this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * Library implementation that keeps no per-call-site state; each call passes shared
         * uncached helpers to the receiver.
         */
        @GeneratedBy(useDynamicSymbolsCall.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof useDynamicSymbolsCall) || ((DynamicDispatchLibrary) useDynamicSymbolsCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof useDynamicSymbolsCall;
            }

            @Override
            public boolean isAdoptable() {
                // False, so this instance cannot be inserted as a child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Looked up once, when the instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((useDynamicSymbolsCall) (receiver_)).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                useDynamicSymbolsCall receiver_2_ = ((useDynamicSymbolsCall) (receiver_));
                // Uses the uncached variants of each helper, including the handler from
                // `getUncachedHandleUpCallExceptionNode`, which matches the uncached expression
                // declared on the receiver's `execute` parameter.
                return receiver_2_.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_2_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
