/*
 * Implements InteropLibrary for Rf_dhyperCall in a cached form and an uncached form, and registers
 * both when the class is initialised. The cached form specialises on its first execute. Under the
 * node lock it builds one ExecuteData child holding the RandFunction4_1Node, a DHyper instance,
 * the profiles and the exception handler. It then sets the active state bit. Later calls read that
 * cache and forward to Rf_dhyperCall.execute. The uncached form forwards every call with uncached
 * variants of the same arguments and keeps no per-call state.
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
import com.oracle.truffle.r.runtime.nmath.distr.DHyper;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dhyperCall.class)
final class Rf_dhyperCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialisation, so library lookups for Rf_dhyperCall receivers
        // resolve to InteropLibraryExports.
        LibraryExport.register(Rf_dhyperCall.class, new InteropLibraryExports());
    }

    /**
     * A holder for the export classes only; never instantiated.
     */
    private Rf_dhyperCallGen() {
    }

    @GeneratedBy(Rf_dhyperCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The final false registers this as a normal export rather than a default export.
            super(InteropLibrary.class, Rf_dhyperCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_dhyperCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dhyperCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dhyperCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means uninitialised; bit 0 is set only after executeCache has been filled.
             * Being volatile, a reader that sees a nonzero value also sees the cache written
             * before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up once in executeAndSpecialize and reused by every later fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;
            /**
             * A single child node bundles all cached execute arguments, so one field write
             * publishes them together.
             */
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dhyperCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only Rf_dhyperCall instances, so one cached library serves every
                // receiver of that class.
                return receiver instanceof Rf_dhyperCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this library node has been adopted into a node tree before it is
                // used.
                assert assertAdopted();
                return ((Rf_dhyperCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dhyperCall call = (Rf_dhyperCall) receiver;
                int state = stateBits;
                // Fast path: both a nonzero state and a non-null cache are needed before the
                // cached arguments are used.
                if (state != 0 /* is-active */) {
                    ExecuteData cache = executeCache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = contextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextRef;
                        return call.execute(arguments, ctxRef, cache.node, cache.function, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                    }
                }
                // First call, or cache not yet visible: compiled code is invalidated before the
                // cache is built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(Rf_dhyperCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is read under the lock so two threads specialising at once update it in
                // turn.
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData as a child, so the nodes later added to it become
                    // part of this library's tree.
                    ExecuteData cache = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> localContextReference = contextReference;
                    if (localContextReference == null) {
                        // The context reference is looked up only once; later specialisations
                        // reuse the stored value.
                        contextReference = localContextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = localContextReference;
                    cache.node = cache.insertAccessor(RandFunctionsNodes.RandFunction4_1Node.create());
                    cache.function = DHyper.create();
                    cache.upCallProfile = ValueProfile.createClassProfile();
                    cache.ctxProfile = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch = BranchProfile.create();
                    cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is inserted into the tree only when it is a Node; otherwise it
                    // is kept as a plain reference.
                    if (handleNode instanceof Node) {
                        cache.insertAccessor((Node) handleNode);
                    }
                    cache.handleExceptionNode = handleNode;
                    // The cache is stored before the active bit is published; the reverse order
                    // would let the fast path see an active state with a null cache.
                    executeCache = cache;
                    state |= 0b1 /* add-active */;
                    stateBits = state;
                    // The lock is released before the call runs, so execution never holds it;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, ctxRef, cache.node, cache.function, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Only one specialisation exists, so the cost is UNINITIALIZED before the first
                // execute and MONOMORPHIC from then on.
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_dhyperCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction4_1Node node;
                @CompilerDirectives.CompilationFinal DHyper function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so the node is not counted separately from the
                    // enclosing library.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert to the enclosing library, which uses it to
                    // adopt the RandFunction4_1Node and the handler node.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dhyperCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> contextReference;

            Uncached() {
                // The context reference is fixed when the instance is created and shared by every
                // call made through it.
                contextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dhyperCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dhyperCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returns false, so this instance is never adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC, since it serves any receiver without specialising.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dhyperCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dhyperCall call = (Rf_dhyperCall) receiver;
                // Every call gets uncached nodes, function and profiles, plus the uncached handler
                // from the receiver's upCallsImpl.
                return call.execute(arguments, contextReference, RandFunctionsNodesFactory.RandFunction4_1NodeGen.getUncached(), DHyper.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
