/*
 * Supplies the InteropLibrary implementation for Rf_dchisqCall and registers it with LibraryExport
 * when the class is initialized. The export hands out two variants. Cached builds one ExecuteData
 * node on the first execute, holding the instances that Rf_dchisqCall.execute needs, and reuses it
 * for every later call at that site. Uncached passes shared uncached instances on every call. Both
 * accept only Rf_dchisqCall receivers and delegate isExecutable and execute to the receiver.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
// Checkstyle: resume
@GeneratedBy(Rf_dchisqCall.class)
final class Rf_dchisqCallGen {

    private Rf_dchisqCallGen() {
    }

    /**
     * Used only inside assertions, to check that a receiver does not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer makes the export available as soon as this class
        // is loaded.
        LibraryExport.register(Rf_dchisqCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dchisqCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_dchisqCall;
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_dchisqCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until the first execute specializes, then has bit 0 set. It is volatile
             * because it is written under the lock and read without it; CompilationFinal lets
             * compiled code treat it as constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once during specialization and reused by later calls.
             */
            @CompilerDirectives.CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Held as a child, so the cached nodes inside it belong to this library's node tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dchisqCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dchisqCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dchisqCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dchisqCall upCall = (Rf_dchisqCall) receiver_;
                // Fast path: when bit 0 is set and the cache is present, the stored instances go
                // straight to execute. Otherwise compiled code is invalidated and the slow path
                // specializes.
                int state = state_;
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                        return upCall.execute(arguments, (ContextReference<RContext>) ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(upCall, arguments);
            }

            private Object executeAndSpecialize(Rf_dchisqCall upCall, Object[] arguments) {
                // The library lock serializes specialization; hasLock records whether the finally
                // block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    ContextReference<RContext> ctxRef = null;
                    // insert adopts the new holder as a child of this library before its own
                    // children are inserted into it.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    ctxRef = this.truffleRLanguageContextReference_;
                    if (ctxRef == null) {
                        // The context reference is fetched only when it is not yet stored, so any
                        // later specialization reuses it.
                        ctxRef = this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction2_1Node.create()));
                    s0_.function_ = (Chisq.DChisq.create());
                    s0_.upCallProfile_ = ((ValueProfile) (ValueProfile.createClassProfile()));
                    s0_.ctxProfile_ = ((ValueProfile) (ValueProfile.createClassProfile()));
                    s0_.controlFlowExBranch_ = ((BranchProfile) (BranchProfile.create()));
                    s0_.errorExBranch_ = ((BranchProfile) (BranchProfile.create()));
                    // The exception-handling node comes from the receiver's upCallsImpl and is
                    // adopted into the tree only if it is actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = ((upCall.upCallsImpl.createHandleUpCallExceptionNode()));
                    if (handleExceptionNode___ instanceof Node) {
                        s0_.insertAccessor(((Node) (handleExceptionNode___)));
                    }
                    s0_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is written before the volatile state_, so a thread that sees bit 0
                    // also sees the cache; the fast path still checks for null.
                    execute_cache = s0_;
                    state_ = state = state | 0b1;
                    // The lock is released before delegating, so the upcall itself runs unlocked.
                    // If setup throws first, hasLock is still true and the finally block unlocks.
                    lock.unlock();
                    hasLock = false;
                    return upCall.execute(arguments, (ContextReference<RContext>) ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first specialization and MONOMORPHIC
                // afterwards, since at most one cache entry exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dchisqCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_1Node node_;
                @CompilerDirectives.CompilationFinal Chisq.DChisq function_;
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

                /**
                 * Exposes the protected Node.insert so the enclosing library can adopt children
                 * into this holder.
                 */
                @SuppressWarnings({"unchecked", "cast", "unused", "hiding", "static-method"}) <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_dchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction instead of on every call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dchisqCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dchisqCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dchisqCall) receiver_).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dchisqCall upCall = (Rf_dchisqCall) receiver_;
                ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                // Every node and profile passed here is the shared uncached instance, so nothing
                // is specialized per call site.
                return upCall.execute(arguments, (ContextReference<RContext>) ctxRef, RandFunctionsNodesFactory.RandFunction2_1NodeGen.getUncached(), Chisq.DChisq.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }
}
