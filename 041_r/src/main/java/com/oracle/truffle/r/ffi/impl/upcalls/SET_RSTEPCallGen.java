/*
 * Supplies the InteropLibrary implementations used when SET_RSTEPCall receivers are sent
 * isExecutable or execute. The static initializer registers them with LibraryExport when the class
 * loads. The cached variant builds the unwrap node, profiles and exception handler on its first
 * execute, under a lock, then reuses them on later calls through a state bit and a child cache
 * node. The uncached variant passes shared uncached instances on every call. Both end in
 * SET_RSTEPCall.execute, filling in its extra parameters.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SET_RSTEPCall.class)
final class SET_RSTEPCallGen {

    /**
     * Resolved once and used only inside assertions, to check that an accepted receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SET_RSTEPCallGen() {
    }

    static {
        // Without this registration, InteropLibrary lookups for SET_RSTEPCall receivers would not
        // find these implementations.
        LibraryExport.register(SET_RSTEPCall.class, new SET_RSTEPCallGen.InteropLibraryExports());
    }

    @GeneratedBy(SET_RSTEPCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SET_RSTEPCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_RSTEPCall;
            InteropLibrary lib = new SET_RSTEPCallGen.InteropLibraryExports.Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_RSTEPCall;
            return new SET_RSTEPCallGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(SET_RSTEPCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute specializes; bit 1 is set after executeCache is filled.
             * execute reads it once into a local.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up lazily on the first specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Holds every per-call-site node and profile; being a child, the nodes inserted into
             * it are adopted into this library's tree.
             */
            @Child private SET_RSTEPCallGen.InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is by exact type test only; any SET_RSTEPCall instance is handled by
                // any cached instance of this library.
                assert !(receiver instanceof SET_RSTEPCall) || ((DynamicDispatchLibrary) SET_RSTEPCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_RSTEPCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_RSTEPCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_RSTEPCall thisReceiver = (SET_RSTEPCall) receiver;
                int state = stateBits;
                // Fast path: both the state bit and the cache must be present before the cached
                // values are passed straight to the receiver.
                if (state != 0) {
                    SET_RSTEPCallGen.InteropLibraryExports.Cached.ExecuteData cache = executeCache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextRef;
                        return thisReceiver.execute(arguments, cache.xUnwrap, ctxRef, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                    }
                }
                // Otherwise compiled code is invalidated and execution falls back to building the
                // cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(thisReceiver, arguments);
            }

            private Object executeAndSpecialize(SET_RSTEPCall receiver, Object[] arguments) {
                // The node's lock serializes specialization so concurrent first calls do not
                // insert children at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // A fresh ExecuteData is built on each call that reaches this point and
                    // replaces any earlier cache when stored below.
                    SET_RSTEPCallGen.InteropLibraryExports.Cached.ExecuteData cache = super.insert(new SET_RSTEPCallGen.InteropLibraryExports.Cached.ExecuteData());
                    cache.xUnwrap = cache.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReferenceLocal = truffleRLanguageContextReference;
                    if (truffleRLanguageContextReferenceLocal == null) {
                        // The context reference is stored in the field only the first time; later
                        // specializations reuse it.
                        truffleRLanguageContextReference = truffleRLanguageContextReferenceLocal = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReferenceLocal;
                    cache.upCallProfile = ValueProfile.createClassProfile();
                    cache.ctxProfile = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch = BranchProfile.create();
                    cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // stored as a plain reference.
                    if (newHandleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) newHandleExceptionNode);
                    }
                    cache.handleExceptionNode = newHandleExceptionNode;
                    // The cache is stored before the state bit is set, matching the fast path,
                    // which checks the bit first and then the cache.
                    this.executeCache = cache;
                    this.stateBits = state = state | 1;
                    // The lock is dropped before the upcall runs, and hasLock is cleared so the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.xUnwrap, ctxRef, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED before the first execute and MONOMORPHIC once the single cache
             * exists.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(SET_RSTEPCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder from adding its own cost to the enclosing library node.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SET_RSTEPCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached library is created and shared by all its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_RSTEPCall) || ((DynamicDispatchLibrary) SET_RSTEPCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_RSTEPCall;
            }

            /**
             * Not adoptable, so it is never inserted into a node tree and one instance can serve
             * any caller.
             */
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_RSTEPCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SET_RSTEPCall thisReceiver = (SET_RSTEPCall) receiver;
                // Each call uses the uncached unwrap node, uncached profiles and the handler
                // returned by the receiver's own upcall implementation.
                return thisReceiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), thisReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
