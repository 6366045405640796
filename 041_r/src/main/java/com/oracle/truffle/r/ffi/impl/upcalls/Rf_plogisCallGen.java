/*
 * Makes Rf_plogisCall callable through Truffle's InteropLibrary by registering cached and uncached
 * library exports when this class initializes. The cached library creates the PLogis function, a
 * RandFunction3_2Node, class and branch profiles and an exception handler on its first execute,
 * under a lock. It keeps them in one ExecuteData child and passes them to Rf_plogisCall.execute on
 * every later call. The uncached library instead passes shared uncached instances and a context
 * reference it looked up when it was built. Both accept only Rf_plogisCall receivers and forward
 * isExecutable unchanged.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Logis;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_plogisCall.class)
final class Rf_plogisCallGen {

    /**
     * Used only in assertions, to confirm that an accepted receiver does not also provide dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization; afterwards InteropLibrary lookups for Rf_plogisCall
        // resolve to the export below.
        LibraryExport.register(Rf_plogisCall.class, new InteropLibraryExports());
    }

    private Rf_plogisCallGen() {
    }

    @GeneratedBy(Rf_plogisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds InteropLibrary to Rf_plogisCall receivers; false marks this as not being a
            // default export.
            super(InteropLibrary.class, Rf_plogisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Checked only with assertions enabled; the Uncached library's own accepts is what
            // guards against other receivers.
            assert receiverValue instanceof Rf_plogisCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_plogisCall;
            // A new instance per call, so each call site keeps its own state bit and helpers.
            return new Cached();
        }

        @GeneratedBy(Rf_plogisCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 before the first execute; bit 0 is set after execute_cache is stored. The volatile
             * write publishes the cache to threads that later read a nonzero state.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on first specialization and kept; CompilationFinal lets the compiler fold it
             * as a constant.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A single child that carries every helper, so adopting it adopts them all.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_plogisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_plogisCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The library inserts child nodes, so it has to be part of an adopted tree before
                // it is used.
                assert assertAdopted();
                Rf_plogisCall dispatchedValue = (Rf_plogisCall) receiverValue;
                return dispatchedValue.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_plogisCall dispatchedValue = (Rf_plogisCall) receiverValue;
                int state = state_;
                ExecuteData s1_;
                TruffleLanguage.ContextReference<RContext> ctxRef__;
                // Both checks must pass to take the fast path; a zero state or a null cache sends
                // the call to specialization.
                if (state != 0 && (s1_ = this.execute_cache) != null) {
                    ctxRef__ = truffleRLanguageContextReference_;
                } else {
                    // Drops compiled code that assumed no helpers existed, so the next compilation
                    // uses the ones about to be built.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(dispatchedValue, argsValue);
                }
                // The argument order matches the parameters of Rf_plogisCall.execute.
                return dispatchedValue.execute(argsValue, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
            }

            private Object executeAndSpecialize(Rf_plogisCall dispatchedValue, Object[] reflectionArguments) {
                // The lock keeps concurrent first calls from each building and installing a
                // separate ExecuteData; hasLock records whether finally still has to unlock.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read while holding the lock, so the OR below keeps any bits already set.
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The container is adopted first, so the nodes inserted into it get a parent
                    // already in this tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference_;
                    if (contextReference == null) {
                        truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = contextReference;
                    // insertAccessor adopts the node under the container; without adoption it
                    // would have no parent.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s1_.function_ = Logis.PLogis.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = dispatchedValue.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a Node implementation can be adopted; any other handler is stored as it
                    // is.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Stored before the state bit is set, which the fast path relies on.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // Unlocked before the upcall runs, so the call does not hold up other threads
                    // that are specializing.
                    lock.unlock();
                    hasLock = false;
                    return dispatchedValue.execute(reflectionArguments, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    // Reached while still locked only when an exception was thrown before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }

            }

            /**
             * UNINITIALIZED until the first specialization and MONOMORPHIC afterwards, since only
             * one specialization exists.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_plogisCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Logis.PLogis function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_plogisCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when this library is constructed and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * TruffleBoundary keeps partial evaluation from inlining these methods into compiled
             * code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_plogisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_plogisCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_plogisCall dispatchedValue = (Rf_plogisCall) receiverValue;
                return dispatchedValue.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_plogisCall dispatchedValue = (Rf_plogisCall) receiverValue;
                // Passes the uncached node, function and profiles, and the uncached exception
                // handler taken from upCallsImpl.
                return dispatchedValue.execute(argsValue, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Logis.PLogis.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), dispatchedValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
