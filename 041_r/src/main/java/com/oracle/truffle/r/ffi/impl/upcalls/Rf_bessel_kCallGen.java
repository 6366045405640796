/*
 * Registers Rf_bessel_kCall with InteropLibrary so its objects can be executed, providing a Cached
 * and an Uncached library. On its first execute, the Cached library builds one ExecuteData under
 * the node lock. The holder contains a BesselKNode, two class profiles, two branch profiles and
 * the exception handler node. The library then marks state_ with bit 0b1 and from then on passes
 * those stored values straight to Rf_bessel_kCall.execute. The Uncached library is not adoptable
 * and supplies uncached equivalents on every call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_bessel_kCall.class)
final class Rf_bessel_kCallGen {

    /**
     * Consulted only from the accepts assertions, to confirm Rf_bessel_kCall receivers use no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_bessel_kCallGen() {
    }

    @GeneratedBy(Rf_bessel_kCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag declares a non-default export of InteropLibrary for Rf_bessel_kCall.
            super(InteropLibrary.class, Rf_bessel_kCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_bessel_kCall;
            // Each request gets its own Uncached instance; nothing from the receiver is kept.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_bessel_kCall;
            // Each Cached instance starts uninitialized and specializes on its own first execute.
            return new Cached();
        }

        @GeneratedBy(Rf_bessel_kCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until executeAndSpecialize assigns it; its child status lets the holder's
             * nodes be adopted.
             */
            @Child private Rf_bessel_kCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * Bit 0b1 set means execute_cache is filled; the volatile write orders the two
             * assignments for readers on other threads.
             */
            @CompilationFinal private volatile int state_;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof Rf_bessel_kCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only Rf_bessel_kCall instances; the assertion is skipped when assertions
                // are off.
                return receiver_ instanceof Rf_bessel_kCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this cached library has been adopted into a tree before it is used.
                assert assertAdopted();
                Rf_bessel_kCall receiver = (Rf_bessel_kCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_bessel_kCall receiver = (Rf_bessel_kCall) receiver_;
                int state = this.state_;
                // On the fast path, with the state bit set and the holder present, the stored
                // values go straight to the receiver.
                if (state != 0) {
                    Rf_bessel_kCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        return receiver.execute(arg1Value, this.truffleRLanguageContextReference_, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code here invalidates it, so the next compilation sees the
                // specialized state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arg1Value);
            }

            private Object executeAndSpecialize(Rf_bessel_kCall receiver, Object[] arg1Value) {
                // Specialization holds the node lock, and the flag tracks whether the finally
                // block still must release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // Inserting the empty holder first lets insertAccessor adopt the BesselKNode
                    // and the handler beneath it.
                    Rf_bessel_kCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new Rf_bessel_kCallGen.InteropLibraryExports.Cached.ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up once and reused by later specializations
                    // and by the fast path.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor((MathFunctionsNodes.BesselKNode.create()));
                    s0_.upCallProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    s0_.errorExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl and is adopted only if it
                    // is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s0_;
                    // For example, state 0 becomes 0 | 0b1 = 1, so the next execute takes the fast
                    // path and getCost reports MONOMORPHIC.
                    this.state_ = state = state | 0b1;
                    // Unlocking before the upcall keeps the lock free while the BesselKNode runs;
                    // the finally block then skips its unlock.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arg1Value, truffleRLanguageContextReference__, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if an exception escaped the specialization
                    // steps above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups the cached arguments of Rf_bessel_kCall.execute in one node so specialization
             * installs them together.
             */
            @GeneratedBy(Rf_bessel_kCall.class)
            private static final class ExecuteData extends com.oracle.truffle.api.nodes.Node {

                /**
                 * Only node_ and handleExceptionNode_ are children; the profiles are
                 * compilation-final values.
                 */
                @Child MathFunctionsNodes.BesselKNode node_;
                @CompilationFinal com.oracle.truffle.api.profiles.ValueProfile upCallProfile_;
                @CompilationFinal com.oracle.truffle.api.profiles.ValueProfile ctxProfile_;
                @CompilationFinal com.oracle.truffle.api.profiles.BranchProfile controlFlowExBranch_;
                @CompilationFinal com.oracle.truffle.api.profiles.BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps the holder from affecting the reported cost, which comes from the
                    // enclosing library.
                    return NodeCost.NONE;
                }

                <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                    // Gives the outer library access to the protected Node.insert for adopting
                    // children.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(Rf_bessel_kCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Set once at construction and used for every uncached call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof Rf_bessel_kCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_bessel_kCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library is used without being inserted into any tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC in every state, as this library carries no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_kCall receiver = (Rf_bessel_kCall) receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arg1Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_kCall receiver = (Rf_bessel_kCall) receiver_;
                // Every call hands over an uncached BesselKNode, uncached profiles and the
                // uncached exception handler, together with this library's context reference.
                return receiver.execute(arg1Value, this.truffleRLanguageContextReference_, MathFunctionsNodes.BesselKNode.getUncached(), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

    static {
        // Runs when the class initializes, registering the export for Rf_bessel_kCall.
        LibraryExport.register(Rf_bessel_kCall.class, new InteropLibraryExports());
    }

}
