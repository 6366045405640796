/*
 * Registers an InteropLibrary export so that interop execute on a Rf_logspace_subCall reaches its
 * execute method with a LogspaceSubNode, profiles and an exception handler. Cached creates these
 * once, under a lock, inside an ExecuteData child on the first execute, sets bit 0 of state_, and
 * afterwards forwards calls directly to the stored objects. Uncached keeps nothing per call site
 * and passes uncached variants each time. Both flavors assert that the receiver is accepted before
 * casting it.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_logspace_subCall.class)
@SuppressWarnings("unused")
final class Rf_logspace_subCallGen {

    /**
     * Not instantiable; the class exists only for its static registration and nested types.
     */
    private Rf_logspace_subCallGen() {
    }

    /**
     * Needed only by the accepts assertions, which check that the receiver does not declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Class loading triggers this registration of the one export, linking InteropLibrary to
        // Rf_logspace_subCall.
        LibraryExport.register(Rf_logspace_subCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    @GeneratedBy(Rf_logspace_subCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_logspace_subCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // A new Uncached is created per request rather than being shared through this factory.
            assert receiver instanceof Rf_logspace_subCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_logspace_subCall;
            // A fresh Cached has state_ 0 and no cache, so its first execute goes through
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(Rf_logspace_subCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Nonzero once execute_cache has been filled. Being volatile makes the change visible
             * across threads, and because compiled code folds it, every write is preceded by an
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on first specialization and kept for the life of this library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holding the cache as a child gives its nodes a parent chain through this library.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_logspace_subCall) || ((DynamicDispatchLibrary) (Object) Rf_logspace_subCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts exactly the Rf_logspace_subCall instances; the assertion above runs only
                // with assertions enabled.
                return receiver instanceof Rf_logspace_subCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this cached library has been adopted before it is used.
                assert assertAdopted();
                return ((Rf_logspace_subCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object ...arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_logspace_subCall arg0Value = (Rf_logspace_subCall) arg0Value_;
                // A single read of the volatile field keeps the decision below consistent.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    // Both the state bit and the cache must be present; otherwise control drops to
                    // the slow path below.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        // The steady-state path forwards the stored context reference and children
                        // straight to the receiver.
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specialization changes fields that compiled code treats as final, so that code
                // is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Always allocates a new ExecuteData under the lock, overwriting any earlier one, then
             * performs the call.
             */
            private Object executeAndSpecialize(Rf_logspace_subCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the container first lets the children inserted below attach to a
                    // node that is already in the tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // Lookup happens only while the reference is still null.
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    // Creates the LogspaceSubNode and adopts it under the container.
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.LogspaceSubNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Checkstyle: stop
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node can be adopted; the field below stores it in
                    // either case.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    // Checkstyle: resume
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Writing the cache before the state bit ensures a reader that sees the bit
                    // also sees the cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The computation runs outside the lock. Clearing hasLock prevents a second
                    // unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when an exception occurred before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED while the state is 0, then MONOMORPHIC, since a single cache entry
                // is the most this library keeps.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_logspace_subCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child MathFunctionsNodes.LogspaceSubNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                // Checkstyle: stop
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                // Checkstyle: resume

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so that only the enclosing library's cost is counted.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) insert(node);
                }
            }
        }

        @GeneratedBy(Rf_logspace_subCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Obtained once at construction and shared by all calls through this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_logspace_subCall) || ((DynamicDispatchLibrary) (Object) Rf_logspace_subCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_logspace_subCall;
            }

            @Override
            public boolean isAdoptable() {
                // Prevents this library from being adopted as a child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this library handles every receiver generically.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_logspace_subCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object ...arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_logspace_subCall arg0Value = (Rf_logspace_subCall) arg0Value_;
                // Uses the shared uncached LogspaceSubNode and profiles, plus the uncached handler
                // from the receiver's upCallsImpl.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, MathFunctionsNodes.LogspaceSubNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), // Checkstyle: stop
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                // Checkstyle: resume
            }
        }
    }
}
