/*
 * Supplies the interop library implementations for Rf_lgammafnCall and registers them in a static
 * initializer when the class loads. A cached variant specializes per call site: its first execute
 * builds, under the node lock, one holder for the math node, profiles and exception handler, then
 * reuses that holder. An uncached variant, used where nodes cannot be adopted, passes the uncached
 * forms of the same node and profiles on each call. Both variants forward to
 * Rf_lgammafnCall.isExecutable and execute, so the behavior itself lives there.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_lgammafnCall.class)
@SuppressWarnings("unused")
final class Rf_lgammafnCallGen {

    @GeneratedBy(Rf_lgammafnCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument declares that this is not a default export for the receiver type.
            super(InteropLibrary.class, Rf_lgammafnCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_lgammafnCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each cached library instance carries its own specialization state, so a fresh one is
            // created per receiver at a call site.
            assert receiver instanceof Rf_lgammafnCall;
            return new Cached();
        }

        @GeneratedBy(Rf_lgammafnCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute specializes; it is then set once and treated as
             * constant by the compiler.
             */
            @Child private ExecuteData executeCache;
            @CompilationFinal private ContextReference<RContext> contextReference;

            /**
             * Bit 0 set means executeCache and contextReference are filled; 0 means no call has
             * run yet. Because the field is volatile and executeCache is written before it, a
             * thread that reads a nonzero state also sees the holder.
             */
            @CompilationFinal private volatile int state;

            Cached() {
                super();
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Acceptance is an exact type test. The assertion rejects receivers that also
                // declare dynamic dispatch, since those would be routed elsewhere.
                assert !(receiverValue instanceof Rf_lgammafnCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_lgammafnCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted into a node tree before use, which
                // assertAdopted checks.
                assert assertAdopted();
                Rf_lgammafnCall receiverValue_ = (Rf_lgammafnCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_lgammafnCall receiverValue_ = (Rf_lgammafnCall) receiverValue;
                int state_ = state;
                // Fast path: with the state bit set and the holder present, every cached node and
                // profile is passed straight to the receiver's execute.
                if (state_ != 0) {
                    ExecuteData s1_ = executeCache;
                    if (s1_ != null) {
                        ContextReference<RContext> contextReference_ = this.contextReference;
                        return receiverValue_.execute(argsValue, contextReference_, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                        s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means the specialization is about to change, so compiled code
                // built on the old state is invalidated before the rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, argsValue);
            }

            private Object executeAndSpecialize(Rf_lgammafnCall receiverValue, Object[] argsValue) {
                // The lock serializes this rewrite against other threads specializing the same
                // tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    ContextReference<RContext> contextReference_ = this.contextReference;
                    int state_ = state;
                    // The holder is inserted as a child first, so that the nodes inserted into it
                    // below get a parent chain.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    if (contextReference_ == null) {
                        // The context reference is looked up at most once and kept for later
                        // calls.
                        contextReference_ = this.contextReference = lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.node_ = s1_.insertAccessor((MathFunctionsNodes.LGammafnNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception node comes from the receiver's upcall implementation. It is
                    // adopted only if it is a Node, but it is stored in the field either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_ = receiverValue.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode_ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode_);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode_;

                    // The holder is stored before the state bit, in the order the fast path reads
                    // them.
                    executeCache = s1_;
                    state_ = state = state_ | 0b1;
                    // The lock is released before the call runs, so the math work and any
                    // exception handling run without holding it. Clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue.execute(argsValue, contextReference_, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The cost reflects whether the single specialization has been built.
                int state_ = state;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_lgammafnCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.LGammafnNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected insert so that the outer library can adopt nodes into this
                 * holder.
                 */
                public <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_lgammafnCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this instance is created, and shared by every call through it.
             */
            private final ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
                super();
            }

            /**
             * Boundaries keep these calls out of partial evaluation, since uncached execution is
             * not specialized.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_lgammafnCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_lgammafnCall;
            }

            /**
             * Uncached instances are shared and must not be inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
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
                Rf_lgammafnCall receiverValue_ = (Rf_lgammafnCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_lgammafnCall receiverValue_ = (Rf_lgammafnCall) receiverValue;
                // The uncached node and profiles do no profiling. The exception node is fetched
                // from the receiver's upcall implementation on each call.
                return receiverValue_.execute(argsValue, contextReference, MathFunctionsNodes.LGammafnNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Used only by the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_lgammafnCallGen() {
    }

    static {
        // Registration lets the exports be found when the interop library is resolved for
        // Rf_lgammafnCall.
        LibraryExport.register(Rf_lgammafnCall.class, new InteropLibraryExports());
    }
}
