/*
 * Registers an InteropLibrary export for Rf_ppoisCall receivers, with an uncached form that hands
 * shared uncached helpers to Rf_ppoisCall.execute on each call and a cached node form that builds
 * its helpers once. The static initializer calls LibraryExport.register on class load, and
 * createUncached or createCached later produce either form. In the cached form the first execute
 * sees state_ at zero, leaves compiled code and, holding the node lock, fills an ExecuteData child
 * with a RandFunction2_2Node, a PPois instance, two class profiles, two branch profiles and a
 * handler node. Every later call reads that ExecuteData and calls Rf_ppoisCall.execute directly.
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
import com.oracle.truffle.r.runtime.nmath.distr.PPois;

import java.util.concurrent.locks.Lock;

// @formatter:off
@GeneratedBy(Rf_ppoisCall.class)
final class Rf_ppoisCallGen {

    /**
     * Private so the class is never instantiated; only the static registration and nested types
     * are used.
     */
    private Rf_ppoisCallGen() {
    }

    /**
     * Used only in assertions, to confirm an accepted receiver does not resolve to a dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads, registering the export before any Rf_ppoisCall is dispatched.
        LibraryExport.register(Rf_ppoisCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_ppoisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_ppoisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The type check exists only as an assertion; with assertions off a wrong receiver
            // passes here.
            assert receiverValue instanceof Rf_ppoisCall;
            // Holds no per-receiver state, so one instance can serve any Rf_ppoisCall.
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_ppoisCall;
            // A fresh cached instance has state_ 0 and fills its cache on its first execute.
            return new Cached();
        }

        @GeneratedBy(Rf_ppoisCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and shared by every call on this instance.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // Accepts any Rf_ppoisCall; with assertions on, dynamic dispatch must also return
                // null for it.
                assert !(receiverValue instanceof Rf_ppoisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_ppoisCall;
            }

            @Override
            public boolean isAdoptable() {
                // False keeps this instance out of node trees, which lets it be shared.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because it handles every receiver without specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_ppoisCall) receiverValue).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arg0Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ppoisCall receiverTypedValue = (Rf_ppoisCall) receiverValue;
                // Arguments follow the same order as on the cached path, so the receiver's execute
                // gets the same parameter shape; the handler node is the uncached one from the
                // receiver's upCallsImpl.
                return receiverTypedValue.execute(arg0Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), PPois.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverTypedValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

        @GeneratedBy(Rf_ppoisCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks execute_cache as filled; 0 means uncached. Volatile so a value written
             * under the lock is visible to lock-free readers.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Set on the first specialization and kept for later ones.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child holding all cached helpers; null before the first execute.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_ppoisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_ppoisCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions on, fails unless this cached library is adopted into a node
                // tree.
                assert assertAdopted();
                return ((Rf_ppoisCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arg0Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ppoisCall receiverTypedValue = (Rf_ppoisCall) receiverValue;
                // The fast path needs both a set state bit and a non-null cache before it uses the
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
                // Only reached before specialization; drops compiled code so the slow path runs
                // interpreted.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverTypedValue, arg0Value);
            }

            /**
             * Example: on the first call state_ is 0, so this builds ExecuteData, sets state_ to 1
             * and makes the call; the next call takes the fast path in execute.
             */
            private Object executeAndSpecialize(Rf_ppoisCall receiverTypedValue, Object[] arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts the new holder as a child of this node before its fields are
                    // filled.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The context reference is looked up only when it is still null.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    // Adopted through insertAccessor so the node becomes part of the tree.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    s1_.function_ = PPois.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiverTypedValue.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type need not be a Node; it is adopted only when it is one.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Cache written before state_, so a reader that sees bit 0 set also sees a
                    // non-null cache.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;

                    // The upcall runs without the lock; hasLock set to false keeps the finally
                    // block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiverTypedValue.execute(arg0Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True only when something threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // MONOMORPHIC once the one cache entry has been built.
                return state == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_ppoisCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilationFinal PPois function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE so this holder adds nothing to its parent's reported cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected insert reachable from the enclosing library, which
                    // adopts nodes into this holder.
                    return super.insert(node);
                }
            }
        }

    }

}
// @formatter:on
