/*
 * Makes Rf_bessel_yCall usable through the Truffle interop library as an executable object. The
 * static initializer registers an export that supplies either a cached library instance or an
 * uncached one. On its first execute, the cached instance builds the helper node, profiles and
 * exception handler under the library lock. It stores them in an ExecuteData child and sets a
 * state bit, and later calls pass those stored pieces straight to Rf_bessel_yCall.execute. The
 * uncached instance passes uncached equivalents on every call and never specializes.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_bessel_yCall.class)
final class Rf_bessel_yCallGen {

    /**
     * Resolved once when the class loads; it is used only inside the accepts assertions, to check
     * that no receiver supplies its own dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_bessel_yCallGen() {
    }

    static {
        // Runs at class initialization so that the interop library can find this export whenever
        // it is asked for an Rf_bessel_yCall receiver.
        LibraryExport.register(Rf_bessel_yCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_bessel_yCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_bessel_yCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_bessel_yCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_bessel_yCall;
            return new Cached();
        }

        @GeneratedBy(Rf_bessel_yCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means the execute cache is ready, and 0 means uninitialized. It is
             * volatile and written after execute_cache, so a reader that sees the bit also sees
             * the stored cache.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up once, during the first specialization, and reused by every later fast-path
             * call.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_bessel_yCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_bessel_yCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_bessel_yCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_bessel_yCall arg0Value = (Rf_bessel_yCall) arg0Value_;
                // State is read once into a local so that the check and the cache read below work
                // from one snapshot.
                int state = state_;
                if (state != 0 /* is-active execute(Rf_bessel_yCall, Object[], Object[]) */) {
                    ExecuteData s1_ = execute_cache;
                    // The null check guards against a cache that is not yet visible; in that case
                    // the call falls through to the slow path.
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached only before specialization; compiled code is invalidated because the
                // node tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_bessel_yCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization among threads sharing this library node.
                // hasLock records whether the finally block still owes an unlock, since the lock
                // is released early on the success path.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // Each pass through this method inserts a fresh ExecuteData, which then
                    // replaces any earlier cache once it is fully filled in.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = (truffleRLanguageContextReference__);
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.BesselYNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation and is adopted
                    // into the tree only if it actually is a Node.
                    HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    execute_cache = s1_;
                    // The bit is set only after execute_cache is assigned, so the fast path never
                    // sees an active state with a missing cache.
                    state_ = state = state | 0b1 /* add-active execute(Rf_bessel_yCall, Object[], Object[]) */;
                    // The lock is dropped before the upcall runs, so the call itself never
                    // executes while holding the specialization lock.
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
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_;
                // Zero means execute has not run yet; once the single specialization is active the
                // node reports one cached case.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_bessel_yCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * Holds every per-specialization helper so they can be published together through
                 * the single execute_cache reference.
                 */
                @Child MathFunctionsNodes.BesselYNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    // Reports no cost of its own, so it does not add to the cost of the library
                    // node that owns it.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected insert so the enclosing library can adopt nodes as
                 * children of this holder.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_bessel_yCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per uncached instance when it is constructed, rather than on each
             * call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_bessel_yCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_bessel_yCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is used standalone and is never inserted as
                // a child of another node.
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_bessel_yCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_yCall arg0Value = (Rf_bessel_yCall) arg0Value_;
                // Every call receives uncached node, profiles and handler, so nothing is
                // specialized or kept between calls.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, MathFunctionsNodes.BesselYNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
