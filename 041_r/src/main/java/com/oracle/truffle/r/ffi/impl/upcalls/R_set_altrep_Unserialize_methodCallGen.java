/*
 * Registers an InteropLibrary export for R_set_altrep_Unserialize_methodCall receivers, so interop
 * isExecutable and execute messages reach that class's own methods. There are two library
 * implementations. Cached builds one ExecuteData holder on its first execute, under the library
 * lock; the holder keeps an unwrap node, profiles and an exception handler, and later calls reuse
 * it. Uncached passes shared uncached helpers on every call. Both delegate the work to the
 * receiver's execute, handing it the argument array plus these helpers.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altrep_Unserialize_methodCall.class)
final class R_set_altrep_Unserialize_methodCallGen {

    private R_set_altrep_Unserialize_methodCallGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, which check that an accepted
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The static initializer registers the export, so the library lookup for
        // R_set_altrep_Unserialize_methodCall finds these implementations once this class is
        // initialized.
        LibraryExport.register(R_set_altrep_Unserialize_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altrep_Unserialize_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_Unserialize_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion checks the receiver type only when assertions are enabled; each call
            // returns a new Uncached instance.
            assert receiver instanceof R_set_altrep_Unserialize_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each call yields a new Cached library with state 0, so specialization is deferred to
            // its first execute.
            assert receiver instanceof R_set_altrep_Unserialize_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altrep_Unserialize_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Volatile so that a reader who sees the bit set also sees the cache stored before it;
             * compilation-final so compiled code folds the value, and the slow path invalidates
             * before changing it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first executeAndSpecialize and then kept for every later
             * specialization of this library instance.
             */
            @CompilerDirectives.CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Declared as a child so the holder, and the nodes inserted into it, become part of
             * this library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Unserialize_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so subclass instances are accepted as
                // well.
                return receiver instanceof R_set_altrep_Unserialize_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted verifies, with assertions enabled, that this cached library has
                // been inserted into a node tree before use.
                assert assertAdopted();
                return ((R_set_altrep_Unserialize_methodCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_Unserialize_methodCall arg0Value = (R_set_altrep_Unserialize_methodCall) arg0Value_;
                // The state is read once into a local, so the check below and the dispatch both
                // use a single consistent value.
                int state = state_;
                {
                    ExecuteData s1_ = execute_cache;
                    // The fast path requires both the active bit and a non-null holder; otherwise
                    // control falls through to the slow path.
                    if (state != 0 /* is-active execute(Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                        {
                            ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            // The stored helpers are passed in the order the receiver's execute
                            // expects: argument array, unwrap node, context reference, two class
                            // profiles, two branch profiles and the handler.
                            return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                {
                    // Leaving compiled code here invalidates it, so recompilation sees the state
                    // and cache that the slow path sets.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
            }

            /**
             * Slow path. It builds a new ExecuteData, fills each helper, stores it in
             * execute_cache and sets bit 0b1, all under the lock. It then releases the lock before
             * calling the receiver. Each call builds a fresh holder and overwrites the cache,
             * whatever state it read.
             */
            private Object executeAndSpecialize(R_set_altrep_Unserialize_methodCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                // hasLock records whether the finally block must still unlock, so an exception
                // thrown before the early unlock cannot leave the lock held.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child of this library, so nodes later inserted
                    // into the holder belong to the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                        // The context reference is looked up only if no earlier specialization
                        // stored one.
                        if (truffleRLanguageContextReference__1 == null) {
                            truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__1;
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler is supplied by the receiver's up-call implementation. It is
                    // adopted as a child only when it is a Node; otherwise it is kept as a plain
                    // reference.
                    HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the volatile state, so any thread that reads the
                    // set bit also finds the holder.
                    execute_cache = s1_;
                    // Example: from state 0, 0 | 0b1 gives 1, which getCost then reports as
                    // MONOMORPHIC.
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the receiver runs, so the up-call does not
                    // execute while the lock is held; clearing hasLock keeps finally from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute sets the bit, and MONOMORPHIC
                // afterwards, since only one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altrep_Unserialize_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder only groups helpers and reports no cost of its own.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected insert, so children are adopted under this holder rather
                 * than directly under the library.
                 */
                final <T extends Node> T insertAccessor(T accessor) {
                    return super.insert(accessor);
                }
            }

        }

        @GeneratedBy(R_set_altrep_Unserialize_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once at construction and reused for every call made through this
                // instance.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Unserialize_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_Unserialize_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false marks this library as not to be inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this path serves any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altrep_Unserialize_methodCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Unserialize_methodCall arg0Value = (R_set_altrep_Unserialize_methodCall) arg0Value_;
                // Uses the uncached unwrap node and profiles, plus the handler from
                // getUncachedHandleUpCallExceptionNode, in the same argument order as the cached
                // path.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
