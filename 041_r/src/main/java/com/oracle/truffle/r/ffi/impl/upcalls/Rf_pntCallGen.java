/*
 * Registers an InteropLibrary export for Rf_pntCall receivers and supplies two implementations of
 * it: an uncached one that passes shared uncached helpers to Rf_pntCall.execute on every call, and
 * a cached node that builds its helpers once. The static initializer calls LibraryExport.register
 * when the class loads, and createUncached or createCached later hand out either form. In the
 * cached form, the first execute finds state_ at zero, leaves compiled code and, under the node
 * lock, fills an ExecuteData child with a RandFunction3_2Node, a Pnt instance, profiles and an
 * exception-handling node. Later calls read that ExecuteData and go straight to the receiver's
 * execute.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Pnt;

import java.util.concurrent.locks.Lock;

// @formatter:off
@GeneratedBy(Rf_pntCall.class)
final class Rf_pntCallGen {

    /**
     * Private so the class is never instantiated; it holds only the static registration and nested
     * types.
     */
    private Rf_pntCallGen() {
    }

    /**
     * Resolved once and used only inside assertions, to check that an accepted receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class load, so the export is registered before any Rf_pntCall receiver is
        // dispatched through InteropLibrary.
        LibraryExport.register(Rf_pntCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_pntCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pntCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The instanceof check runs only with assertions enabled; otherwise a mismatched
            // receiver is not caught here.
            assert receiverValue instanceof Rf_pntCall;
            // The uncached form keeps no per-receiver state, so one instance can serve any
            // Rf_pntCall.
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_pntCall;
            // Each new cached instance starts with state_ at 0 and fills its cache on its first
            // execute.
            return new Cached();
        }

        @GeneratedBy(Rf_pntCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and reused for every call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // Accepts any Rf_pntCall instance; with assertions on, it also requires that
                // dynamic dispatch yields null for that receiver.
                assert !(receiverValue instanceof Rf_pntCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_pntCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of node trees, so a single instance can
                // be shared.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves every receiver without specializing to
                // any.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pntCall) receiverValue).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arg0Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pntCall receiverTypedValue = (Rf_pntCall) receiverValue;
                // Passes the uncached helpers in the same order as the cached path, so
                // Rf_pntCall.execute gets the same parameter shape either way; the exception node
                // comes from the receiver's upCallsImpl.
                return receiverTypedValue.execute(arg0Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Pnt.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverTypedValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

        @GeneratedBy(Rf_pntCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache is filled; 0 means nothing is cached yet. Volatile so
             * a write made under the lock is seen by readers that skip it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and reused afterwards.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node holding every cached helper; null until the first execute.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_pntCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_pntCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions on, fails if this cached library has not been adopted into a
                // node tree.
                assert assertAdopted();
                return ((Rf_pntCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arg0Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pntCall receiverTypedValue = (Rf_pntCall) receiverValue;
                // Fast path needs both the state bit and a non-null cache before it uses the
                // cached helpers.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverTypedValue.execute(arg0Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached only before specialization; invalidates compiled code so the slow path
                // runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverTypedValue, arg0Value);
            }

            /**
             * Example: first call, state_ is 0, so this builds ExecuteData, sets state_ to 1 and
             * runs the call; the second call then takes the fast path in execute.
             */
            private Object executeAndSpecialize(Rf_pntCall receiverTypedValue, Object[] arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts the new ExecuteData as a child of this node before its fields
                    // are set.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // Only the first specialization looks the context reference up; later runs
                    // reuse the stored one.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    // insertAccessor adopts the node into ExecuteData so it is part of the tree.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s1_.function_ = Pnt.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiverTypedValue.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type may not be a Node; only a Node instance is adopted as a
                    // child.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before state_, so a reader that sees the state bit also
                    // finds a non-null cache.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;

                    // Released before the upcall runs so the call does not hold the lock; clearing
                    // hasLock stops the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return receiverTypedValue.execute(arg0Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True only if something threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // MONOMORPHIC once the single cache entry exists.
                return state == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_pntCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilationFinal Pnt function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE so this holder adds nothing to the cost reported for its parent.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes as
                    // children of this holder.
                    return super.insert(node);
                }
            }
        }

    }

}
// @formatter:on
