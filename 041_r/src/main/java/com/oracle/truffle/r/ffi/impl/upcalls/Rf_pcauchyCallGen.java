/*
 * Makes Rf_pcauchyCall objects answer the interop isExecutable and execute messages by delegating
 * to the receiver's own methods. The export is registered from a static initializer. The Cached
 * library fills one ExecuteData holder under a lock on its first execute: a RandFunction3_2Node, a
 * Cauchy.PCauchy function, two class profiles, two branch profiles and the up-call exception
 * handler. It reuses that holder on later calls. The Uncached library keeps only a context
 * reference, passes uncached singletons each time and refuses adoption.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pcauchyCall.class)
final class Rf_pcauchyCallGen {

    /**
     * Needed only by the accepts assertions, which verify that an Rf_pcauchyCall receiver does not
     * redirect through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens when this class is initialized and ties the export to the
        // Rf_pcauchyCall receiver class.
        LibraryExport.register(Rf_pcauchyCall.class, new InteropLibraryExports());
    }

    private Rf_pcauchyCallGen() {
    }

    @GeneratedBy(Rf_pcauchyCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pcauchyCall.class, false);
        }

        /**
         * Returns a new Uncached on every call; the receiver is only asserted, never stored.
         */
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pcauchyCall;
            Object uncached = new Uncached();
            return ((InteropLibrary) uncached);
        }

        /**
         * A new Cached starts with cacheState 0 and no ExecuteData, so the first execute
         * specializes.
         */
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pcauchyCall;
            Object cached = new Cached();
            return ((InteropLibrary) cached);
        }

        /**
         * Call-site library holding at most one cache entry, hence MONOMORPHIC after
         * specialization.
         */
        @GeneratedBy(Rf_pcauchyCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_pcauchyCall) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, the same in both library flavours.
                return arg0Value instanceof Rf_pcauchyCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted by a parent node before use; verified only with
                // assertions on.
                assert assertAdopted();
                Rf_pcauchyCall castReceiver = (Rf_pcauchyCall) arg0Value;
                return castReceiver.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pcauchyCall castReceiver = (Rf_pcauchyCall) arg0Value;
                // Fast path: when the state bit is set and the holder is present, the cached
                // pieces are passed straight to the receiver's execute.
                int state = cacheState;
                if (state != 0) {
                    ExecuteData s0_ = this.executeCache;
                    if (s0_ != null) {
                        return castReceiver.execute(args, contextReference, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Invalidates compiled code that relied on the empty compilation-final fields,
                // since specialization is about to overwrite them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return Rf_pcauchyCall_executeAndSpecialize_(castReceiver, args);
            }

            private Object Rf_pcauchyCall_executeAndSpecialize_(Rf_pcauchyCall castReceiver, Object[] args) {
                // The library lock keeps concurrent first calls from interleaving their writes to
                // executeCache and cacheState.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = cacheState;
                try {
                    TruffleLanguage.ContextReference<RContext> contextReferenceValue_ = null;
                    // Adopting the holder through insert gives its nodes a parent in the tree.
                    ExecuteData s0_ = insert(new ExecuteData());
                    // The context reference lives in the library's own field and is resolved only
                    // when that field is still null.
                    TruffleLanguage.ContextReference<RContext> cachedContextReference = contextReference;
                    if (cachedContextReference == null) {
                        contextReference = cachedContextReference = lookupContextReference(TruffleRLanguage.class);
                    }
                    contextReferenceValue_ = cachedContextReference;
                    s0_.node = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    s0_.function = Cauchy.PCauchy.create();
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    // The handler is created by upCallsImpl and adopted only when it really is a
                    // Node, since its interface type does not guarantee that.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_ = castReceiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode_ instanceof Node) {
                        s0_.insertAccessor((Node) (handleExceptionNode_));
                    }
                    s0_.handleExceptionNode = handleExceptionNode_;
                    // Publishing order matters: the holder is stored before bit 0 is set, and the
                    // fast path tests the bit and then checks the holder for null.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active-state */;
                    cacheState = state;
                    // The receiver's execute runs with the lock released; hasLock is cleared so
                    // the finally block skips a second unlock.
                    lock.unlock();
                    hasLock = false;
                    return castReceiver.execute(args, contextReferenceValue_, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    // Releases the lock only if a step before the explicit unlock threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED while cacheState is 0, MONOMORPHIC once the single entry exists.
             */
            @Override
            public NodeCost getCost() {
                int state = cacheState;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Per-site holder: node-valued fields are children so they are adopted, and the rest
             * are compilation-final constants for compiled code.
             */
            @GeneratedBy(Rf_pcauchyCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node;
                @CompilationFinal Cauchy.PCauchy function;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * NONE keeps the holder out of cost reporting; the enclosing library reports for
                 * it.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Calls the protected insert and returns the argument's own type, so typed fields
                 * can be assigned directly.
                 */
                @SuppressWarnings("unchecked")
                private <T extends Node> T insertAccessor(T n) {
                    return (T) insert(n);
                }

            }

            /**
             * Only bit 0 is used and it is set after executeCache is filled; volatile gives the
             * fast-path read ordering with the holder write.
             */
            @CompilationFinal private volatile int cacheState;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;
            @Child private ExecuteData executeCache;
        }

        /**
         * Used where no per-site state may be kept: each method runs behind a TruffleBoundary and
         * uses uncached singletons.
         */
        @GeneratedBy(Rf_pcauchyCall.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
                // Resolved once here and reused on every execute.
                contextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_pcauchyCall) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof Rf_pcauchyCall;
            }

            /**
             * Not adoptable, so one shared instance can serve any call site without being inserted
             * into a tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pcauchyCall castReceiver = (Rf_pcauchyCall) arg0Value;
                return castReceiver.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value, Object... args) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pcauchyCall castReceiver = (Rf_pcauchyCall) arg0Value;
                return castReceiver.execute(args, contextReference, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Cauchy.PCauchy.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), castReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            private final TruffleLanguage.ContextReference<RContext> contextReference;
        }
    }
}
