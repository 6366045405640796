/*
 * Registers the InteropLibrary export for REAL_IS_SORTEDCall when the class initializes, and
 * provides cached and uncached library implementations for it. The cached library builds on its
 * first execute, under the node lock, one ExecuteData node that holds every helper node and
 * profile that REAL_IS_SORTEDCall.execute takes. It then sets a state bit, and later calls take
 * the fast path with those stored pieces. The uncached library passes uncached helpers on every
 * call and cannot be adopted into a tree. Both only check the receiver's class and delegate
 * isExecutable and execute to the call object.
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
import com.oracle.truffle.r.ffi.impl.nodes.IsSortedNode;
import com.oracle.truffle.r.ffi.impl.nodes.IsSortedNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(REAL_IS_SORTEDCall.class)
final class REAL_IS_SORTEDCallGen {

    /**
     * Used only inside assertions, to confirm that accepted receivers do not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization.
        LibraryExport.register(REAL_IS_SORTEDCall.class, new InteropLibraryExports());
    }

    private REAL_IS_SORTEDCallGen() {
    }

    @GeneratedBy(REAL_IS_SORTEDCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, REAL_IS_SORTEDCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Apart from the assertion the receiver is not inspected, so any REAL_IS_SORTEDCall
            // gets an equivalent library.
            assert receiver instanceof REAL_IS_SORTEDCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof REAL_IS_SORTEDCall;
            return new Cached();
        }

        @GeneratedBy(REAL_IS_SORTEDCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute; as a child field, its helper nodes become part of this
             * library's tree.
             */
            @Node.Child private ExecuteData execute_cache;
            /**
             * 0 means not specialized; bit 0b1 is set once execute_cache is filled. Being volatile
             * and written after execute_cache, a thread that reads a nonzero state also sees the
             * stored cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once, on the first specialization, and reused by both execute paths.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof REAL_IS_SORTEDCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported " + "receiver " +
                                "with dynamic dispatch found but not expected.";
                // Acceptance is by class alone, so any REAL_IS_SORTEDCall instance is handled by
                // any Cached library.
                return receiver instanceof REAL_IS_SORTEDCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REAL_IS_SORTEDCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argumentValues) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REAL_IS_SORTEDCall call = (REAL_IS_SORTEDCall) receiverValue;
                int state = state_;
                // Fast path: with the bit set and a cache present, the stored helpers are passed
                // straight to the call object.
                if (state != 0) {
                    // Execution with single specialization
                    ExecuteData s = this.execute_cache;
                    if (s != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return call.execute(argumentValues, s.xUnwrap_, ctxRef, s.node_,
                                        s.upCallProfile_, s.ctxProfile_, s.controlFlowExBranch_, s.errorExBranch_, s.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is invalidated and execution continues in the
                // interpreter to build the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, argumentValues);
            }

            private Object executeAndSpecialize(REAL_IS_SORTEDCall call, Object[] argumentValues) {
                // The lock serializes concurrent first calls. The state read here is not
                // re-checked, so each entry builds a fresh ExecuteData and overwrites
                // execute_cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts ExecuteData as a child of this library. Its own children go
                    // through insertAccessor because Node.insert is protected.
                    ExecuteData s = super.insert(new ExecuteData());
                    s.xUnwrap_ = s.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // The context reference is fetched only when none is stored yet, so later
                        // specializations reuse it.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                    s.node_ = s.insertAccessor(IsSortedNode.create());
                    s.upCallProfile_ = ValueProfile.createClassProfile();
                    s.ctxProfile_ = ValueProfile.createClassProfile();
                    s.controlFlowExBranch_ = BranchProfile.create();
                    s.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted into the tree only when it is a Node instance;
                    // otherwise it is just stored.
                    if (handleExceptionNode__ instanceof Node) {
                        s.insertAccessor((Node) (handleExceptionNode__));
                    }
                    s.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is published, matching the order
                    // the fast path reads them in.
                    this.execute_cache = s;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall itself runs; clearing hasLock keeps
                    // the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(argumentValues, s.xUnwrap_, ctxRef, s.node_, s.upCallProfile_, s.ctxProfile_, s.controlFlowExBranch_, s.errorExBranch_, s.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when building the cache threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the bit is set, then MONOMORPHIC since there is a
                // single specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(REAL_IS_SORTEDCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child IsSortedNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(REAL_IS_SORTEDCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached library is created and shared by all its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof REAL_IS_SORTEDCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported " + "receiver " +
                                "with dynamic dispatch found but not expected.";
                return receiver instanceof REAL_IS_SORTEDCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this shared instance is never inserted into an AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Only the class is checked; the answer is always the call object's true.
                return ((REAL_IS_SORTEDCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            public Object execute(Object receiverValue, Object... argumentValues) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                REAL_IS_SORTEDCall call = ((REAL_IS_SORTEDCall) receiverValue);
                // Fresh uncached helpers are passed on every call; uncached value and branch
                // profiles do no profiling.
                return call.execute(argumentValues,
                                FFIUnwrapNodeGen.getUncached(),
                                truffleRLanguageContextReference_,
                                IsSortedNodeGen.getUncached(),
                                ValueProfile.getUncached(),
                                ValueProfile.getUncached(),
                                BranchProfile.getUncached(),
                                BranchProfile.getUncached(),
                                call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
