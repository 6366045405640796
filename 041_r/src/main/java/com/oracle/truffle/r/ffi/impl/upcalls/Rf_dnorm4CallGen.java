/*
 * Registers the InteropLibrary implementation for Rf_dnorm4Call, with two variants that both end
 * in Rf_dnorm4Call.execute using the same argument order. Cached is an adoptable node. On its
 * first execute it builds one ExecuteData holding the node, function, profiles and exception
 * handler, under a lock, and then reuses it on later calls. Uncached passes shared uncached
 * instances on every call and runs behind TruffleBoundary. Registration happens in the static
 * initializer, when this class is loaded.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNorm;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dnorm4Call.class)
final class Rf_dnorm4CallGen {

    private Rf_dnorm4CallGen() {
    }

    /**
     * Used only inside accepts assertions, to confirm that receivers do not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Links Rf_dnorm4Call to these exports, so that InteropLibrary lookups on its instances
        // find Cached and Uncached.
        LibraryExport.register(Rf_dnorm4Call.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dnorm4Call.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dnorm4Call.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_dnorm4Call;
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_dnorm4Call;
            // The receiver is only asserted, so every Rf_dnorm4Call receiver gets the same cached
            // implementation.
            return new Cached();
        }

        @GeneratedBy(Rf_dnorm4Call.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once executeCache has been filled. A value of 0 means uninitialized,
             * which getCost reports as UNINITIALIZED.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0;
            /**
             * Looked up on first specialization and then kept for later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dnorm4Call) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any Rf_dnorm4Call instance, with no per-receiver guard.
                return receiver_ instanceof Rf_dnorm4Call;
            }

            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this library node is part of an adopted node tree
                // before it is used.
                assert assertAdopted();
                return ((Rf_dnorm4Call) this_).isExecutable();
            }

            @Override
            public Object execute(Object this_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dnorm4Call typedThis_ = (Rf_dnorm4Call) this_;
                int state_0_ = state_0;
                // The fast path needs both the state bit and a non-null cache. Otherwise control
                // falls to specialization.
                if (state_0_ != 0) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = contextReference;
                        return typedThis_.execute(arguments, ctxRef_, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code, because specialization is about to change the node's
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typedThis_, arguments);
            }

            private Object executeAndSpecialize(Rf_dnorm4Call this_, Object[] arguments) {
                // The lock serializes specialization. This path builds a new ExecuteData each time
                // it runs.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.state_0;
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    ExecuteData s0_;
                    // insert adopts ExecuteData as a child, so the nodes later inserted through it
                    // get a parent.
                    s0_ = super.insert(new ExecuteData());
                    ctxRef_ = this.contextReference;
                    // The context reference is fetched only when none is stored yet.
                    if (ctxRef_ == null) {
                        this.contextReference = ctxRef_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                    s0_.function_ = DNorm.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = this_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type is an interface. It is adopted as a child only when the
                    // instance really is a Node.
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor(((Node) handleExceptionNode__));
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set, and readers test the bit
                    // first, then the cache.
                    this.executeCache = s0_;
                    state_0 = state_0 | 0b1;
                    this.state_0 = state_0;
                    // The lock is released before the upcall runs. hasLock = false stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    // The first call is evaluated with the same cached objects that later
                    // fast-path calls will reuse.
                    return this_.execute(arguments, ctxRef_, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0_ = state_0;
                if (state_0_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                // There is only one specialization, so any initialized state is reported as
                // MONOMORPHIC.
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_dnorm4Call.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal DNorm function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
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

        @GeneratedBy(Rf_dnorm4Call.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once, when the Uncached instance is constructed, and reused on every call.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dnorm4Call) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dnorm4Call;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are never inserted into a node tree. Their methods are marked
                // TruffleBoundary, so they are not compiled inline.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dnorm4Call) this_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object this_, Object... arguments) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dnorm4Call typedThis_ = (Rf_dnorm4Call) this_;
                // Shared uncached node, function and profile instances replace the per-node cache,
                // and the handler comes from getUncachedHandleUpCallExceptionNode.
                return typedThis_.execute(arguments, contextReference, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), DNorm.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), typedThis_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }
}
