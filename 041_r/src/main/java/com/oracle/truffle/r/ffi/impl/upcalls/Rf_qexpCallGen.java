/*
 * Registers the InteropLibrary implementation for Rf_qexpCall and supplies two versions of it.
 * Cached binds to one call site. On its first execute it builds an ExecuteData node holding a
 * RandFunction2_2Node, a QExp function, profiles and an exception handler, and records that in
 * state_. Later calls pass those stored objects straight to Rf_qexpCall.execute. Uncached keeps no
 * per-site state and passes the uncached instance of each helper on every call, behind a Truffle
 * boundary. Both accept only Rf_qexpCall receivers and report isExecutable as the receiver does.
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
import com.oracle.truffle.r.runtime.nmath.distr.Exp;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qexpCall.class)
final class Rf_qexpCallGen {

    private Rf_qexpCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver accepted here does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, making the export known to library lookups for
        // Rf_qexpCall receivers from then on.
        LibraryExport.register(Rf_qexpCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qexpCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qexpCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qexpCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qexpCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qexpCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until executeAndSpecialize has filled execute_cache, then bit 0b1 is set;
             * volatile so a value written under the lock is seen by threads that read it without
             * the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on first specialization and reused by every later call through this
             * instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qexpCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Rf_qexpCall is final, so this instanceof test accepts exactly that class.
                return receiver instanceof Rf_qexpCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_qexpCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qexpCall receiver = (Rf_qexpCall) receiver_;
                int state = state_;
                if (state != 0) {
                    ExecuteData cache = this.execute_cache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return receiver.execute(args, ctxRef, cache.node_, cache.function_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args);
            }

            private Object executeAndSpecialize(Rf_qexpCall receiver, Object[] args) {
                // The node lock serializes building and publishing the cache across threads.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the new ExecuteData as a child of this library node before its
                    // own children are attached.
                    ExecuteData cache = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__;
                    cache.node_ = cache.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    cache.function_ = Exp.QExp.create();
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The handler is adopted as a child only when the returned object is a Node;
                    // otherwise it is only stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor(((Node) handleExceptionNode));
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is set; a caller that sees the
                    // state but a null cache still takes the slow path.
                    this.execute_cache = cache;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so code reached through execute
                    // does not hold it; clearing hasLock stops the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, ctxRef, cache.node_, cache.function_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // True only when building the cache threw before the early unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qexpCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilerDirectives.CompilationFinal Exp.QExp function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qexpCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once when the instance is built and shared by every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qexpCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qexpCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the instance is used without being inserted into any tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks that this version serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qexpCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qexpCall receiver = (Rf_qexpCall) receiver_;
                return receiver.execute(args, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Exp.QExp.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
