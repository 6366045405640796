/*
 * Implements the InteropLibrary messages accepts, isExecutable and execute for Rf_pnbinom_muCall
 * receivers, in a cached and an uncached form, both registered when the class loads. The cached
 * library starts with nothing. On its first execute it takes the lock, fills one ExecuteData
 * holder, stores it in executeCache and then sets bit 0 of stateBits. The holder contains a
 * RandFunction3_2Node, a PNBinomMu, two class profiles, two branch profiles and a handler node
 * from the receiver's upCallsImpl. Later calls take the fast path and hand those objects to
 * Rf_pnbinom_muCall.execute. The uncached library passes shared uncached instances instead and
 * refuses adoption.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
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
import com.oracle.truffle.r.runtime.nmath.distr.PNBinom;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// JaCoCo Exclude

//@formatter:off
@com.oracle.truffle.api.dsl.GeneratedBy(Rf_pnbinom_muCall.class)
final class Rf_pnbinom_muCallGen {

    static {
        // Registration happens in the static initializer, so the exports exist before any
        // Rf_pnbinom_muCall receiver is dispatched.
        LibraryExport.register(Rf_pnbinom_muCall.class, new InteropLibraryExports());
    }

    private Rf_pnbinom_muCallGen() {
    }

    /**
     * Only the accepts assertions use this, to confirm that a receiver exports no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @com.oracle.truffle.api.dsl.GeneratedBy(Rf_pnbinom_muCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties these exports to InteropLibrary and the Rf_pnbinom_muCall class; false marks
            // them as not a default export.
            super(InteropLibrary.class, Rf_pnbinom_muCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // No per-receiver state is kept by the uncached library, so the receiver is only
            // asserted here.
            assert receiverValue instanceof Rf_pnbinom_muCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_pnbinom_muCall;
            // A fresh cached library has stateBits 0, so its first execute specializes.
            return new Cached();
        }

        @com.oracle.truffle.api.dsl.GeneratedBy(Rf_pnbinom_muCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Zero means no cache has been built, and bit 0 means executeCache is ready; volatile
             * because it is written under the lock and read outside it.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Null until the first specialization, then reused.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * The single cached case; null before specialization and never replaced afterwards by
             * the shown code.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Only an Rf_pnbinom_muCall with a dispatch target can trip this assertion; other
                // objects are rejected by the returned false.
                assert (!(receiverValue instanceof Rf_pnbinom_muCall)) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiverValue instanceof Rf_pnbinom_muCall);
            }
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library must sit in a node tree, unlike the uncached one, which
                // refuses adoption.
                assert assertAdopted();
                return ((Rf_pnbinom_muCall) receiverValue).isExecutable();
            }
            @Override
            public Object execute(Object receiverValue, Object... argsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pnbinom_muCall call = (Rf_pnbinom_muCall) receiverValue;
                int stateBits = this.stateBits;
                // A nonzero state guarantees that executeCache was written before the bit, so the
                // fast path needs only the null check.
                if (stateBits != 0) {
                    ExecuteData s;
                    if ((s = executeCache) != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                        return call.execute(argsArray, truffleRLanguageContextReference__, s.node, s.function, s.upCallProfile, s.ctxProfile, s.controlFlowExBranch, s.errorExBranch, s.handleExceptionNode);
                    }
                }
                // No cache exists yet, so compiled code is invalidated before specializing so it
                // can be recompiled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, argsArray);
            }

            private Object executeAndSpecialize(Rf_pnbinom_muCall call, Object[] argsArray) {
                // Specialization runs under the library's lock, so two threads cannot build
                // holders at once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Reading the state under the lock keeps any bits another thread already set.
                int stateBits = this.stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // Inserting the holder before its contents lets insertAccessor adopt each
                    // child beneath it.
                    ExecuteData s = super.insert(new ExecuteData());
                    // The context reference is only fetched when it has not been set yet.
                    if ((truffleRLanguageContextReference__ = this.truffleRLanguageContextReference) == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s.node = s.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    s.function = (PNBinom.PNBinomMu.create());
                    s.upCallProfile = (ValueProfile.createClassProfile());
                    s.ctxProfile = (ValueProfile.createClassProfile());
                    s.controlFlowExBranch = (BranchProfile.create());
                    s.errorExBranch = (BranchProfile.create());
                    // The handler node is adopted only if it is a Node; otherwise it is kept as a
                    // plain field value.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (call.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s.insertAccessor((Node) handleExceptionNode__);
                    }
                    s.handleExceptionNode = handleExceptionNode__;
                    // Assigning the holder before the volatile stateBits write means any thread
                    // that reads bit 0 also sees the holder.
                    this.executeCache = s;
                    this.stateBits = stateBits = stateBits | 0b1 /* is-active executeCache */;
                    // Unlocking before the upcall keeps a slow or re-entrant call from holding the
                    // lock; clearing hasLock prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(argsArray, truffleRLanguageContextReference__, s.node, s.function, s.upCallProfile, s.ctxProfile, s.controlFlowExBranch, s.errorExBranch, s.handleExceptionNode);
                } finally {
                    // True here only when an exception escaped while building the cache.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int stateBits = this.stateBits;
                // With one possible cached case, the cost reads UNINITIALIZED before
                // specialization and MONOMORPHIC after.
                if (stateBits == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @com.oracle.truffle.api.dsl.GeneratedBy(Rf_pnbinom_muCall.class)
            private static final class ExecuteData extends Node {
                @Child RandFunctionsNodes.RandFunction3_2Node node;
                @CompilationFinal PNBinom.PNBinomMu function;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;
                ExecuteData() {
                }
                @Override
                public NodeCost getCost() {
                    // The enclosing library reports the cost, so the holder reports NONE.
                    return NodeCost.NONE;
                }
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }
        }

        @com.oracle.truffle.api.dsl.GeneratedBy(Rf_pnbinom_muCall.class)
        private static final class Uncached extends InteropLibrary {
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            Uncached() {
                // The context reference is looked up once, at construction.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * Kept behind a boundary so uncached calls are never compiled inline.
             */
            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pnbinom_muCall) receiverValue).isExecutable();
            }
            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argsArray) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pnbinom_muCall call = (Rf_pnbinom_muCall) receiverValue;
                // Each helper passed here is an uncached singleton, so no state is built between
                // calls.
                return call.execute(argsArray, truffleRLanguageContextReference, ((RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached())), PNBinom.PNBinomMu.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this library handles any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert (!(receiverValue instanceof Rf_pnbinom_muCall)) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiverValue instanceof Rf_pnbinom_muCall);
            }
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

}
//@formatter:on
