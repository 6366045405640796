/*
 * Registers, in its static initializer, an InteropLibrary export for Rf_psigammaCall so interop
 * callers can ask whether the object is executable and then execute it. A cached library instance
 * builds, on its first execute, one ExecuteData node holding a PsiGammaNode, two class value
 * profiles, two branch profiles and an exception-handling node. It then passes those same objects
 * to Rf_psigammaCall.execute on every later call. An uncached instance instead hands that method
 * the uncached form of each helper on every call. The state_ bit and the execute_cache field are
 * shared between the lock-free fast path and the locked specialization path, and the
 * specialization path must run first.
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

@GeneratedBy(Rf_psigammaCall.class)
final class Rf_psigammaCallGen {

    private Rf_psigammaCallGen() {
    }

    /**
     * Read only inside the accepts assertions, to check that no Rf_psigammaCall receiver also
     * declares dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Runs once when this class is initialized; until then the library system has no export
        // for Rf_psigammaCall.
        LibraryExport.register(Rf_psigammaCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_psigammaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each call returns a fresh Uncached instance; the assertion states that only
            // Rf_psigammaCall receivers reach this method.
            assert receiver instanceof Rf_psigammaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_psigammaCall;
            return new Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_psigammaCall.class, false);
        }

        @GeneratedBy(Rf_psigammaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until executeAndSpecialize fills execute_cache and sets bit 0b1. Because the
             * field is volatile and is written after the cache, a thread that reads a nonzero
             * state also sees the filled cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once under the lock and then reused by every call made through this cached
             * instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Kept as a child so the PsiGammaNode and the handler inside ExecuteData join this
             * library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            @GeneratedBy(Rf_psigammaCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child MathFunctionsNodes.PsiGammaNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder adds nothing to the tree's cost; the library's
                    // own getCost reports the specialization state instead.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected Node.insert so executeAndSpecialize can adopt children
                 * into this holder rather than into the library itself.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_psigammaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The receiver is accepted by exact type test only; any other object is rejected.
                return receiver_ instanceof Rf_psigammaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this cached library has been inserted into a node tree
                // before it is used.
                assert assertAdopted();
                return ((Rf_psigammaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_psigammaCall arg0Value = (Rf_psigammaCall) arg0Value_;
                int state = state_;
                // Fast path: once bit 0b1 is set and execute_cache is non-null, the cached helpers
                // are passed straight through with no locking.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching this line means no specialization exists yet, so compiled code for this
                // path is invalidated and the call continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_psigammaCall arg0Value, Object[] arg1Value) {
                // The lock makes specialization atomic. If two threads race into this method, each
                // builds and publishes a complete ExecuteData, and the later one replaces the
                // earlier.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is adopted under this library before its fields are filled, so
                    // children inserted into it join the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // The lookup happens only while the field is still null, so later
                        // specializations reuse the first reference.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.PsiGammaNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl, so each up-call object
                    // chooses which handler is used.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node is adopted as a child; any other
                    // implementation is stored as a plain reference.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // execute_cache is written before state_ so that the fast path never sees the
                    // state bit without a cache.
                    this.execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // Releasing the lock before the up-call keeps it from being held while user
                    // code runs. Setting hasLock to false stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock if building the cache threw before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first execute and MONOMORPHIC afterwards, since
                // only one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }
        @GeneratedBy(Rf_psigammaCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once when the instance is created and then used for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_psigammaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_psigammaCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never adopted into a tree and keeps no
                // per-site state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because one instance serves any call site without
                // caching.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_psigammaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_psigammaCall arg0Value = (Rf_psigammaCall) arg0Value_;
                // Every helper is passed in its uncached form, and the handler comes from
                // getUncachedHandleUpCallExceptionNode, so no node or profile is kept between
                // calls.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, MathFunctionsNodes.PsiGammaNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
