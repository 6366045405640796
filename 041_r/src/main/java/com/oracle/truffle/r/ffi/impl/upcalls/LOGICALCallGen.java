/*
 * Provides the InteropLibrary implementation for LOGICALCall objects, registered for that class
 * when this class is initialized. The cached variant starts with an empty state. On its first
 * execute it leaves compiled code, builds one ExecuteData node holding the unwrap node,
 * LOGICALNode, the profiles and the exception handler, stores it and sets state bit 0. Later calls
 * pass those stored instances straight to LOGICALCall.execute. The uncached variant passes shared
 * uncached nodes and profiles on every call and runs behind a TruffleBoundary.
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
import com.oracle.truffle.r.ffi.impl.nodes.LOGICALNode;
import com.oracle.truffle.r.ffi.impl.nodes.LOGICALNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LOGICALCall.class)
final class LOGICALCallGen {

    /**
     * Used only in the accepts assertions, to check that no receiver of this class also declares
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory
            .resolve(DynamicDispatchLibrary.class);

    static {
        // Registering here links LOGICALCall to these exports, so the interop library can find
        // them for any LOGICALCall receiver.
        LibraryExport.register(LOGICALCall.class,
                new LOGICALCallGen.InteropLibraryExports());
    }

    private LOGICALCallGen() {
        // no instances
    }

    @GeneratedBy(LOGICALCall.class)
    private static final class InteropLibraryExports extends
            LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LOGICALCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LOGICALCall;
            InteropLibrary uncached = new LOGICALCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LOGICALCall;
            return new LOGICALCallGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(LOGICALCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is filled; 0 means no call has specialized yet. It
             * goes from 0 to 1 on the first execute and never changes again.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_;

            /**
             * Filled lazily under the lock on the first specialization and reused by the fast path
             * afterwards.
             */
            @CompilerDirectives.CompilationFinal
            private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached parameter of LOGICALCall.execute as children of one node, so they
             * are adopted into the tree together.
             */
            @Child
            private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LOGICALCall)
                        || DYNAMIC_DISPATCH_LIBRARY_.getUncached()
                                .dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the exact receiver type is accepted; the cast in the message methods relies
                // on this check.
                return receiver instanceof LOGICALCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LOGICALCall) (Object) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments)
                    throws UnsupportedTypeException, ArityException,
                    UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LOGICALCall call = (LOGICALCall) receiver_;

                // Fast path: with state 1 and a stored cache, the call goes straight to
                // LOGICALCall.execute with the cached instances.
                int state = state_;
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        {
                            return call.execute(arguments, s0_.xUnwrap_,
                                    ctxRef, s0_.node_, s0_.upCallProfile_,
                                    s0_.ctxProfile_, s0_.controlFlowExBranch_,
                                    s0_.errorExBranch_, s0_.handleExceptionNode_);
                        }
                    }
                }
                // Reaching this point changes the node's state, so compiled code that assumed the
                // uninitialized state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            /**
             * Called on the first execute, or whenever the fast path finds no cache; it always
             * builds and stores a fresh ExecuteData.
             */
            private Object executeAndSpecialize(LOGICALCall call,
                    Object[] arguments) {
                // The lock serialises initialization so two threads cannot fill the cache fields
                // at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef;
                    LOGICALCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super
                            .insert(
                                    new LOGICALCallGen.InteropLibraryExports.Cached.ExecuteData());
                    {
                        s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                        // The context reference is looked up once and kept in the field for all
                        // later calls.
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super
                                    .lookupContextReference(
                                            TruffleRLanguage.class);
                        }
                        ctxRef = truffleRLanguageContextReference__;
                        s0_.node_ = s0_.insertAccessor(LOGICALNode.create());
                        s0_.upCallProfile_ = ValueProfile.createClassProfile();
                        s0_.ctxProfile_ = ValueProfile.createClassProfile();
                        s0_.controlFlowExBranch_ = BranchProfile.create();
                        s0_.errorExBranch_ = BranchProfile.create();
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl
                                .createHandleUpCallExceptionNode();
                        // The handler is adopted as a child only when it is a Node; otherwise it
                        // is just stored.
                        if (handleExceptionNode__ instanceof Node) {
                            s0_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s0_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before the state bit is set, so a fast-path reader
                        // that sees state 1 also finds execute_cache non-null.
                        execute_cache = s0_;
                        state_ = state = state | 0b1;
                        // The lock is released before the upcall runs, so native code reentering
                        // this library on another thread does not block on it; clearing hasLock
                        // stops the finally block from unlocking twice.
                        lock.unlock();
                        hasLock = false;
                        return call.execute(arguments, s0_.xUnwrap_, ctxRef,
                                s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_,
                                s0_.controlFlowExBranch_, s0_.errorExBranch_,
                                s0_.handleExceptionNode_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute sets bit 0, then MONOMORPHIC,
                // because only one cache entry is ever kept.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(LOGICALCall.class)
            private static final class ExecuteData extends Node {

                @Child
                FFIUnwrapNode xUnwrap_;
                @Child
                LOGICALNode node_;
                @CompilerDirectives.CompilationFinal
                ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal
                ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal
                BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal
                BranchProfile errorExBranch_;
                @Child
                UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from adding to the cost reported for the tree; the
                    // enclosing library reports the cost instead.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt each cached
                    // node under this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(LOGICALCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(
                        TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LOGICALCall)
                        || DYNAMIC_DISPATCH_LIBRARY_.getUncached()
                                .dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LOGICALCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false stops this instance from being inserted into an AST as a child.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(
                        receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LOGICALCall) (Object) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(
                        receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LOGICALCall call = (LOGICALCall) receiver_;
                // Uncached execution uses the shared uncached unwrap node, LOGICALNode, profiles
                // and the implementation's uncached exception handler.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(),
                        truffleRLanguageContextReference_,
                        LOGICALNodeGen.getUncached(),
                        ValueProfile.getUncached(), ValueProfile.getUncached(),
                        BranchProfile.getUncached(),
                        BranchProfile.getUncached(),
                        call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
