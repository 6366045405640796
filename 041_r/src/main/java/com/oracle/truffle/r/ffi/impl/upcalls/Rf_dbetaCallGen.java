/*
 * Provides the InteropLibrary implementations for Rf_dbetaCall and registers them in a static
 * initializer, so interop callers reach its isExecutable and execute messages. The cached variant
 * starts empty. On its first execute it takes the library lock, builds an ExecuteData node holding
 * the call node, DBeta object, profiles and exception handler, and sets a state bit. From then on
 * it forwards straight to Rf_dbetaCall.execute with those cached pieces. The uncached variant
 * instead passes shared uncached instances on every call and cannot be adopted into a node tree.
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
import com.oracle.truffle.r.runtime.nmath.distr.DBeta;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dbetaCall.class)
final class Rf_dbetaCallGen {

    /**
     * Used only in the accepts assertions, to check that a receiver does not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Registers the export for Rf_dbetaCall receivers once, when this class is initialized.
        LibraryExport.register(Rf_dbetaCall.class, new InteropLibraryExports());
    }

    private Rf_dbetaCallGen() {
    }

    @GeneratedBy(Rf_dbetaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dbetaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_dbetaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dbetaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dbetaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 records that executeCache is filled, and zero means uninitialized. The field
             * is volatile and compilation-final, so compiled code treats it as a constant and any
             * change requires invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once during the first specialization and reused by later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dbetaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only Rf_dbetaCall instances are accepted; the casts in the messages below rely
                // on this.
                return receiver instanceof Rf_dbetaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dbetaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dbetaCall upCall = (Rf_dbetaCall) receiver;
                int state = state_;
                // Fast path: when the bit is set and the cache is visible, the cached nodes and
                // profiles are passed straight through. Both are checked because this path reads
                // them without holding the lock.
                if (state != 0) {
                    ExecuteData s0_;
                    if (((state & 0b1)) != 0 /* is-active execute(Object[], ContextReference, RandFunction3_1Node, DBeta, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */
                                    && (s0_ = this.executeCache) != null) {
                        {
                            TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef = contextRef;
                            return upCall.execute(arguments, ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                        }
                    }
                }
                // Otherwise leave compiled code and invalidate it, since specializing changes
                // state_ and the child node tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(upCall, arguments);
            }

            /**
             * Builds the cache under the library lock. For example, state_ 0 becomes 0 | 0b1 = 1,
             * so the next execute takes the fast path. Each call here creates and inserts a new
             * ExecuteData.
             */
            private Object executeAndSpecialize(Rf_dbetaCall upCall, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;

                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData as a child, so its own child fields become part of
                    // this library's node tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        if (contextRef == null) {
                            truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef = contextRef;
                    }
                    // insertAccessor reaches the protected Node.insert, so the call node is
                    // adopted under ExecuteData.
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_1Node.create()));
                    s0_.function_ = DBeta.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = upCall.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler's declared type need not be a Node, so it is adopted only when
                    // it is one.
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor(((Node) handleExceptionNode));
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is set.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active execute(Object[], ContextReference, RandFunction3_1Node, DBeta, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the upcall itself executes
                    // outside it. hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return upCall.execute(arguments, ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Unlocks here only if an exception was thrown while the cache was being
                    // built.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute has filled the cache, and
                // MONOMORPHIC after that.
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dbetaCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal DBeta function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                    super();
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_dbetaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once per instance, at construction.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dbetaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dbetaCall;
            }

            @Override
            public boolean isAdoptable() {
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
                return ((Rf_dbetaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dbetaCall upCall = (Rf_dbetaCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                // Each call passes the shared uncached variants of the call node, DBeta, the
                // profiles and the exception handler instead of cached ones.
                return upCall.execute(arguments, ctxRef, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), DBeta.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
