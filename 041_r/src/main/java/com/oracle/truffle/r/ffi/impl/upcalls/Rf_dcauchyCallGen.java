/*
 * Exposes Rf_dcauchyCall objects through InteropLibrary with one export that the static
 * initializer registers. A cached library keeps per-call-site helpers, while an uncached library
 * passes shared uncached helpers each time. The cached execute uses the stored ExecuteData once
 * bit 0 of state_ is set. Before that, it invalidates compiled code and executeAndSpecialize
 * creates the helpers under the library lock, stores them, sets the bit and performs the call.
 * Both libraries call Rf_dcauchyCall.execute, handing it a RandFunction3_1Node and a
 * Cauchy.DCauchy function.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dcauchyCall.class)
final class Rf_dcauchyCallGen {

    /**
     * Used only by the assertion in accepts, to confirm that a receiver has no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_dcauchyCallGen() {
    }

    static {
        // Registration happens at class load, which makes the export available as soon as this
        // class is initialized.
        LibraryExport.register(Rf_dcauchyCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dcauchyCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dcauchyCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_dcauchyCall;
            // No receiver data is captured, so one uncached library works for any Rf_dcauchyCall.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dcauchyCall;
            // A fresh cached library is unspecialized; its helpers appear only after the first
            // execute.
            return new Cached();
        }

        @GeneratedBy(Rf_dcauchyCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Only bit 0 is used, and it is set once the cache is filled. Being compilation-final,
             * it is a constant in compiled code, which is why a change to it is preceded by
             * invalidation.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled during the first specialization and read afterwards without a null check.
             * This works because it is always assigned before bit 0 is set.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Carries all cached helpers of the one specialization. As a child, it adopts the node
             * helpers into this library's tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dcauchyCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value)
                            throws UnsupportedTypeException,
                                   ArityException,
                                   UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dcauchyCall arg0Value = (Rf_dcauchyCall) arg0Value_;
                // Copied once so the branch and the cache read agree, even while another thread is
                // specializing.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        {
                            ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            // Cached path: the receiver's execute performs the upcall, using the
                            // stored context reference and helpers.
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // Leaves compiled code and discards it, because that code was built for the
                // unspecialized state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_dcauchyCall arg0Value, Object[] arg1Value) {
                // Taking the library lock makes the building and publishing of ExecuteData atomic
                // with respect to other threads.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // This state is ORed with the new bit below rather than replaced.
                int state = state_;
                ContextReference<RContext> ctxRef__ = null;
                try {
                    // The holder is adopted first, so that the helper nodes inserted into it
                    // become part of this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // Node children go through insertAccessor for adoption; the DCauchy
                        // function and the profiles are only compilation-final fields.
                        s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction3_1Node.create()));
                        s1_.function_ = Cauchy.DCauchy.create();
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        // Class profiles fix the concrete classes of the upcall implementation and
                        // the RFFI state after the first observation.
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // Obtained from the receiver's upcall implementation. The handler is
                        // adopted only when it is a Node but stored regardless.
                        HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before the volatile state write, so a reader that
                        // sees bit 0 also sees a filled cache.
                        this.execute_cache = s1_;
                        state = state | 0b1;
                        state_ = state;
                        // Unlocked before the upcall so the work runs without the lock held.
                        // hasLock is cleared to prevent a second unlock in finally.
                        lock.unlock();
                        hasLock = false;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // The lock is still held here only when an exception occurred while the
                    // helpers were being built.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean accepts(Object receiver) {
                // Active only with assertions on. It enforces that this statically bound export
                // never meets a receiver that names a dispatch target.
                assert !(receiver instanceof Rf_dcauchyCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A simple instanceof test, so all Rf_dcauchyCall instances are accepted by the
                // same library.
                return receiver instanceof Rf_dcauchyCall;
            }

            @GeneratedBy(Rf_dcauchyCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilationFinal Cauchy.DCauchy function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * Reports no cost, so the holder itself never appears in cost reports; only the
                 * library and the real helper nodes do.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Lets the enclosing library adopt nodes into this holder by calling the
                    // protected Node.insert.
                    return super.insert(node);
                }
            }

            /**
             * UNINITIALIZED before the first specialization, MONOMORPHIC after it, because only
             * one specialization exists.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        @GeneratedBy(Rf_dcauchyCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Fetched at construction and reused on every call; there is no lazy
                // initialization on this path.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * Keeps the generic uncached calls from being compiled into callers.
             */
            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dcauchyCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dcauchyCall arg0Value = (Rf_dcauchyCall) arg0Value_;
                // Passes shared uncached instances for every helper, so nothing is profiled or
                // cached between calls.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), Cauchy.DCauchy.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dcauchyCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dcauchyCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returns false, so this library is used as is and is never adopted into a tree.
                return false;
            }

            public NodeCost getCost() {
                // Megamorphic because it serves every receiver of the type without any
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
}
