/*
 * Registers an InteropLibrary export for Rf_qntCall so interop callers can ask whether it is
 * executable and then run it. A cached variant keeps per-call-site state: its first execute builds
 * one ExecuteData node under the library lock, holding a RandFunction3_2Node, a Qnt function, two
 * class profiles, two branch profiles and the up-call exception handler, and later calls reuse
 * them. An uncached variant passes the uncached instances of the same helpers on every call and is
 * never adopted into a tree. Both routes end in Rf_qntCall.execute, with the R language context
 * reference as the second argument.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qnt;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qntCall.class)
final class Rf_qntCallGen {

    /**
     * Resolved once and read only inside the accepts assertions, to confirm that an Rf_qntCall
     * receiver declares no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when the class is initialised, binding this export to the Rf_qntCall receiver
        // class.
        LibraryExport.register(Rf_qntCall.class, new InteropLibraryExports());
    }

    private Rf_qntCallGen() {
    }


    @GeneratedBy(Rf_qntCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qntCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Uncached keeps no reference to the receiver, so one instance can serve any
            // Rf_qntCall.
            assert receiver instanceof Rf_qntCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qntCall;
            // The receiver is not stored; all cached state lives in the new library node itself.
            return new Cached();
        }


        @GeneratedBy(Rf_qntCall.class)
        private static final class Cached extends InteropLibrary {

            @CompilationFinal private volatile int state;
            /**
             * Looked up once in executeAndSpecialize and kept, so later specialisation reuses it
             * instead of looking it up again.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Single child node that groups every cached helper, filled in by
             * executeAndSpecialize.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion runs only with assertions enabled; acceptance itself is a plain
                // class check.
                assert !(receiver instanceof Rf_qntCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qntCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already have a parent node, since the helpers inserted
                // under it need a parent chain.
                assert assertAdopted();
                return ((Rf_qntCall) receiver).isExecutable();

            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qntCall call = (Rf_qntCall) receiver;
                int state = this.state;
                // Fast path: once the bit is set and the cache is present, all nine arguments come
                // from fields, so nothing is created here.
                if (state != 0) {
                    ExecuteData cache;
                    cache = executeCache;
                    if (cache != null) {
                        final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.truffleRLanguageContextReference;
                        final TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference;
                        return call.execute(arguments, ctxRef, cache.node, cache.function, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                    }
                }
                // Reached only on the first call, or if the cache is absent; compiled code built
                // for the uninitialised state is invalidated before specialising.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(Rf_qntCall call, Object[] arguments) {
                // The lock makes cache construction one thread at a time for this library.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    ExecuteData cache;
                    // ExecuteData is adopted before its own children are inserted, so each of them
                    // gets a parent chain through it.
                    cache = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
                    truffleRLanguageContextReference = this.truffleRLanguageContextReference;
                    // Only the first specialisation looks the reference up; after that the stored
                    // field is used.
                    if (truffleRLanguageContextReference == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference;
                    // insertAccessor is needed because Node.insert is protected; it adopts the
                    // node under ExecuteData.
                    cache.node = cache.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    cache.function = Qnt.create();
                    cache.upCallProfile = ValueProfile.createClassProfile();
                    cache.ctxProfile = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch = BranchProfile.create();
                    cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode =
                                    call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is actually a Node; the field below is
                    // set in either case.
                    if (handleNode instanceof Node) {
                        cache.insertAccessor((Node) handleNode);
                    }
                    cache.handleExceptionNode = handleNode;
                    executeCache = cache;
                    // state goes from 0 to 0b1 only after executeCache has been written, so the
                    // fast path never sees the bit without a cache.
                    this.state = state = state | 0b1;
                    // The lock is released before the up-call runs, so a long or re-entrant call
                    // does not hold it; clearing hasLock stops the finally block unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, ctxRef, cache.node, cache.function, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state;
                // 0 means execute has never specialised; any set bit means the single cached case
                // is in use.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qntCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node;
                @CompilationFinal Qnt function;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so that only the enclosing library node counts toward the cost
                    // of the tree.
                    return NodeCost.NONE;
                }

                /**
                 * Casts back to the inserted node's own type, so the result can be assigned
                 * straight to a typed field.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T delegate) {
                    return (T) super.insert(delegate);
                }

            }
        }

        @GeneratedBy(Rf_qntCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // Fetched at construction and reused for every call made through this instance.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qntCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qntCall;
            }

            @Override
            public boolean isAdoptable() {
                // It holds no per-site state, so it is never adopted as a child and may be shared.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this as the generic path that handles any receiver without
                // specialising.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary keeps partial evaluation from inlining this slow path into compiled
             * code.
             */
            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qntCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qntCall call = (Rf_qntCall) receiver;
                // Every helper here is the uncached instance, including the handler from
                // upCallsImpl, so nothing is profiled or inserted per call.
                return call.execute(arguments, truffleRLanguageContextReference, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Qnt.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
