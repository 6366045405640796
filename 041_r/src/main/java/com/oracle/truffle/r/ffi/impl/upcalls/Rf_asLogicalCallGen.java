/*
 * Implements InteropLibrary for Rf_asLogicalCall receivers so that they can be checked as
 * executable and called. Two implementations are registered. Cached builds the receiver's unwrap
 * node, call node, call target, profiles and exception handler once, under the library lock, then
 * reuses them on every later execute. Uncached passes fresh uncached equivalents on each call.
 * Both forward to Rf_asLogicalCall.execute with the same parameter order. In Cached, state_ and
 * execute_cache together decide whether execute takes the fast path or first specializes.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_asLogicalCall.class)
final class Rf_asLogicalCallGen {

    private Rf_asLogicalCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so that InteropLibrary lookups for Rf_asLogicalCall
        // receivers find these implementations.
        LibraryExport.register(Rf_asLogicalCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_asLogicalCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @SuppressWarnings("unchecked")
        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_asLogicalCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_asLogicalCall;
            // A new Uncached is built per request; it holds only a context reference, so there is
            // no per-receiver state to share.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_asLogicalCall;
            // Each cached library starts with state_ 0, so its first execute always goes through
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(Rf_asLogicalCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute has been specialized; 0 means uninitialized. The field is
             * volatile so that the unlocked read in execute sees writes made under the lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and then kept, so later specializations reuse
             * the same reference.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached node and profile for execute; it stays null until
             * executeAndSpecialize stores a fully built instance.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_asLogicalCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is by type alone, so any Rf_asLogicalCall instance can share this
                // cached library.
                return receiver instanceof Rf_asLogicalCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_asLogicalCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_asLogicalCall arg0Value = (Rf_asLogicalCall) arg0Value_;
                // The fast path needs both the state bit and a non-null cache; otherwise control
                // falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData executeData = this.execute_cache;
                    if (executeData != null) {
                        ContextReference<RContext> truffleRLanguageContextReference = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef = truffleRLanguageContextReference;
                        return arg0Value.execute(arg1Value, executeData.xUnwrap_, ctxRef, executeData.callNode_, executeData.callTarget_, executeData.upCallProfile_, executeData.ctxProfile_, executeData.controlFlowExBranch_, executeData.errorExBranch_, executeData.handleExceptionNode_);
                    }
                }
                // Leaves compiled code and invalidates it, because specialization changes the node
                // tree and compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds all execute parameters while holding the lock, publishes them, and then makes
             * the first call without the lock.
             */
            private Object executeAndSpecialize(Rf_asLogicalCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                ContextReference<RContext> ctxRef;
                int state;
                try {
                    ctxRef = null;
                    state = state_;
                    // Inserting the holder as a child adopts it into this library's tree, so the
                    // nodes inserted into it get parents.
                    ExecuteData executeData = super.insert(new ExecuteData());
                    executeData.xUnwrap_ = executeData.insertAccessor((FFIUnwrapNode.create()));
                    ContextReference<RContext> truffleRLanguageContextReferenceLocal = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReferenceLocal == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReferenceLocal = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReferenceLocal;
                    executeData.callNode_ = executeData.insertAccessor((UpCallBaseFactory.CallNodeGen.create()));
                    // The call target is obtained with the context current at specialization and
                    // is then reused on every fast-path call.
                    executeData.callTarget_ = Rf_asLogicalCall.createCallTarget((ctxRef.get()));
                    executeData.upCallProfile_ = ValueProfile.createClassProfile();
                    executeData.ctxProfile_ = ValueProfile.createClassProfile();
                    executeData.controlFlowExBranch_ = BranchProfile.create();
                    executeData.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = ((arg0Value.upCallsImpl.createHandleUpCallExceptionNode()));
                    // The handler is adopted only when it is actually a Node; otherwise it is
                    // stored without a parent.
                    if (handleExceptionNode__ instanceof Node) {
                        executeData.insertAccessor((Node) (handleExceptionNode__));
                    }
                    executeData.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before the volatile state write, so a thread that sees
                    // the state bit set also sees the stored cache.
                    this.execute_cache = executeData;
                    state = state | 0b1 /* add-active-execute */;
                    state_ = state;
                    // The upcall runs outside the lock; clearing hasLock stops the finally block
                    // from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, executeData.xUnwrap_, ctxRef, executeData.callNode_, executeData.callTarget_, executeData.upCallProfile_, executeData.ctxProfile_, executeData.controlFlowExBranch_, executeData.errorExBranch_, executeData.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when building the cache threw, and in
                    // that case neither the cache nor the state bit was stored.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // State 0 means execute has never run; any set bit means the single execute
                // specialization is in place.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_asLogicalCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child UpCallBase.CallNode callNode_;
                @CompilationFinal CallTarget callTarget_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from counting as a node of its own in cost reports;
                    // its parent's cost covers it.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) (super.insert(node));
                }
            }
        }

        @GeneratedBy(Rf_asLogicalCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and then read on every execute.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_asLogicalCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_asLogicalCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is used without ever being placed under a parent
                // node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, because nothing is specialized: every call goes through uncached
                // helpers behind a boundary.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_asLogicalCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_asLogicalCall arg0Value = (Rf_asLogicalCall) arg0Value_;
                // Every call builds the parameters again: uncached nodes and profiles, the
                // receiver's uncached handler, and a call target from createCallTarget with the
                // current context.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_asLogicalCall.createCallTarget((truffleRLanguageContextReference_.get())), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
