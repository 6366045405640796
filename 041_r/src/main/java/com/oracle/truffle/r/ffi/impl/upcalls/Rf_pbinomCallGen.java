/*
 * Makes Rf_pbinomCall objects answer the interop isExecutable and execute messages by forwarding
 * to the receiver's own isExecutable and execute methods. The static initializer registers an
 * export that hands out two library flavours. Cached builds an ExecuteData child on its first
 * execute while holding the library lock: a RandFunction3_2Node, a Pbinom function, two class
 * profiles, two branch profiles and an up-call exception handler node. Later calls reuse that
 * child. Uncached passes shared uncached instances on every call and cannot be adopted into a
 * tree.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pbinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pbinomCall.class)
final class Rf_pbinomCallGen {

    /**
     * Used only inside the accepts assertions, to confirm that an Rf_pbinomCall receiver has no
     * dynamic dispatch target that would bypass this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, so the InteropLibrary lookup for Rf_pbinomCall
        // receivers can find the export.
        LibraryExport.register(Rf_pbinomCall.class, new InteropLibraryExports());
    }

    private Rf_pbinomCallGen() {
    }

    @GeneratedBy(Rf_pbinomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pbinomCall.class, false);
        }

        /**
         * The receiver is only checked by the assertion; each call returns a new Uncached that
         * holds nothing tied to that receiver.
         */
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pbinomCall;
            Object uncached = new Uncached();
            return ((InteropLibrary) uncached);
        }

        /**
         * Each call returns a fresh Cached with cacheState 0, so its first execute always takes
         * the specializing path.
         */
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pbinomCall;
            Object cached = new Cached();
            return ((InteropLibrary) cached);
        }

        /**
         * Per-call-site library: it starts uninitialized and becomes monomorphic after the first
         * execute fills executeCache.
         */
        @GeneratedBy(Rf_pbinomCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_pbinomCall) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Both the cached and uncached flavours accept exactly the objects that pass this
                // instanceof test.
                return arg0Value instanceof Rf_pbinomCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be inserted under a parent node before it is used;
                // this check runs only with assertions enabled.
                assert assertAdopted();
                Rf_pbinomCall castReceiver = (Rf_pbinomCall) arg0Value;
                return castReceiver.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pbinomCall castReceiver = (Rf_pbinomCall) arg0Value;
                // Fast path: bit 0 of cacheState plus a non-null executeCache means every cached
                // argument for the receiver's execute is ready.
                int state = cacheState;
                if (state != 0) {
                    ExecuteData s0_ = this.executeCache;
                    if (s0_ != null) {
                        return castReceiver.execute(args, contextReference, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // The cache fields are compilation-final, so compiled code that assumed the empty
                // state is invalidated before they are written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return Rf_pbinomCall_executeAndSpecialize_(castReceiver, args);
            }

            private Object Rf_pbinomCall_executeAndSpecialize_(Rf_pbinomCall castReceiver, Object[] args) {
                // The lock serializes writes to executeCache and cacheState when several threads
                // reach the first execute together.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = cacheState;
                try {
                    TruffleLanguage.ContextReference<RContext> contextReferenceValue_ = null;
                    // insert adopts ExecuteData as a child of this library, so the nodes it holds
                    // get a parent and take part in the tree.
                    ExecuteData s0_ = insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> cachedContextReference = contextReference;
                    // The context reference is looked up only once and stored in the library's own
                    // field, not in ExecuteData, so the fast path reads it directly.
                    if (cachedContextReference == null) {
                        contextReference = cachedContextReference = lookupContextReference(TruffleRLanguage.class);
                    }
                    contextReferenceValue_ = cachedContextReference;
                    s0_.node = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    s0_.function = Pbinom.create();
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl; it is adopted only when
                    // it is an actual Node, because its declared type need not be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_ = castReceiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode_ instanceof Node) {
                        s0_.insertAccessor((Node) (handleExceptionNode_));
                    }
                    s0_.handleExceptionNode = handleExceptionNode_;
                    // The cache is stored before the state bit is set; the fast path reads the
                    // state first and then also checks the cache for null.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active-state */;
                    cacheState = state;
                    // The lock is released before the up-call runs; hasLock turns false so the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return castReceiver.execute(args, contextReferenceValue_, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    // Reached with the lock still held only when a step before the explicit unlock
                    // throws.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from the state bit alone, because a single cache entry is the only
             * specialization.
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
             * Holds the values built once per call site: nodes as children so they are adopted,
             * and plain objects as compilation-final so compiled code treats them as constants.
             */
            @GeneratedBy(Rf_pbinomCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node;
                @CompilationFinal Pbinom function;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder out of the reported cost; the enclosing library already
                 * reports UNINITIALIZED or MONOMORPHIC.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Wraps the protected insert and keeps the argument's type, so the result can be
                 * assigned to typed fields without a cast at each use.
                 */
                @SuppressWarnings("unchecked")
                private <T extends Node> T insertAccessor(T n) {
                    return (T) insert(n);
                }

            }

            /**
             * Bit 0 is the only flag and is set once executeCache is filled; it is volatile so the
             * fast path reads it in order with the cache write.
             */
            @CompilationFinal private volatile int cacheState;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;
            @Child private ExecuteData executeCache;
        }

        /**
         * Shared flavour used where no node can be cached: each method runs behind a
         * TruffleBoundary and passes uncached singletons.
         */
        @GeneratedBy(Rf_pbinomCall.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
                // Looked up once at construction and reused on every execute.
                contextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_pbinomCall) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof Rf_pbinomCall;
            }

            /**
             * Returning false keeps this instance from being inserted into a tree, which lets one
             * object serve many call sites.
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
                Rf_pbinomCall castReceiver = (Rf_pbinomCall) arg0Value;
                return castReceiver.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value, Object... args) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pbinomCall castReceiver = (Rf_pbinomCall) arg0Value;
                return castReceiver.execute(args, contextReference, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Pbinom.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), castReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            private final TruffleLanguage.ContextReference<RContext> contextReference;
        }
    }
}
