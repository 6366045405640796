/*
 * Connects Rf_rsignrankCall objects to the interop protocol, so that isExecutable and execute
 * messages sent to them reach the object's own methods. Two library variants pass helpers to
 * Rf_rsignrankCall.execute. Cached builds them once under a lock: a random-function node, the
 * RSignrank node, two class profiles, two branch profiles and an exception handler. It reuses them
 * on every later call. Uncached passes shared uncached instances on each call. In Cached, state_
 * bit 0b1 records that the helper bundle exists, and until it is set every execute leaves compiled
 * code and specializes first.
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
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Signrank;

import java.util.concurrent.locks.Lock;

@GeneratedBy(value = Rf_rsignrankCall.class)
final class Rf_rsignrankCallGen {

    static {
        // Runs once, when the class is initialized, and registers the export with LibraryExport
        // under Rf_rsignrankCall.class, so InteropLibrary lookups for that receiver class can find
        // these two variants.
        LibraryExport.register(Rf_rsignrankCall.class, new InteropLibraryExports());
    }

    private Rf_rsignrankCallGen() {
    }


    @GeneratedBy(value = Rf_rsignrankCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rsignrankCall.class, false);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected InteropLibrary createUncached(java.lang.Object receiver) {
            // Precondition, checked only with assertions on: the factory is asked only for
            // Rf_rsignrankCall receivers. Each call makes a new Uncached, and the constructor
            // looks up the context reference.
            assert receiver instanceof Rf_rsignrankCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof Rf_rsignrankCall;
            // A new Cached starts with state_ 0 and no execute_cache; its first execute fills
            // both.
            return new Cached();
        }

        @GeneratedBy(value = Rf_rsignrankCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set only after execute_cache has been written. Since the field is
             * volatile, a thread that reads a nonzero value also sees that cache. Zero means the
             * node is still uninitialized, which getCost reports.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Null until the first specialization, which looks it up once and keeps it for all
             * later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Bundles every per-call helper in one child node, so they are adopted into the tree
             * together and replaced as a unit.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof Rf_rsignrankCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts exactly the Rf_rsignrankCall class hierarchy. The assert checks that
                // such a receiver does not also answer a dynamic-dispatch query, which would route
                // messages away from this export.
                return receiver instanceof Rf_rsignrankCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_rsignrankCall) receiver).isExecutable();
            }

            @Override
            public java.lang.Object execute(java.lang.Object receiver, java.lang.Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rsignrankCall rsignrankCall = (Rf_rsignrankCall) receiver;
                // Fast path: it needs both a nonzero state and a non-null cache. Then it forwards
                // the arguments and the cached helpers unchanged to the receiver's execute, with
                // no lookup or allocation.
                int state = state_;
                if (state != 0) {
                    ExecuteData cache = execute_cache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextRef = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef = contextRef;
                        return rsignrankCall.execute(arguments, ctxRef, cache.node_, cache.function_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Any other case drops to the interpreter and invalidates compiled code, because
                // specializing changes fields that compiled code treats as final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rsignrankCall, arguments);
            }

            @SuppressWarnings("static-method")
            private java.lang.Object executeAndSpecialize(Rf_rsignrankCall rsignrankCall, java.lang.Object[] arguments) {
                // The lock serializes specialization on this node. The state is not checked again
                // here, so each call that reaches this point builds and installs a fresh
                // ExecuteData.
                Lock lock = getLock();
                // Records whether the finally block must still release the lock. The lock is
                // dropped before the delegated call, so that call never runs while holding it. An
                // exception thrown while building helpers still releases it through finally.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef = null;
                    // Adopts the empty bundle into this node first, so that insertAccessor below
                    // can adopt each helper as a child of the bundle.
                    ExecuteData cache = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextRef = truffleRLanguageContextReference_;
                    // The context reference is looked up only on the first specialization and
                    // cached in the field afterwards.
                    if (contextRef == null) {
                        contextRef = lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference_ = contextRef;
                    }
                    ctxRef = contextRef;
                    // Both the random-function node and the RSignrank function node are inserted
                    // as children, so they are adopted before they execute.
                    cache.node_ = cache.insertAccessor(RandFunctionsNodes.RandFunction1Node.create());
                    cache.function_ = cache.insertAccessor(com.oracle.truffle.r.runtime.nmath.distr.Signrank.RSignrank.create());
                    cache.upCallProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    cache.ctxProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    cache.errorExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl. It is adopted only when
                    // it is actually a Node, because its declared interface type does not
                    // guarantee that.
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = rsignrankCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) handleExceptionNode);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is published before the state bit, which is the order the fast
                    // path in execute relies on.
                    execute_cache = cache;
                    state_ = state = state | 0b1;
                    // Releases the lock before the real work; clearing hasLock stops finally from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return rsignrankCall.execute(arguments, ctxRef, cache.node_, cache.function_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first specialization and MONOMORPHIC after it, since
             * there is only the one cached bundle.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(value = Rf_rsignrankCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction1Node node_;
                @Child Signrank.RSignrank function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * Reports NONE, because Cached reports the cost of the export from state_.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings({"unchecked", "unused"})
                final <T extends Node> T insertAccessor(T node) {
                    return (T) insert(node);
                }
            }
        }

        @SuppressWarnings({"unused", "static-method", "unchecked", "hiding", "cast", "hiding", "unchecked", "hiding", "unused"})
        @GeneratedBy(value = Rf_rsignrankCall.class)
        private static final class Uncached extends InteropLibrary {

            // Resolved once when the instance is constructed, unlike Cached, which resolves it
            // lazily.
            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof Rf_rsignrankCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rsignrankCall;
            }

            @Override
            public final boolean isAdoptable() {
                return false;
            }

            @Override
            public final NodeCost getCost() {
                // Reports MEGAMORPHIC because it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rsignrankCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public java.lang.Object execute(java.lang.Object receiver, java.lang.Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rsignrankCall rsignrankCall = (Rf_rsignrankCall) receiver;
                // Passes shared uncached instances of each helper, plus the handler supplied by
                // the receiver's upCallsImpl, to the same execute method that the cached path
                // calls.
                return rsignrankCall.execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction1NodeGen.getUncached(), Signrank.RSignrank.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), rsignrankCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Used only by the accepts assertions, to check that receivers do not declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
}
