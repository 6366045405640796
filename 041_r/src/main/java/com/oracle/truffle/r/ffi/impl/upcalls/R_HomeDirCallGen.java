/*
 * Registers an InteropLibrary export for R_HomeDirCall receivers, so interop callers can ask them
 * isExecutable and execute. The nested export object hands out a cached library, which is adopted
 * into a node tree and specializes on its first execute, and an uncached library for use outside
 * trees. Both variants check that the receiver is an R_HomeDirCall, cast it and forward to its
 * isExecutable or its execute. Execute receives the context reference, two class profiles, two
 * branch profiles and a handler node from upCallsImpl. Registration happens in the static
 * initializer at class load.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_HomeDirCall.class)
final class R_HomeDirCallGen {

    /**
     * Only a holder for nested types and the static registration, so it is never instantiated.
     */
    private R_HomeDirCallGen() {
    }

    @GeneratedBy(R_HomeDirCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to R_HomeDirCall receivers as a regular, non-default
            // InteropLibrary export.
            super(InteropLibrary.class, R_HomeDirCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only receivers of the exported class reach this factory; the uncached library stores
            // nothing about receiverValue.
            assert receiverValue instanceof R_HomeDirCall;
            InteropLibrary lib = new R_HomeDirCallGen.InteropLibraryExports.Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_HomeDirCall;
            // Every new cached library starts unspecialized and fills its cache on its own first
            // execute.
            return new R_HomeDirCallGen.InteropLibraryExports.Cached();
        }

        /**
         * Library variant for adopted call sites, with a single specialization whose state lives
         * in execute_cache after the first execute.
         */
        @GeneratedBy(R_HomeDirCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means not yet specialized and 0b1 means execute_cache is filled; compiled code
             * folds it as a constant and is invalidated before it changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily under the lock on the first specialization and reused for all later
             * calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child field, so the data node and the handler inserted under it belong to this
             * library's tree.
             */
            @Node.Child private R_HomeDirCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Static binding to R_HomeDirCall is only valid if the receiver declares no
                // dynamic dispatch, which this assertion checks.
                assert !(receiver_ instanceof R_HomeDirCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_HomeDirCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The cached variant may only be used after it has been adopted into a node tree.
                assert assertAdopted();
                R_HomeDirCall receiver__ = (R_HomeDirCall) receiver_;
                return receiver__.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_HomeDirCall receiver__ = (R_HomeDirCall) receiver_;
                int state_ = this.state_;
                // A nonzero state implies a visible cache, because the cache is written before the
                // volatile state; the null check guards the read anyway.
                if (state_ != 0 /* is-active execute(Object[], ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    R_HomeDirCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver__.execute(args, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // First call or missing cache: invalidate compiled code, since the state will
                // change, and specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver__, args);
            }

            /**
             * Creates and fills the cache under the library lock, sets the state bit, and releases
             * the lock before invoking R_HomeDirCall.execute so the lock is not held during the
             * upcall.
             */
            private Object executeAndSpecialize(Object receiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The new data node is adopted before its profile fields are set.
                    R_HomeDirCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new R_HomeDirCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Skips the lookup once an earlier specialization has stored the reference.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    // Class profiles for the implementation and the RFFI context; branch profiles
                    // for the control-flow and RError catch paths.
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // Created from the receiver's upCallsImpl and adopted only if it is a Node,
                    // since the handler interface need not be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = ((R_HomeDirCall) receiver).upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) (handleExceptionNode));
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // Assigning the cache before the state keeps the fast path from seeing a set
                    // bit with a missing cache.
                    this.execute_cache = s0_;
                    state_ = state_ | 0b1 /* add-active execute(Object[], ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state_;
                    // The lock is released before the upcall; clearing hasLock stops the finally
                    // block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return ((R_HomeDirCall) receiver).execute(args, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if an exception occurred before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With one specialization, the cost moves from UNINITIALIZED to MONOMORPHIC after
                // the first execute.
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Holds the profiles and handler of the execute specialization; its cost is NONE so it
             * does not count on its own.
             */
            @GeneratedBy(R_HomeDirCall.class)
            private static final class ExecuteData extends Node {

                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert callable from the enclosing library so the
                    // handler can be adopted here.
                    return super.insert(node);
                }

            }
        }

        /**
         * Library variant for calls outside any node tree; it keeps only the context reference.
         */
        @GeneratedBy(R_HomeDirCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once at construction and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_HomeDirCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_HomeDirCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is never inserted into a tree and does not assert adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // It accepts every R_HomeDirCall without specializing, hence MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_HomeDirCall receiver__ = (R_HomeDirCall) receiver_;
                return receiver__.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_HomeDirCall receiver__ = (R_HomeDirCall) receiver_;
                // Profiles come from their uncached forms, which record nothing; the uncached
                // handler is obtained from the receiver on each call.
                return receiver__.execute(args, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver__.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }

    /**
     * Read only by the accepts assertions, to check that the receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class load, after which library lookups for R_HomeDirCall find this export.
        LibraryExport.register(R_HomeDirCall.class, new R_HomeDirCallGen.InteropLibraryExports());
    }
}
