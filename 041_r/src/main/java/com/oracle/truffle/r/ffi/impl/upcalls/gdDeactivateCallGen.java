/*
 * Registers and implements the InteropLibrary export that makes a gdDeactivateCall object
 * executable through Truffle interop. InteropLibraryExports builds a Cached library for
 * specializing call sites and an Uncached one for places that cannot hold node state. Both end in
 * the receiver's execute, supplying the argument array, an R context reference, class profiles for
 * the context state and the upcall implementation, branch profiles for the two exception kinds,
 * and an upcall exception handler. The Cached library creates these helpers on its first execute
 * under the node lock and reuses them afterwards through stateBits and executeCache.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdDeactivateCall.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
final class gdDeactivateCallGen {

    // Used only by the accepts assertions, to confirm that an accepted receiver does not declare
    // dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Class loading registers this export, after which InteropLibrary resolves it for
        // gdDeactivateCall receivers.
        LibraryExport.register(gdDeactivateCall.class, new gdDeactivateCallGen.InteropLibraryExports());
    }

    private gdDeactivateCallGen() {
    }

    @GeneratedBy(gdDeactivateCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdDeactivateCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            // No per-receiver data is kept by the uncached library, so the delegate is only
            // checked, never stored.
            assert delegate instanceof gdDeactivateCall;
            InteropLibrary uncached = new gdDeactivateCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof gdDeactivateCall;
            // A fresh cached library is unspecialized until its first execute.
            return new gdDeactivateCallGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(gdDeactivateCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Only bit 0x1 is ever set; it marks that executeCache and contextReference_ are ready
             * for the fast path.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;
            /**
             * Holds the helpers shared by all later executes; being a child node, it keeps the
             * handler node inside this library's tree.
             */
            @Node.Child private gdDeactivateCallGen.InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof gdDeactivateCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is an exact type test on the receiver.
                return arg0 instanceof gdDeactivateCall;
            }

            @Override
            public boolean isExecutable(Object arg0_) {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                gdDeactivateCall receiver_ = (gdDeactivateCall) arg0_;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object arg0_, Object... arg1_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdDeactivateCall receiver_ = (gdDeactivateCall) arg0_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, execution continues to the specialization below.
                if ((this.stateBits & 0x1) != 0 /* is-active execute(Object[], TruffleLanguage.ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s0_ = this.executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> contextReference_1 = this.contextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef1_ = contextReference_1;
                        return receiver_.execute(arg1_, ctxRef1_, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Invalidating here discards compiled code that assumed no specialization, so
                // recompilation sees the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arg1_);
            }

            private Object executeAndSpecialize(gdDeactivateCall receiver_, Object[] arg1_) {
                // Holding the lock while building the cache keeps concurrent first calls from
                // mixing their writes.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef1_ = null;
                    // The data node is adopted as a child before its fields are filled and before
                    // it is published.
                    ExecuteData s0_ = super.insert(new gdDeactivateCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextReference_1 = this.contextReference_;
                    // The context reference is fetched lazily and only on the first
                    // specialization; later ones reuse it.
                    if (contextReference_1 == null) {
                        this.contextReference_ = contextReference_1 = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef1_ = contextReference_1;
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode node__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node is adopted into the tree; any other
                    // implementation is kept as a plain reference.
                    if (node__ instanceof Node) {
                        s0_.insertAccessor((Node) node__);
                    }
                    s0_.handleExceptionNode = (node__);
                    // executeCache is written before the volatile stateBits, so seeing bit 0x1
                    // guarantees the cache is visible.
                    this.executeCache = s0_;
                    state = state | 0x1;
                    this.stateBits = state;
                    // The upcall runs after the lock is released; resetting hasLock stops the
                    // finally block from unlocking again, while an exception before this point
                    // still releases the lock there.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(arg1_, ctxRef1_, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.stateBits;
                // State 0 means never executed; any set bit means the single specialization is
                // active.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Bundles the two class profiles, the two branch profiles and the handler behind one
             * child field; its own cost is NONE.
             */
            @GeneratedBy(gdDeactivateCall.class)
            private static final class ExecuteData extends Node {

                 @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;

                 @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;

                 @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;

                 @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;

                 @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert reachable from the enclosing library so the
                    // handler can be adopted under this node.
                    return super.insert(node);
                }
            }
        }

        /**
         * Stateless fallback library: not adoptable, reported as MEGAMORPHIC, with each message
         * behind a TruffleBoundary.
         */
        @GeneratedBy(gdDeactivateCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> contextReference_;

            Uncached() {
                // Without a specialization step, the context reference is fetched once here when
                // the library is built.
                this.contextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof gdDeactivateCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof gdDeactivateCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library from being inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0_) {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                gdDeactivateCall receiver_ = (gdDeactivateCall) arg0_;
                return receiver_.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0_, Object... arg1_) {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                gdDeactivateCall receiver_ = (gdDeactivateCall) arg0_;
                // The uncached profiles and the uncached exception handler stand in for the
                // per-site helpers the Cached library would build.
                return receiver_.execute(arg1_, contextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
