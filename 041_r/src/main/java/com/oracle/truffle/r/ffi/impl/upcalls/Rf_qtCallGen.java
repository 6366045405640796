/*
 * Registers the InteropLibrary implementation for Rf_qtCall receivers, so the interop execute
 * message reaches Rf_qtCall.execute together with the helper objects that method takes. The static
 * block hands an exports object to LibraryExport when the class loads. That object creates one of
 * two libraries. The Cached one builds its helpers once, under a lock, on the first execute, and
 * reuses them while its state bit is set. The Uncached one passes shared uncached helpers on every
 * call. Both accept only Rf_qtCall instances and forward isExecutable to the receiver unchanged.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qt;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qtCall.class)
final class Rf_qtCallGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a receiver does not
     * also declare dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class load; the library lookup for Rf_qtCall can find these exports only after
        // this registration.
        LibraryExport.register(Rf_qtCall.class, new InteropLibraryExports());
    }

    /**
     * Private and empty because the class only carries the nested exports and the static
     * registration.
     */
    private Rf_qtCallGen() {
    }

    @GeneratedBy(Rf_qtCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary messages sent to Rf_qtCall receivers.
            super(InteropLibrary.class, Rf_qtCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver type is checked only under assertions; the Uncached instance returned
            // holds no per-receiver state.
            assert receiver instanceof Rf_qtCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qtCall;
            // Each new cached library starts with state 0, so its first execute goes through
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(Rf_qtCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache and contextReference_ are filled. The field is
             * volatile, so a thread that reads the bit also sees the writes made before it under
             * the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits_0;
            /**
             * Null until the first specialization looks it up; reused on every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextReference_;

            /**
             * Held as a child so that the helper nodes inside the holder belong to this library's
             * node tree.
             */
            @Node.Child private ExecuteData executeCache;

            @GeneratedBy(Rf_qtCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2_2Node node;
                @CompilerDirectives.CompilationFinal Qt function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from counting as a node of its own when costs are
                    // reported.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so that child nodes are adopted by this
                    // holder rather than by the library.
                    return super.insert(node);
                }
            }

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qtCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so no other receiver type is served.
                return receiver instanceof Rf_qtCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be adopted into a node tree before it is used.
                assert assertAdopted();
                return ((Rf_qtCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qtCall call = (Rf_qtCall) receiver;
                int state_0 = stateBits_0;
                ExecuteData executeCache1;
                // Fast path: it needs both the state bit and a non-null cache, so a library whose
                // specialization has not finished falls through to the slow path.
                if ((state_0 & 0b1) == 0b1 /* is-active execute(Object[], ContextReference, RandFunctionsNodes$RandFunction2_2Node, Qt, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (executeCache1 = this.executeCache) != null) {
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextReference_ = this.contextReference_;
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef = contextReference_;
                    return call.execute(args, ctxRef, executeCache1.node, executeCache1.function, executeCache1.upCallProfile, executeCache1.ctxProfile, executeCache1.controlFlowExBranch, executeCache1.errorExBranch, executeCache1.handleExceptionNode);
                }
                // Leaves compiled code and invalidates it, because specializing rewrites
                // compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, args);
            }

            /**
             * Builds the single cached specialization under the library's lock and then runs the
             * call. It takes the lock and creates and adopts an ExecuteData. It fills the context
             * reference if it is absent and creates the RandFunction2_2Node, the Qt, the two class
             * profiles and the two branch profiles. It then gets the exception node from the
             * receiver's upCallsImpl, publishes the holder, sets bit 0 and releases the lock
             * before executing; hasLock lets the finally block unlock only when an exception
             * struck before that release.
             */
            private Object executeAndSpecialize(Rf_qtCall call, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = stateBits_0;
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef = null;
                    // The state is not re-read for an existing cache, so each pass through here
                    // builds and installs a fresh holder.
                    ExecuteData executeCache1 = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextReference_ = this.contextReference_;
                    if (contextReference_ == null) {
                        contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        this.contextReference_ = contextReference_;
                    }
                    ctxRef = contextReference_;
                    executeCache1.node = executeCache1.<RandFunctionsNodes.RandFunction2_2Node> insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    executeCache1.function = Qt.create();
                    executeCache1.upCallProfile = ValueProfile.createClassProfile();
                    executeCache1.ctxProfile = ValueProfile.createClassProfile();
                    executeCache1.controlFlowExBranch = BranchProfile.create();
                    executeCache1.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode node_handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception node comes from the receiver's upCallsImpl. It is adopted into
                    // the holder only when it is a Node; otherwise it is just stored.
                    if ((node_handleExceptionNode__) instanceof Node) {
                        executeCache1.insertAccessor((Node)(node_handleExceptionNode__));
                    }
                    executeCache1.handleExceptionNode = node_handleExceptionNode__;
                    // The holder is stored before the state bit is set, so a reader that sees bit
                    // 0 finds it filled.
                    this.executeCache = executeCache1;
                    state_0 = state_0 | 0b1 /* add-active execute(Object[], ContextReference, RandFunctionsNodes$RandFunction2_2Node, Qt, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    stateBits_0 = state_0;
                    // Unlocks before executing and clears hasLock, so the finally block does not
                    // unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(args, ctxRef, executeCache1.node, executeCache1.function, executeCache1.upCallProfile, executeCache1.ctxProfile, executeCache1.controlFlowExBranch, executeCache1.errorExBranch, executeCache1.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.stateBits_0;
                // State 0 means execute has never specialized; a set bit means the one cached
                // specialization exists.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        @GeneratedBy(Rf_qtCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved in the constructor, so each Uncached holds a context reference before any
             * execute.
             */
            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextReference_;

            Uncached() {
                contextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * The boundary keeps this uncached path out of partial evaluation.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qtCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qtCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is used without being inserted into a node tree, which is
                // why it holds no child nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC reports that this instance serves any Rf_qtCall without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qtCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qtCall call = (Rf_qtCall) receiver;
                // Each call passes shared uncached helpers and the receiver's uncached exception
                // node in place of per-site state. Rf_qtCall.execute therefore gets the same set
                // of arguments as on the cached path.
                return call.execute(args, this.contextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Qt.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                    call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
