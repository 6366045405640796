/*
 * Makes Rf_pnfCall objects executable through Truffle's InteropLibrary. The static initializer
 * registers an export object, and that object hands out one of two libraries. The Cached library
 * builds its helper nodes and profiles on the first execute and reuses them on later calls. The
 * Uncached library passes shared uncached instances on every call. Both forward to
 * Rf_pnfCall.execute with these arguments: a TruffleRLanguage context reference, a
 * RandFunction4_2Node, a Pnf object, two class value profiles, two branch profiles, and the
 * exception-handler node taken from the receiver's upCallsImpl.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pnf;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pnfCall.class)
final class Rf_pnfCallGen {

    /**
     * Resolved once per class; it is used only inside assertions, to check that an accepted
     * receiver has no dynamic dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, so the Cached and Uncached factories below are tied
        // to Rf_pnfCall before any library is requested for it.
        LibraryExport.register(Rf_pnfCall.class, new InteropLibraryExports());
    }

    private Rf_pnfCallGen() {
    }

    @GeneratedBy(Rf_pnfCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pnfCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver type is checked only by this assertion; with assertions disabled,
            // nothing here rejects a different object.
            assert receiverValue instanceof Rf_pnfCall;
            InteropLibrary reflib = new Uncached();
            return reflib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_pnfCall;
            // Each call returns a new library with state_ at 0, so every call site builds its own
            // cache on its first execute.
            return new Cached();
        }

        @GeneratedBy(Rf_pnfCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is filled. The field is volatile so a thread on the
             * fast path sees the write made under the lock. Because it is compilation-final,
             * compiled code treats it as a constant, so any change must be preceded by
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up during the first specialization and kept; later specializations reuse it
             * rather than looking it up again.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Holds the single bundle of nodes and profiles, so this library has at most one
             * specialization and never a list of them.
             */
            @Node.Child private ExecuteData execute_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_pnfCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so any other receiver makes the library
                // reject it and the caller must pick another library.
                return receiver_ instanceof Rf_pnfCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_pnfCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pnfCall receiver = (Rf_pnfCall) receiver_;
                // Takes the fast path only when the state bit is set and the cache is non-null;
                // otherwise it falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__;
                        ctxRef__ = truffleRLanguageContextReference_;
                        return receiver.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Compiled code assumed the state seen so far, so it is invalidated before the
                // state and cache change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Builds the cache under the library lock, publishes it, and then runs the call with
             * the fresh objects. A later execute with state_ set skips this method entirely.
             */
            private Object executeAndSpecialize(Rf_pnfCall receiver, Object[] arguments) {
                Lock lock = getLock();
                // Records whether the finally block still has to unlock; it turns false right
                // after the explicit unlock, so an exception from execute cannot release the lock
                // twice.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = null;
                    // insert adopts the new bundle as a child of this library before its own
                    // children are added.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    ctxRef__ = truffleRLanguageContextReference_;
                    // The context reference is fetched only if no earlier specialization stored
                    // one.
                    if (ctxRef__ == null) {
                        truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // insertAccessor adopts the node as a child of the bundle, not of this
                    // library, so the bundle owns it.
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction4_2Node.create()));
                    s0_.function_ = (Pnf.create());
                    s0_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s0_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch_ = (BranchProfile.create());
                    s0_.errorExBranch_ = (BranchProfile.create());
                    // The handler node comes from the receiver's upCallsImpl, so its kind depends
                    // on that object rather than on this library.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type is not required to be a Node; only when it is one is it
                    // adopted into the tree, and otherwise it is just stored.
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) (handleExceptionNode__));
                    }
                    s0_.handleExceptionNode_ = (handleExceptionNode__);
                    // The cache is stored before the state bit is set; the fast path also checks
                    // for null, so a reader never uses a half-built bundle.
                    execute_cache = s0_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the actual call, so the upcall itself runs
                    // without holding the library lock.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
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
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_pnfCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction4_2Node node_;
                @CompilerDirectives.CompilationFinal Pnf function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                protected ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected insert so the enclosing library can adopt children into
                 * this bundle.
                 */
                protected <T extends Node> T insertAccessor(T n) {
                    return super.insert(n);
                }
            }
        }

        @GeneratedBy(Rf_pnfCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            protected Uncached() {
                this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_pnfCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_pnfCall;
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
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pnfCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pnfCall receiver = (Rf_pnfCall) receiver_;
                TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = truffleRLanguageContextReference_;
                // Every call passes fresh-free uncached singletons, so no profiling state builds
                // up between calls.
                return receiver.execute(arguments, ctxRef__, RandFunctionsNodesFactory.RandFunction4_2NodeGen.getUncached(), Pnf.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
