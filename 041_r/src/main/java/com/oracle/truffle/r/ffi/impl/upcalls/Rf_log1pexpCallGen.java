/*
 * Turns Rf_log1pexpCall objects into executable interop values, and registers cached and uncached
 * InteropLibrary implementations for them in the static block. In the cached form, execute checks
 * bit 0 of state_ and execute_cache. When both are set, it forwards the arguments along with the
 * stored Log1pexpNode, profiles and exception handler to the receiver's execute. Otherwise it
 * invalidates compiled code and calls executeAndSpecialize, which builds those helpers under the
 * tree lock, publishes them and then makes the same call. The uncached form skips all of this and
 * passes uncached helpers each time.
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

@GeneratedBy(Rf_log1pexpCall.class)
final class Rf_log1pexpCallGen {

    private Rf_log1pexpCallGen() {
    }

    /**
     * Consulted only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(Rf_log1pexpCall.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_log1pexpCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object $receiver) {
            assert $receiver instanceof Rf_log1pexpCall;
            // Each call creates a new Uncached instance, which looks up its own context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object $receiver) {
            assert $receiver instanceof Rf_log1pexpCall;
            return new Cached();
        }

        @GeneratedBy(Rf_log1pexpCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means no specialization yet; bit 0 means execute_cache is ready. Being volatile
             * orders this flag after the cache assignment.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Filled lazily under the lock and then treated as a compilation constant.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Child slot for the specialized helpers; replaced on each pass through
             * executeAndSpecialize.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof Rf_log1pexpCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is an exact type test against Rf_log1pexpCall.
                return $receiver instanceof Rf_log1pexpCall;
            }

            @Override
            public boolean isExecutable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached messages require an adopted library instance.
                assert assertAdopted();
                return ((Rf_log1pexpCall) $receiver).isExecutable();
            }

            @SuppressWarnings("static-method")
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_log1pexpCall arg0Value = (Rf_log1pexpCall) arg0Value_;
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    // Checking for null as well guards the fast path against a set bit with no
                    // cache.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code is required, because specialization writes
                // CompilationFinal fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_log1pexpCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // state_ is reread after taking the lock, and only OR-ed with bit 0, so bits
                // already set are kept.
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;

                    // A fresh holder is built and adopted on every entry here, even if a previous
                    // one exists.
                    ExecuteData s1_ = insert(new ExecuteData());

                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;

                    if (truffleRLanguageContextReference__ == null) {
                        // Resolved against TruffleRLanguage on the first specialization only.
                        truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                    }

                    ctxRef__ = truffleRLanguageContextReference__;
                    // Each child is inserted through the holder, so it is adopted beneath
                    // ExecuteData rather than beneath the library.
                    s1_.node_ = s1_.insertAccessor((MathFunctionsNodes.Log1pexpNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl, so it matches the
                    // implementation that created the receiver.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    execute_cache = s1_;
                    // For example, a state of 0 becomes 1; from then on execute takes the fast
                    // path.
                    state = state | 0b1 /* add execute(Object[], ContextReference, Log1pexpNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The upcall runs outside the lock; clearing hasLock stops the finally block
                    // from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED before the first call and MONOMORPHIC afterwards.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_log1pexpCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.Log1pexpNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                @SuppressWarnings("unused")
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    // Wraps the protected insert and casts the result back to the caller's node
                    // type.
                    return (T) insert(node);
                }

            }
        }

        @GeneratedBy(Rf_log1pexpCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @SuppressWarnings("static-method")
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof Rf_log1pexpCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof Rf_log1pexpCall;
            }

            /**
             * Returning false lets one uncached instance serve callers without joining any node
             * tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Uncached libraries report MEGAMORPHIC because they accept any Rf_log1pexpCall
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object $receiver) {
                // Delegates to the receiver, which reports itself as executable.
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_log1pexpCall) $receiver).isExecutable();
            }

            @SuppressWarnings("static-method")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_log1pexpCall arg0Value = (Rf_log1pexpCall) arg0Value_;
                // Uncached node and profiles are obtained per call, and the handler comes from the
                // receiver's upCallsImpl.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, MathFunctionsNodes.Log1pexpNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }

    static {
        // Registration happens once, when this class is initialized.
        LibraryExport.register(Rf_log1pexpCall.class, new InteropLibraryExports());
    }

}
