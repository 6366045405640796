/*
 * Gives R_set_altcomplex_Get_region_methodCall objects their InteropLibrary behaviour, so they can
 * be reported as executable and then invoked. A static initializer registers an export that
 * creates either a Cached library or an Uncached one. The Cached library builds the unwrap node,
 * context reference, profiles and exception handler under a lock on the first execute, and reuses
 * them through a one-bit state. The Uncached library passes shared uncached instances on every
 * call. Both accept only instances of the receiver class and pass the work to its execute method.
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

@GeneratedBy(R_set_altcomplex_Get_region_methodCall.class)
final class R_set_altcomplex_Get_region_methodCallGen {

    /**
     * Used only in assertions, to check that receivers accepted here do not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers this export for the receiver class when the class is initialized, so that
        // library lookups on that class can resolve to the variants below.
        LibraryExport.register(R_set_altcomplex_Get_region_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altcomplex_Get_region_methodCallGen() {
    }

    @GeneratedBy(R_set_altcomplex_Get_region_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altcomplex_Get_region_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only an assertion. The uncached library does not depend on receiver state.
            assert receiverValue instanceof R_set_altcomplex_Get_region_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InteropLibrary createCached(Object receiverValue) {
            // Each request gets its own Cached library, which specializes independently.
            assert receiverValue instanceof R_set_altcomplex_Get_region_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altcomplex_Get_region_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means unspecialized, and bit 0 means execute_cache is filled. The volatile
             * write comes after the cache is stored, so any reader that sees 1 also sees the
             * cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled once under the lock in executeAndSpecialize, then read lock-free on the fast
             * path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * The child node with everything execute needs, or null before the first call.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // The assertion rejects receivers that would also be redirected by dynamic
                // dispatch; acceptance itself is just instanceof.
                assert !(receiverValue instanceof R_set_altcomplex_Get_region_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_set_altcomplex_Get_region_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library has to be adopted into a node tree first, because its child
                // nodes and profiles live in that tree.
                assert assertAdopted();
                return ((R_set_altcomplex_Get_region_methodCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altcomplex_Get_region_methodCall receiver_ = (R_set_altcomplex_Get_region_methodCall) receiverValue;
                int state = state_;
                // Both a nonzero state and a non-null cache are required. Otherwise control goes
                // to the slow path.
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        TruffleLanguage.ContextReference<RContext> ctxRef__shared = ctxRef__;
                        // Reuses the same unwrap node, context reference, profiles and handler
                        // that were stored at specialization.
                        return receiver_.execute(args, s0_.classDescriptorUnwrap_, ctxRef__shared, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code built for the unspecialized state before the node is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, args);
            }

            /**
             * UNINITIALIZED before the first execute, and MONOMORPHIC after it, since only one
             * specialization exists.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Creates and installs a new ExecuteData while holding the library lock, then carries
             * out the call that caused the specialization.
             */
            private Object executeAndSpecialize(R_set_altcomplex_Get_region_methodCall receiver_, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting the holder first makes it a child of this library, so the nodes
                    // added to it below are adopted into the same tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.classDescriptorUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context lookup happens at most once per library instance.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's up-call implementation. It is adopted
                    // only when it is a Node, but it is always stored.
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = (receiver_.upCallsImpl).createHandleUpCallExceptionNode();
                    if (newHandleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) (newHandleExceptionNode));
                    }
                    s0_.handleExceptionNode_ = newHandleExceptionNode;
                    // The cache is published before the state. For example, a state of 0 ORed with
                    // 0b1 becomes 1 only after execute_cache is set.
                    this.execute_cache = s0_;
                    state = state | 0b1 /* add state_0 */;
                    state_ = state;
                    // The up-call runs after the lock is released. hasLock is then false, so the
                    // finally block skips a second unlock.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(args, s0_.classDescriptorUnwrap_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Only taken when setup throws while the lock is still held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Holds the children and profiles of the single specialization, so they are installed
             * together as one node.
             */
            @GeneratedBy(R_set_altcomplex_Get_region_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert callable from the enclosing library, so it
                    // can adopt nodes under this holder.
                    return super.insert(node);
                }

                public NodeCost getCost() {
                    // Reports NONE so that only the enclosing library's cost is counted.
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(R_set_altcomplex_Get_region_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once at construction and shared by every call on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_set_altcomplex_Get_region_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_set_altcomplex_Get_region_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted, which lets it run without a parent node.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altcomplex_Get_region_methodCall) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... args) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altcomplex_Get_region_methodCall receiver_ = (R_set_altcomplex_Get_region_methodCall) receiverValue;
                // Passes fresh uncached instances of the unwrap node, profiles and exception
                // handler on each call, so nothing is specialized.
                return receiver_.execute(args, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), (receiver_.upCallsImpl).getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
