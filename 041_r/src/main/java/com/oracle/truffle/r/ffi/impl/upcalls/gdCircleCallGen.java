/*
 * Registers InteropLibrary support for gdCircleCall so foreign code can ask whether it is
 * executable and invoke it. The registered export supplies an Uncached library, which passes
 * uncached profiles and the receiver's uncached exception handler on every call. It also supplies
 * a Cached node, whose first execute creates class profiles, branch profiles and a handler node
 * under a lock and stores them for later calls. Either way the work ends in gdCircleCall.execute,
 * which unpacks the circle arguments and makes the upcall.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(gdCircleCall.class)
final class gdCircleCallGen {

    /**
     * Never instantiated; the class exists for its static registration and nested types.
     */
    private gdCircleCallGen() {
    }

    /**
     * Used only by the assertions in accepts.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens during class initialization and makes these implementations the
        // InteropLibrary export for gdCircleCall.
        LibraryExport.register(gdCircleCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(gdCircleCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdCircleCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof gdCircleCall;
            // The receiver is only checked by assertion; a new Uncached object is returned for
            // each request.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof gdCircleCall;
            // The Cached node starts with state 0 and no cache.
            return new Cached();
        }

        @GeneratedBy(gdCircleCall.class)
        private static final class Uncached extends InteropLibrary {

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // Assertion: a gdCircleCall must not be redirected by dynamic dispatch; acceptance
                // itself is just the instanceof test.
                assert !(receiverValue instanceof gdCircleCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof gdCircleCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library out of node trees, so one instance can be
                // shared.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((gdCircleCall) receiverValue).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue_, Object... arg1Value) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                gdCircleCall receiverValue = (gdCircleCall) receiverValue_;
                // Every call passes the uncached profiles and the receiver's uncached handler, so
                // this path keeps no per-call-site state.
                return receiverValue.execute(arg1Value, (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference_, com.oracle.truffle.api.profiles.ValueProfile.getUncached(),com.oracle.truffle.api.profiles.ValueProfile.getUncached(),com.oracle.truffle.api.profiles.BranchProfile.getUncached(),com.oracle.truffle.api.profiles.BranchProfile.getUncached(),receiverValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Initialized when the object is created; the cast at the execute call narrows it to
             * the RContext reference that gdCircleCall expects.
             */
            private final com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
        }

        @GeneratedBy(gdCircleCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof gdCircleCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof gdCircleCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((gdCircleCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdCircleCall receiverValue = (gdCircleCall) receiverValue_;
                // When state bit 0 is set and the cache is present, execute skips specialization
                // and reuses the stored profiles.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return receiverValue.execute(arg1Value, (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Drops to the interpreter and invalidates compiled code, because the next step
                // changes compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, arg1Value);
            }

            private Object executeAndSpecialize(gdCircleCall receiverValue, Object[] arg1Value) {
                // The lock guards the cache fields; the local hasLock tracks whether this method
                // still owns it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = null;
                    // A fresh ExecuteData is adopted on every pass through here; it becomes
                    // visible to execute only once assigned to execute_cache.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Only the first specialization performs the context lookup.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    s1_.upCallProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    s1_.errorExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    // The handler comes from the receiver's UpCallsRFFI and is inserted as a child
                    // only if it is a Node.
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiverValue.upCallsImpl.createHandleUpCallExceptionNode();
                    if ((handleExceptionNode__ instanceof Node)) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    execute_cache = s1_;
                    // For example, state 0 becomes 0b1, which getCost then reports as MONOMORPHIC.
                    state = state | 0b1;
                    state_ = state;
                    // Unlocking before the call means the lock is not held during the upcall
                    // itself, and clearing hasLock prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue.execute(arg1Value, (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Covers failures during setup, such as an exception from
                    // createHandleUpCallExceptionNode, so the lock is not left held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Zero means no execute has specialized this node yet.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Volatile so the lock-free read at the start of execute sees the value written under
             * the lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Adopted child holding the cached profiles and handler; null until the first
             * specialization.
             */
            @Child private ExecuteData execute_cache;
            @CompilationFinal private com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            /**
             * Holder node for one call site's profiles and exception-handling node, inserted as a
             * child so the handler can be adopted beneath it.
             */
            @GeneratedBy(gdCircleCall.class)
            private static final class ExecuteData extends Node {

                <T extends Node> T insertAccessor(T node) {
                    // Makes Node.insert reachable from the enclosing library class.
                    return super.insert(node);
                }

                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                @Override
                public NodeCost getCost() {
                    // The holder itself adds no cost.
                    return NodeCost.NONE;
                }
            }
        }
    }
}
// @formatter:on
// Checkstyle: resume
