/*
 * Provides the InteropLibrary implementation through which an R_TempDirCall object is executed via
 * Truffle interop. Registration in the static initializer makes a Cached library available for
 * call sites in a node tree and an Uncached one for other callers. Both forward execute to
 * R_TempDirCall.execute with the R context reference, two class profiles, two branch profiles and
 * an exception handler node. Cached creates these on its first execute, stores them in a child
 * ExecuteData node and marks this with state bit 0b1; Uncached hands over shared uncached
 * instances on each call.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_TempDirCall.class)
@SuppressWarnings("unused")
final class R_TempDirCallGen {

    private R_TempDirCallGen() {
    }

    /**
     * Used only by the accepts assertions, to confirm that an R_TempDirCall receiver does not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized; until then no InteropLibrary export exists for
        // R_TempDirCall.
        LibraryExport.register(R_TempDirCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_TempDirCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_TempDirCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            // The receiver is only checked, so one Uncached object works for any R_TempDirCall.
            assert delegate instanceof R_TempDirCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof R_TempDirCall;
            // No receiver state is captured, so every R_TempDirCall seen at this call site shares
            // the helpers that Cached builds.
            return new Cached();
        }

        @GeneratedBy(R_TempDirCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute specializes, after which bit 0b1 stays set; volatile
             * because the fast path reads it without the lock.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Filled on the first specialization and kept afterwards.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Child holder for the profiles and handler node; null until executeAndSpecialize
             * installs it.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object delegate_) {
                assert !(delegate_ instanceof R_TempDirCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(delegate_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A pure type test: any R_TempDirCall is accepted, and all of them use the same
                // cached helpers.
                return delegate_ instanceof R_TempDirCall;
            }

            @Override
            public boolean isExecutable(Object delegate_) {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_TempDirCall delegate = (R_TempDirCall) delegate_;
                return delegate.isExecutable();
            }

            @Override
            public Object execute(Object delegate_, Object... Args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_TempDirCall delegate = (R_TempDirCall) delegate_;
                {
                    int state = this.state_;
                    if (state != 0) {
                        ExecuteData s1_ = this.execute_cache;
                        // Both the state bit and a non-null cache must be present before the
                        // cached helpers are used; otherwise the call is specialized.
                        if ((state & 0b1) != 0 && s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return delegate.execute(Args, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                    // Invalidation must come first because specialization rewrites
                    // compilation-final fields that compiled code may have treated as constants.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(delegate, Args);
                }
            }

            private Object executeAndSpecialize(R_TempDirCall delegate, Object[] Args) {
                // Holding the library's lock while building the cache keeps concurrent first calls
                // from installing competing ExecuteData nodes.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    {
                        // Adopting the holder under this node brings the handler node inside it
                        // into the node tree.
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        // A reference stored by an earlier specialization is kept; the lookup
                        // happens only when none exists.
                        if (truffleRLanguageContextReference__1 == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = delegate.upCallsImpl.createHandleUpCallExceptionNode();
                        // Only a handler that is actually a Node can be adopted as a child; any
                        // other kind is stored as a plain reference.
                        if ((handleExceptionNode___) instanceof Node) {
                            s1_.insertAccessor(((Node) (handleExceptionNode___)));
                        }
                        s1_.handleExceptionNode_ = (handleExceptionNode___);
                        // Storing the cache before setting the state bit means a thread that
                        // observes the bit also finds the cache.
                        this.execute_cache = s1_;
                        state = state | 0b1;
                        this.state_ = state;
                        // Unlocking before the upcall keeps the lock from being held during
                        // R_TempDir itself; hasLock is cleared so the finally block does not
                        // unlock again.
                        lock.unlock();
                        hasLock = false;
                        return delegate.execute(Args, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // Reached with the lock still held only if an exception was thrown during
                    // specialization, before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_TempDirCall.class)
            private static final class ExecuteData extends Node {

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

                @SuppressWarnings({"unchecked", "hiding", "unused"})
                <T extends Node> T insertAccessor(T node) {
                    return super.insert((T) node);
                }

            }
        }

        @GeneratedBy(R_TempDirCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Obtained once at construction and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object delegate_) {
                assert !(delegate_ instanceof R_TempDirCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(delegate_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate_ instanceof R_TempDirCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object delegate_) {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                R_TempDirCall delegate = (R_TempDirCall) delegate_;
                return delegate.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object delegate_, Object... Args) {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                R_TempDirCall delegate = (R_TempDirCall) delegate_;
                // Each call receives shared uncached profiles and the handler from
                // upCallsImpl.getUncachedHandleUpCallExceptionNode.
                return delegate.execute(Args, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), delegate.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
