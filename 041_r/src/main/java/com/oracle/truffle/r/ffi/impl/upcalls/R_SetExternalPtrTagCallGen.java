/*
 * Provides the InteropLibrary implementation through which an R_SetExternalPtrTagCall object is
 * executed via Truffle interop. The static initializer registers an export that produces a Cached
 * library for call sites in a node tree and an Uncached one for slow-path callers. Both forward
 * execute to the call object's own execute method. They pass two FFIUnwrapNode instances, the R
 * context reference, two class profiles, two branch profiles and an exception handler node. Cached
 * builds these helpers on its first execute and keeps them in a child ExecuteData node, guarded by
 * a state bit; Uncached passes shared uncached instances on every call.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_SetExternalPtrTagCall.class)
@SuppressWarnings("unused")
final class R_SetExternalPtrTagCallGen {

    private R_SetExternalPtrTagCallGen() {
    }

    /**
     * This factory is resolved once per class load and is read only inside the accepts assertions,
     * to check that a receiver declares no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The export is registered when this class is initialized, so the library can serve
        // R_SetExternalPtrTagCall receivers only once that has happened.
        LibraryExport.register(R_SetExternalPtrTagCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_SetExternalPtrTagCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_SetExternalPtrTagCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            // The delegate is checked but not stored, so the returned Uncached instance can serve
            // any R_SetExternalPtrTagCall receiver.
            assert delegate instanceof R_SetExternalPtrTagCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof R_SetExternalPtrTagCall;
            // Cached keeps no receiver either; the helper nodes it builds are shared by every
            // R_SetExternalPtrTagCall that reaches this call site.
            return new Cached();
        }

        @GeneratedBy(R_SetExternalPtrTagCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once execute has been specialized, and 0 means nothing is built yet.
             * The field is volatile because it is written under the lock but read without it on
             * the fast path.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Looked up lazily during the first specialization and then reused, so later
             * specializations never repeat the lookup.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the unwrap nodes, profiles and handler used by execute, and stays null until
             * the first execute call fills it.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object delegate_) {
                assert !(delegate_ instanceof R_SetExternalPtrTagCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(delegate_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The check is a plain type test, so a single Cached instance accepts every
                // R_SetExternalPtrTagCall and reuses the same helpers for all of them.
                return delegate_ instanceof R_SetExternalPtrTagCall;
            }

            @Override
            public boolean isExecutable(Object delegate_) {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_SetExternalPtrTagCall delegate = (R_SetExternalPtrTagCall) delegate_;
                return delegate.isExecutable();
            }

            @Override
            public Object execute(Object delegate_, Object... Args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_SetExternalPtrTagCall delegate = (R_SetExternalPtrTagCall) delegate_;
                {
                    int state = this.state_;
                    if (state != 0) {
                        ExecuteData s1_ = this.execute_cache;
                        // The fast path needs both the state bit and a non-null cache; if either
                        // is missing, control falls through to the slow specialization below.
                        if ((state & 0b1) != 0 && s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return delegate.execute(Args, s1_.xUnwrap_, s1_.tagUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                    // Specializing changes compilation-final fields, so any compiled code that
                    // assumed the uninitialized state must be discarded before the cache is built.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(delegate, Args);
                }
            }

            private Object executeAndSpecialize(R_SetExternalPtrTagCall delegate, Object[] Args) {
                // The lock serializes specialization, so two threads arriving at the same time
                // cannot each build and insert their own ExecuteData node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    {
                        // insert adopts the new holder as a child of this library node, which lets
                        // the unwrap and handler nodes inside it take part in the node tree.
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        // Each argument gets its own FFIUnwrapNode so that xUnwrap_ and tagUnwrap_
                        // can each specialize on the values seen at their own position.
                        s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                        s1_.tagUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        // The lookup runs only when no reference is stored yet, so the first
                        // reference found is kept for the life of this node.
                        if (truffleRLanguageContextReference__1 == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = delegate.upCallsImpl.createHandleUpCallExceptionNode();
                        // The handler's declared type is not necessarily a Node, so it is adopted
                        // only when it is one; otherwise it is kept as a plain field.
                        if ((handleExceptionNode___) instanceof Node) {
                            s1_.insertAccessor(((Node) (handleExceptionNode___)));
                        }
                        s1_.handleExceptionNode_ = (handleExceptionNode___);
                        // The cache is stored before the state bit is published. A reader that
                        // sees bit 0b1 therefore also finds the cache, and the fast path still
                        // checks it for null.
                        this.execute_cache = s1_;
                        state = state | 0b1;
                        this.state_ = state;
                        // The lock is released before the upcall runs, so a long or re-entrant
                        // call does not hold it. Clearing hasLock stops the finally block from
                        // unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return delegate.execute(Args, s1_.xUnwrap_, s1_.tagUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // This unlock happens only when an exception left the block before the
                    // explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute sets the state bit, and
                // MONOMORPHIC after that, since there is only one specialization.
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_SetExternalPtrTagCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode tagUnwrap_;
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

        @GeneratedBy(R_SetExternalPtrTagCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The context reference is fetched once, when the Uncached instance is constructed,
             * and reused for every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object delegate_) {
                assert !(delegate_ instanceof R_SetExternalPtrTagCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(delegate_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate_ instanceof R_SetExternalPtrTagCall;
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
                R_SetExternalPtrTagCall delegate = (R_SetExternalPtrTagCall) delegate_;
                return delegate.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object delegate_, Object... Args) {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                R_SetExternalPtrTagCall delegate = (R_SetExternalPtrTagCall) delegate_;
                return delegate.execute(Args, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                delegate.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
