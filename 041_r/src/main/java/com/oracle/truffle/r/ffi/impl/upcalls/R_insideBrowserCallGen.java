/*
 * Registers the InteropLibrary export that routes isExecutable and execute messages on
 * R_insideBrowserCall receivers to that class's own methods. The Cached variant specializes on its
 * first execute. Under the library lock it builds an ExecuteData node holding two class profiles,
 * two branch profiles and the exception-handling node, stores the context reference, publishes the
 * data and sets bit 0 of stateBits, then calls through. Later calls take the fast path with those
 * cached values. The Uncached variant passes uncached profiles and the uncached exception node on
 * every call.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

/**
 * Holder with a private constructor; its only static state is the dispatch-check factory and the
 * registration block.
 */
@GeneratedBy(R_insideBrowserCall.class)
@SuppressWarnings({"unused", "hiding", "unchecked", "rawtypes", "static-method"})
final class R_insideBrowserCallGen {

    private R_insideBrowserCallGen() {
    }

    @GeneratedBy(R_insideBrowserCall.class)
    @SuppressWarnings({"unused", "hiding", "unchecked", "rawtypes"})
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag makes this a non-default export that applies to R_insideBrowserCall
            // receivers only.
            super(InteropLibrary.class, R_insideBrowserCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_insideBrowserCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_insideBrowserCall;
            return new Cached();
        }

        @GeneratedBy(R_insideBrowserCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Nonzero only once executeCache has been assigned under the lock; volatile so that
             * other threads observe that write.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Set on the first specialization and read by the fast path, so the context lookup
             * happens once per instance.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_insideBrowserCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null  : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return ((receiver_ instanceof R_insideBrowserCall));
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_insideBrowserCall receiver = (R_insideBrowserCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_insideBrowserCall receiver = (R_insideBrowserCall) receiver_;
                // Fast path: with the state bit and cache both present, the receiver is called
                // with the stored profiles and handler.
                int state = stateBits;
                if (state != 0 /* is-active */) {
                    ExecuteData s0 = executeCache;
                    if (s0 != null /* is-active execute(Object[], ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        ContextReference<RContext> contextRef;
                        contextRef = truffleRLanguageContextReference;
                        ContextReference<RContext> ctxRef = contextRef;
                        return receiver.execute(arguments, ctxRef, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                    }
                }
                // Reached on the first call; compiled code is invalidated because inserting
                // ExecuteData alters the node tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(R_insideBrowserCall receiver, Object[] arguments) {
                // The lock keeps concurrent first calls from each inserting their own ExecuteData
                // at this site.
                Lock lockInstance = getLock();
                boolean hasLock = true;
                lockInstance.lock();
                int state = stateBits;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // s0 is fully populated before it is published through executeCache, so the
                    // fast path never sees missing profiles.
                    ExecuteData s0 = super.insert(new ExecuteData());
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference;
                    // Lookup only when no reference is stored yet; later specializations reuse it.
                    if (contextRef == null) {
                        truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    s0.upCallProfile = ValueProfile.createClassProfile();
                    s0.ctxProfile = ValueProfile.createClassProfile();
                    s0.controlFlowExBranch = BranchProfile.create();
                    s0.errorExBranch = BranchProfile.create();
                    // The exception node is adopted as a child only when it is a Node; otherwise
                    // it is stored unadopted.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                    if ((handleExceptionNode_) instanceof Node) {
                        s0.insertAccessor((Node) (handleExceptionNode_));
                    }
                    s0.handleExceptionNode = handleExceptionNode_;
                    // The cache is assigned before the state bit, matching the order the fast path
                    // checks them in.
                    executeCache = s0;
                    state = state | 0b1 /* add-active execute(Object[], ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    stateBits = state;
                    // The lock is released before the receiver runs, and hasLock is cleared so
                    // finally does not unlock again; on an earlier exception, finally releases it
                    // and stateBits stays 0.
                    lockInstance.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lockInstance.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first execute, MONOMORPHIC afterwards.
             */
            public NodeCost getCost() {
                int state = this.stateBits;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_insideBrowserCall.class)
            @SuppressWarnings({"unused", "hiding"})
            private static final class ExecuteData extends Node {

                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                private <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_insideBrowserCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // The context reference is resolved at construction and reused by every execute on
                // this instance.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_insideBrowserCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null  : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return ((receiver_ instanceof R_insideBrowserCall));
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_insideBrowserCall receiver = (R_insideBrowserCall) receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_insideBrowserCall receiver = (R_insideBrowserCall) receiver_;
                // Uncached profiles and the uncached exception node stand in for the per-site
                // values the cached variant holds.
                return receiver.execute(arguments, truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    // Used only inside the accepts asserts, to check that receivers have no dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Binds R_insideBrowserCall to these exports when this class is initialized.
        LibraryExport.register(R_insideBrowserCall.class, new InteropLibraryExports());
    }

}
