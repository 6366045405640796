/*
 * Implements the interop library messages for R_set_altrep_DuplicateEX_methodCall objects so that
 * an interop execute call on such an object reaches its own execute method. A static initializer
 * registers an export that hands out one of two library variants. The cached variant builds a
 * single ExecuteData node on the first execute, holding the unwrap node, class profiles, branch
 * profiles and exception handler, and then reuses it on every later call. The uncached variant
 * passes the shared uncached versions of those helpers on each call and is never adopted into a
 * node tree.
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

@GeneratedBy(R_set_altrep_DuplicateEX_methodCall.class)
final class R_set_altrep_DuplicateEX_methodCallGen {

    /**
     * Resolved once per class load and used only inside the accepts assertions, to check that a
     * receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altrep_DuplicateEX_methodCallGen() {
    }

    static {
        // Runs when this class is loaded, so InteropLibrary lookups for receivers of this class
        // can find the cached and uncached variants below.
        LibraryExport.register(R_set_altrep_DuplicateEX_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altrep_DuplicateEX_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_DuplicateEX_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altrep_DuplicateEX_methodCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altrep_DuplicateEX_methodCall;
            // Each call returns a new instance with state_ at 0, so every cached library
            // specializes on its own first execute.
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(R_set_altrep_DuplicateEX_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds 0 until executeAndSpecialize has built execute_cache, then 1; no other bit is
             * ever set. It is volatile so a thread on the fast path sees the state store, which
             * happens after the cache store.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and kept afterwards, so the context reference
             * lookup happens at most once per cached library.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node that groups every cached helper for execute, so they are adopted together
             * and swapped in with a single field write.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_DuplicateEX_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Matching is by class alone, so one cached instance serves any receiver of this
                // exact class.
                return receiver instanceof R_set_altrep_DuplicateEX_methodCall;
            }

            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use; this assertion
                // catches calls made on a detached instance.
                assert assertAdopted();
                return ((R_set_altrep_DuplicateEX_methodCall) this_).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_DuplicateEX_methodCall this_ = (R_set_altrep_DuplicateEX_methodCall) receiver;
                {
                    // Fast path: once state is nonzero and the cache is present, the stored
                    // helpers go straight to the receiver's execute with no locking.
                    int state = state_;
                    if (state != 0) {
                        InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return this_.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);

                        }
                    }
                }
                // Reaching here means the specialization is not yet built, so compiled code that
                // assumed the old state is dropped before the node tree changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(this_, arguments);
            }

            /**
             * Builds ExecuteData under the library lock, publishes it and then runs the call once
             * with the new helpers.
             */
            private Object executeAndSpecialize(R_set_altrep_DuplicateEX_methodCall this_, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is adopted first so the nodes inserted into it on the next lines
                    // get it as their parent.
                    InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // A reference already set by an earlier specialization is reused rather than
                    // looked up again.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1;
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = this_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type is not necessarily a Node, so it is adopted as a child only
                    // when it actually is one.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before state_ is raised, so a reader that sees state 1
                    // finds the cache already set; the fast path also checks it for null.
                    execute_cache = s1_;
                    state_ = state = state | 1;
                    // The lock is released before the call, so the call itself never runs while
                    // holding the specialization lock.
                    lock.unlock();
                    hasLock = false;
                    return this_.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when setup threw before the explicit unlock, which
                    // avoids unlocking twice.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first specialization and MONOMORPHIC
                // afterwards, matching the two values state_ can take.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altrep_DuplicateEX_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder node itself is reported at zero cost, since it only groups its
                    // children.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected Node.insert, so it can
                    // adopt children under this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_set_altrep_DuplicateEX_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the instance is built; the uncached variant has no specialization
             * step to do it later.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_DuplicateEX_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_DuplicateEX_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adoptable, so one uncached instance can be shared and is never placed in a
                // node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altrep_DuplicateEX_methodCall) this_).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_DuplicateEX_methodCall this_ = (R_set_altrep_DuplicateEX_methodCall) receiver;
                // Each call gets the uncached unwrap node, uncached profiles and the uncached
                // exception handler from the receiver's upCallsImpl, so nothing is specialized or
                // kept between calls.
                return this_.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), this_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
