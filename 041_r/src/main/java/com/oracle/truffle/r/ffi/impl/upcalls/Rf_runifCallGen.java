/*
 * Registers the InteropLibrary implementation for Rf_runifCall and provides it in two forms.
 * Uncached serves callers without a node tree and passes the shared uncached nodes and profiles
 * into Rf_runifCall.execute on every call. Cached belongs to one call site and starts
 * unspecialized. Its first execute takes a lock, builds an ExecuteData child holding the
 * RandFunction2Node, Runif function, profiles and exception handler, records the context reference
 * and sets state bit 0, then runs the call. Later calls read state_ and execute_cache and reuse
 * those helpers without locking.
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
import com.oracle.truffle.r.runtime.nmath.distr.Unif;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_runifCall.class)
@SuppressWarnings("javadoc")
final class Rf_runifCallGen {

    /**
     * Used only inside assertions, to confirm that an Rf_runifCall receiver does not declare
     * dynamic dispatch, since these exports are bound directly to that class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.<DynamicDispatchLibrary> resolve(DynamicDispatchLibrary.class);

    private Rf_runifCallGen() {
    }

    static {
        // Runs when this class is initialized and ties Rf_runifCall to the exports below, so
        // InteropLibrary lookups on such a receiver get a Cached or an Uncached instance.
        LibraryExport.register(Rf_runifCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_runifCall.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_runifCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_runifCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_runifCall;
            return new Cached();
        }

        @GeneratedBy(Rf_runifCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when this instance is built and reused by every execute call, instead
             * of being resolved per call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_runifCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_runifCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_runifCall receiver = (Rf_runifCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_runifCall receiver = (Rf_runifCall) receiver_;
                return receiver.execute(args, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), Unif.Runif.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }

        @GeneratedBy(Rf_runifCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Only bit 0 is used, and it marks execute as specialized. CompilationFinal lets
             * compiled code fold the value, and the invalidate in execute discards that code
             * before the value changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled under the lock the first time through executeAndSpecialize and then reused
             * for every call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            public Cached() {
            }

            @GeneratedBy(Rf_runifCall.class)
            private static class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2Node node_;
                @Child Unif.Runif function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("static-method")
                protected <T extends Node> T insertAccessor(T arg) {
                    return super.insert(arg);
                }
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_runifCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_runifCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A Cached library must be adopted into a node tree before use; this is checked
                // only when assertions are enabled.
                assert assertAdopted();
                Rf_runifCall receiver = (Rf_runifCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_runifCall receiver = (Rf_runifCall) receiver_;
                int state = state_;
                // Fast path: once bit 0 is set and the cache is visible, the call goes straight to
                // Rf_runifCall.execute with the cached helpers.
                if (state != 0 /* execute(Object, Object[], ContextReference<RContext>, RandFunction2Node, Runif, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference_;
                        return receiver.execute(args, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Every other case takes the slow path; invalidating first drops compiled code
                // that assumed the unspecialized state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Rf_runifCall receiver, Object[] args) {
                // The lock serializes specialization, so first calls on different threads do not
                // interleave their writes to the cache fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Each entry here builds a fresh holder and inserts it as a child, adopting it
                    // into this library's tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    ctxRef__ = this.truffleRLanguageContextReference_;
                    // The context reference is kept across entries and is looked up only the first
                    // time.
                    if (ctxRef__ == null) {
                        this.truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction2Node) RandFunctionsNodes.RandFunction2Node.create());
                    s0_.function_ = s0_.insertAccessor((Unif.Runif) Unif.Runif.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = (UpCallsRFFI.HandleUpCallExceptionNode) receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a Node, because its declared
                    // interface type does not guarantee one.
                    if (newHandleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) newHandleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = newHandleExceptionNode;
                    // The cache is written before the volatile state write, so a thread that reads
                    // a nonzero state_ also sees the filled execute_cache.
                    execute_cache = s0_;
                    state_ = state = state | 0b1 /* add-active execute(Object, Object[], ContextReference<RContext>, RandFunction2Node, Runif, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is released before the upcall, so the draw and its exception
                    // handling never run while holding it; clearing hasLock tells finally not to
                    // unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when setup threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED before the first execute, and MONOMORPHIC once the single cached
                // specialization exists.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }
}
