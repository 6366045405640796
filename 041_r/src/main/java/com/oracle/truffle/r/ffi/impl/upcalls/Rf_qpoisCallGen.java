/*
 * Registers the InteropLibrary export for Rf_qpoisCall, giving interop both an executability test
 * and an execute route. Its cached library, on its first execute, takes the library lock and
 * builds one ExecuteData child holding a RandFunction2_2Node, a QPois function, two class
 * profiles, two branch profiles and the up-call exception handler; later calls read them straight
 * from that child. Its uncached library, which is never adopted, passes the uncached instances of
 * each helper instead. Either way the work is done by Rf_qpoisCall.execute, which receives the R
 * language context reference second.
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
import com.oracle.truffle.r.runtime.nmath.distr.QPois;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qpoisCall.class)
final class Rf_qpoisCallGen {

    /**
     * Used only by the accepts assertions, to check that an Rf_qpoisCall receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialisation and ties this export to the Rf_qpoisCall receiver class.
        LibraryExport.register(Rf_qpoisCall.class, new InteropLibraryExports());
    }

    private Rf_qpoisCallGen() {
    }


    @GeneratedBy(Rf_qpoisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qpoisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qpoisCall;
            // No receiver is stored, so the same Uncached instance works for any Rf_qpoisCall.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qpoisCall;
            // The receiver is only checked; the new library node carries all the cached state.
            return new Cached();
        }


        @GeneratedBy(Rf_qpoisCall.class)
        private static final class Cached extends InteropLibrary {

            @CompilationFinal private volatile int state;
            /**
             * Filled in on first specialisation and then kept, so it is looked up at most once per
             * library.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * The one child that carries every helper, written only by executeAndSpecialize.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a plain class test; the assertion adds a check only when
                // assertions are on.
                assert !(receiver instanceof Rf_qpoisCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qpoisCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This library must already be adopted, because the helpers inserted under it need
                // a parent.
                assert assertAdopted();
                return ((Rf_qpoisCall) receiver).isExecutable();

            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qpoisCall call = (Rf_qpoisCall) receiver;
                int state = this.state;
                // With the bit set and the cache in place, every argument to call.execute is a
                // field read and no helper is built.
                if (state != 0) {
                    ExecuteData cache;
                    cache = executeCache;
                    if (cache != null) {
                        final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.truffleRLanguageContextReference;
                        final TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference;
                        return call.execute(arguments, ctxRef, cache.node, cache.function, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                    }
                }
                // Only the first call, or one finding no cache, gets here; compiled code made for
                // the uninitialised state is thrown away before specialising.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(Rf_qpoisCall call, Object[] arguments) {
                // Holding the lock keeps two threads from building the cache for this library at
                // once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    ExecuteData cache;
                    // Adopting ExecuteData first gives each child inserted below a parent chain
                    // through it.
                    cache = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
                    truffleRLanguageContextReference = this.truffleRLanguageContextReference;
                    // The reference is looked up only when no earlier specialisation has stored
                    // one.
                    if (truffleRLanguageContextReference == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference;
                    // Node.insert is protected, so insertAccessor does the adoption under
                    // ExecuteData.
                    cache.node = cache.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    cache.function = QPois.create();
                    cache.upCallProfile = ValueProfile.createClassProfile();
                    cache.ctxProfile = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch = BranchProfile.create();
                    cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode =
                                    call.upCallsImpl.createHandleUpCallExceptionNode();
                    // A handler that is not a Node is stored without adoption; one that is a Node
                    // is inserted first.
                    if (handleNode instanceof Node) {
                        cache.insertAccessor((Node) handleNode);
                    }
                    cache.handleExceptionNode = handleNode;
                    executeCache = cache;
                    // Setting the bit after writing executeCache means a reader that sees state 1
                    // also finds the cache; 0 | 0b1 gives 1.
                    this.state = state = state | 0b1;
                    // The up-call runs without the lock, so a slow or re-entrant call cannot block
                    // other threads; hasLock set false keeps the finally block from unlocking
                    // again.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, ctxRef, cache.node, cache.function, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                } finally {
                    // True only when something threw before the lock was released above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state;
                // 0 means no specialisation yet; otherwise the one cached case is active.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qpoisCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node;
                @CompilationFinal QPois function;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder out of the cost count, leaving it to the library node
                    // above.
                    return NodeCost.NONE;
                }

                /**
                 * Returns the inserted node as its own type so it can go straight into a typed
                 * field.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T delegate) {
                    return (T) super.insert(delegate);
                }

            }
        }

        @GeneratedBy(Rf_qpoisCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // Looked up once here and reused by every execute on this instance.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qpoisCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qpoisCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, since it has no per-site state to keep in a tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks the generic path that serves any receiver without
                // specialising.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Behind a boundary, this slow path is not inlined by partial evaluation.
             */
            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qpoisCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qpoisCall call = (Rf_qpoisCall) receiver;
                // Each helper is an uncached instance, the exception handler included, so no nodes
                // or profiles are made per call.
                return call.execute(arguments, truffleRLanguageContextReference, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), QPois.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
