/*
 * Makes R_BindingIsLockedCall objects executable through InteropLibrary by registering a Cached
 * and an Uncached library export. On its first execute, the Cached library takes the node lock and
 * creates two FFIUnwrapNode children, class profiles, branch profiles and an exception-handler
 * node, stores them in one ExecuteData node and sets a state bit. After that, calls go directly to
 * R_BindingIsLockedCall.execute. The Uncached library passes shared uncached instances on every
 * call. Both paths pass nine arguments whose order must match R_BindingIsLockedCall.execute.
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

@GeneratedBy(R_BindingIsLockedCall.class)
final class R_BindingIsLockedCallGen {

    /**
     * Only used inside the assertions that reject receivers which also provide dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering the export during class initialization is what makes the two libraries
        // resolvable for R_BindingIsLockedCall.
        LibraryExport.register(R_BindingIsLockedCall.class, new InteropLibraryExports());
    }

    private R_BindingIsLockedCallGen() {
    }

    @GeneratedBy(R_BindingIsLockedCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_BindingIsLockedCall.class, false);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked but not kept, so the returned Uncached library does not
            // depend on which call object it was created for.
            assert receiver instanceof R_BindingIsLockedCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_BindingIsLockedCall;
            // The returned library is empty; its helper nodes are built lazily by
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(R_BindingIsLockedCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first specialization, then 0b1. It is marked compilation-final, so it
             * is only changed after compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;
            /**
             * Single child bundling all cached helpers, so they are adopted into this library's
             * tree in one insert.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_BindingIsLockedCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepting any R_BindingIsLockedCall matches the single specialization: every
                // receiver of that class can use the same cached helpers.
                return receiver instanceof R_BindingIsLockedCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_BindingIsLockedCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverObj_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_BindingIsLockedCall call_ = (R_BindingIsLockedCall) receiverObj_;
                int state_ = this.state_;
                // Both the state bit and a non-null cache are required before the cached helpers
                // are used; otherwise execution falls through to specialization.
                if (state_ != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null /* is-active */) {
                        TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextReference_;
                        return call_.execute(arguments, s0_.symUnwrap_, s0_.envUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_,
                                        s0_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that relied on the unspecialized state before the slow
                // path mutates the fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call_, arguments);
            }

            private Object executeAndSpecialize(R_BindingIsLockedCall call_, Object[] arguments) {
                // Threads that share this library node take this lock, so they cannot specialize
                // it concurrently.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // A fresh ExecuteData is inserted as a child and replaces any previous one.
                    // The two unwrap nodes are then adopted beneath it, one for the symbol and one
                    // for the environment.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.symUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.envUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                    if (contextReference_ == null) {
                        // Looked up only while the field is null, so repeated specialization keeps
                        // the first reference.
                        this.contextReference = contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference_;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // Built from the current receiver's upCallsImpl; later fast-path calls reuse
                    // this handler for every accepted receiver.
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = (call_.upCallsImpl.createHandleUpCallExceptionNode());
                    // Only a handler that is a Node is adopted; any other implementation is just
                    // stored in the field.
                    if (newHandleExceptionNode instanceof Node) {
                        s0_.insertAccessor(((Node) newHandleExceptionNode));
                    }
                    s0_.handleExceptionNode_ = newHandleExceptionNode;
                    this.execute_cache = s0_;
                    // Set after execute_cache is populated, so the fast path never sees the bit
                    // before the helpers exist.
                    state_ = state_ | 0b1 /* add-active execute(Object, Object[]) */;
                    this.state_ = state_;

                    // Released before the upcall runs, so the call and anything it triggers do not
                    // hold this lock.
                    lock.unlock();
                    hasLock = false;
                    return call_.execute(arguments, s0_.symUnwrap_, s0_.envUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_,
                                    s0_.handleExceptionNode_);
                } finally {
                    // Only true when an exception escaped before the explicit unlock, so the lock
                    // is released exactly once.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED while state_ is 0, MONOMORPHIC once the single specialization is
             * active.
             */
            public NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_BindingIsLockedCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode symUnwrap_;
                @Node.Child FFIUnwrapNode envUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * The bundled helpers add no cost of their own beyond what the owning library
                 * reports.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) (super.insert(node));
                }

            }
        }

        @GeneratedBy(R_BindingIsLockedCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance at construction rather than on each call.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_BindingIsLockedCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_BindingIsLockedCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached library cannot be adopted into a node tree, so execute here skips
                // the adoption assertion.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Signals that this path handles any receiver without specializing on it.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_BindingIsLockedCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObj_, Object... arguments) {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                R_BindingIsLockedCall call_ = (R_BindingIsLockedCall) receiverObj_;
                // Both unwrap positions get the same shared uncached FFIUnwrapNode, and the
                // profiles are the shared uncached instances, so nothing is allocated or
                // specialized per call.
                return call_.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), contextReference, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), call_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
