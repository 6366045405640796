/*
 * Connects gdActivateCall receivers to Truffle's InteropLibrary so foreign callers can test them
 * for executability and execute them. A static initializer registers an export that hands out two
 * library implementations. The uncached one passes shared uncached profiles and the receiver's
 * uncached exception handler on every call. The cached node builds its profiles and
 * exception-handling node once, under the node lock, on its first execute, and reuses them
 * afterwards. Both forward to the receiver's own isExecutable and execute methods, which hold the
 * upcall logic.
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
@GeneratedBy(gdActivateCall.class)
final class gdActivateCallGen {

    /**
     * Private constructor: the class only holds nested types and a static registration, so it is
     * never instantiated.
     */
    private gdActivateCallGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to check that a receiver does not
     * also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialized; without this registration InteropLibrary would find
        // no export for gdActivateCall receivers.
        LibraryExport.register(gdActivateCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(gdActivateCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdActivateCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof gdActivateCall;
            // Each request builds a fresh Uncached instance, which keeps no per-receiver state
            // beyond its context reference, so the receiver value is only checked by assertion.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof gdActivateCall;
            // Returns a node with state 0 and no cache; its caches stay unset until the first
            // execute call specializes it.
            return new Cached();
        }

        @GeneratedBy(gdActivateCall.class)
        private static final class Uncached extends InteropLibrary {

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // With assertions on, this rejects a gdActivateCall receiver for which the dynamic
                // dispatch library reports a dispatch target; the acceptance test itself is a
                // plain instanceof check.
                assert !(receiverValue instanceof gdActivateCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof gdActivateCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable: this instance is not inserted into a node tree, so it can serve
                // any number of call sites.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because nothing here is specialized to a call site.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((gdActivateCall) receiverValue).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue_, Object... arg1Value) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                gdActivateCall receiverValue = (gdActivateCall) receiverValue_;
                // Every call uses the shared uncached profiles and the uncached exception-handling
                // node, so no state builds up; the context reference comes from the field set at
                // construction.
                return receiverValue.execute(arg1Value, (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference_, com.oracle.truffle.api.profiles.ValueProfile.getUncached(),com.oracle.truffle.api.profiles.ValueProfile.getUncached(),com.oracle.truffle.api.profiles.BranchProfile.getUncached(),com.oracle.truffle.api.profiles.BranchProfile.getUncached(),receiverValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once, when this object is created, from the R language; execute casts it
             * to the RContext reference type it passes on.
             */
            private final com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
        }

        @GeneratedBy(gdActivateCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof gdActivateCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof gdActivateCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((gdActivateCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdActivateCall receiverValue = (gdActivateCall) receiverValue_;
                // Fast path: a nonzero state with a populated cache means specialization already
                // ran, so the stored profiles and handler node are reused directly.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return receiverValue.execute(arg1Value, (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached when nothing is cached yet; compiled code is invalidated before
                // specializing so compiled callers do not keep running against the uninitialized
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, arg1Value);
            }

            private Object executeAndSpecialize(gdActivateCall receiverValue, Object[] arg1Value) {
                // Specialization runs under the node's lock so that concurrent first calls do not
                // interleave their writes to the cache fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = null;
                    // Each pass through here builds a new ExecuteData child and adopts it into
                    // this node, replacing any earlier cache once it is stored below.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only once; later specializations reuse
                    // the stored value.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    s1_.upCallProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    s1_.errorExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiverValue.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; other
                    // implementations are stored without insertion.
                    if ((handleExceptionNode__ instanceof Node)) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before the volatile state, so a reader in execute that
                    // sees bit 0 set also sees execute_cache; a null cache still falls back to
                    // this method.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs, so the receiver's execute never
                    // holds it; setting hasLock to false stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue.execute(arg1Value, (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception escaped the setup before the explicit unlock,
                    // for example if creating the handler node throws.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // State 0 means execute has not specialized yet; after that the single cache makes
                // this node monomorphic.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Bit 0 is set once specialization completes; volatile so the unlocked read at the
             * start of execute sees it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Holds the per-site profiles and handler node; kept as a child so the handler node
             * belongs to this tree.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Filled lazily in executeAndSpecialize and constant for compilation after that.
             */
            @CompilationFinal private com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            /**
             * Per-call-site cache that groups the four profiles and the exception-handling node
             * that execute passes to the receiver.
             */
            @GeneratedBy(gdActivateCall.class)
            private static final class ExecuteData extends Node {

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt the
                    // handler node beneath this holder.
                    return super.insert(node);
                }

                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                @Override
                public NodeCost getCost() {
                    // The holder adds no cost of its own; the enclosing node reports the cost.
                    return NodeCost.NONE;
                }
            }
        }
    }
}
// @formatter:on
// Checkstyle: resume
