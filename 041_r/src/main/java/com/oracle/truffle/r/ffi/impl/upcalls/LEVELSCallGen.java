/*
 * Registers InteropLibrary exports for LEVELSCall, so that native code can invoke it as an
 * executable through interop. On its first execute, and while holding the node's lock, the cached
 * library creates one child holder. That holder carries the unwrap node, two class profiles, two
 * branch profiles and the exception handler, and LEVELSCall.execute receives them on every later
 * call. The uncached library instead passes shared uncached instances and a context reference
 * fixed at construction. Both variants delegate isExecutable straight to the receiver.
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

@GeneratedBy(LEVELSCall.class)
final class LEVELSCallGen {

    /**
     * Consulted only by the assertions in the two accepts methods.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private LEVELSCallGen() {
    }

    static {
        // Registration happens during class initialization, which must occur before interop can
        // dispatch to LEVELSCall receivers.
        LibraryExport.register(LEVELSCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(LEVELSCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Exports InteropLibrary for the LEVELSCall receiver class; false marks it as not the
            // default export.
            super(InteropLibrary.class, LEVELSCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LEVELSCall;
            InteropLibrary reuse = new Uncached();
            return reuse;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LEVELSCall;
            // Each cached library node starts empty and specializes independently on its own first
            // execute.
            return new Cached();
        }

        @GeneratedBy(LEVELSCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute; all helpers live here, so the fast path reads only
             * this one field.
             */
            @Child private LEVELSCallGen.InteropLibraryExports.Cached.ExecuteData executeCache_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference2;
            /**
             * Holds 0 before specialization and 1 afterwards. Because the field is volatile,
             * reading 1 guarantees that the cache and context reference stored earlier are
             * visible.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Accepts any LEVELSCall instance; the assertion also demands that dynamic
                // dispatch yields no other target for it.
                assert !(receiverValue instanceof LEVELSCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LEVELSCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this cached node was inserted into a tree before being
                // used.
                assert assertAdopted();
                LEVELSCall receiver_ = (LEVELSCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argumentsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LEVELSCall receiver_ = (LEVELSCall) receiverValue;
                int state = stateBits;
                // Both the state bit and a non-null holder are required before the helpers are
                // reused.
                if (state != 0 /* is-active */) {
                    LEVELSCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = executeCache_;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = truffleRLanguageContextReference2;
                        return receiver_.execute(argumentsValue, s0_.xUnwrap_, ctxRef_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Reaching this point means the node is unspecialized, so compiled code is
                // discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, argumentsValue);
            }

            private Object executeAndSpecialize(LEVELSCall receiver_, Object[] argumentsValue) {
                // Specialization runs under the node's lock, which prevents two threads from
                // inserting children concurrently.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    LEVELSCallGen.InteropLibraryExports.Cached.ExecuteData s0_;
                    // The current state is read under the lock; this method only ever adds bit 0
                    // to it.
                    int state = this.stateBits;
                    s0_ = super.insert(new LEVELSCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    if (truffleRLanguageContextReference2 == null) {
                        truffleRLanguageContextReference2 = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef_ = truffleRLanguageContextReference2;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's UpCallsRFFI; a handler that is a Node
                    // is adopted under the holder so that it joins the tree.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // Publishing the holder before setting the state keeps the fast path from
                    // seeing state 1 together with a null holder.
                    executeCache_ = s0_;
                    state = state | 0b1 /* add-active */;
                    this.stateBits = state;
                    // Unlocking before the call keeps the lock out of the upcall, and clearing
                    // hasLock prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argumentsValue, s0_.xUnwrap_, ctxRef_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if building the helpers threw; it is
                    // released and the exception propagates.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Maps state 0 to uninitialized and the single active specialization to
                // monomorphic.
                if (state == 0b0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Node holding the helpers of the one execute specialization; adopting this holder
             * brings its children into the tree as well.
             */
            @GeneratedBy(LEVELSCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // insert is protected on Node, so this accessor lets the outer class adopt
                    // helpers as children of the holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        @GeneratedBy(LEVELSCall.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            /**
             * Resolved once at construction and shared by every execute call on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference2 = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LEVELSCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LEVELSCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance outside any tree, so it can serve calls from
                // any caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary means compiled callers invoke these methods without inlining them.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LEVELSCall receiver_ = (LEVELSCall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argumentsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LEVELSCall receiver_ = (LEVELSCall) receiverValue;
                // Delegates with uncached helpers; the handler comes from the receiver's
                // getUncachedHandleUpCallExceptionNode rather than from a newly created node.
                return receiver_.execute(argumentsValue, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference2, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
