/*
 * Registers and supplies the InteropLibrary implementations behind restoreHandlerStacksCall.
 * Loading the class registers an export whose createCached returns a Cached library and whose
 * createUncached returns an Uncached one. Cached builds the unwrap node, profiles and
 * exception-handler node on its first execute, stores them in one child node, and reuses them on
 * later calls. Uncached passes shared uncached helpers on every call. Both delegate to
 * restoreHandlerStacksCall.execute, passing helpers in the order that method declares them.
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

@GeneratedBy(restoreHandlerStacksCall.class)
final class restoreHandlerStacksCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this class is loaded, making the export available for lookups on
        // restoreHandlerStacksCall.
        LibraryExport.register(restoreHandlerStacksCall.class, new InteropLibraryExports());
    }

    private restoreHandlerStacksCallGen() {
    }

    @GeneratedBy(restoreHandlerStacksCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, restoreHandlerStacksCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof restoreHandlerStacksCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof restoreHandlerStacksCall;
            return new Cached();
        }

        @GeneratedBy(restoreHandlerStacksCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 1 is set once execute_cache is built. Because execute_cache is written before
             * this volatile field, a thread that reads a nonzero state also sees the cache.
             * Compiled code treats it as constant, so changing it requires the invalidate before
             * specializing.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily on first specialization and then kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Declared as a child so the cached unwrap and handler nodes are adopted into this
             * library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof restoreHandlerStacksCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type check suffices because restoreHandlerStacksCall is final.
                return receiver instanceof restoreHandlerStacksCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((restoreHandlerStacksCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                restoreHandlerStacksCall receiver = (restoreHandlerStacksCall) receiver_;
                // Fast path: once state is nonzero and the cache exists, every cached helper is
                // reused without locking.
                int state = state_;
                if (state != 0) {
                    ExecuteData cache = this.execute_cache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReferenceCached = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRefCached = truffleRLanguageContextReferenceCached;
                        return receiver.execute(arguments, cache.savedHandlerStackUnwrap_, ctxRefCached, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Reached on the first call; compiled code is discarded because state_ and the
                // cache are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Builds every cached helper under the library lock, publishes them, then runs the
             * upcall once with them. The existing state is not rechecked here; any bits already
             * set are kept by the OR below.
             */
            private Object executeAndSpecialize(restoreHandlerStacksCall receiver, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRefCached = null;
                    // insert adopts the new ExecuteData as a child of this library node before its
                    // own children are attached to it.
                    ExecuteData cache = super.insert(new ExecuteData());
                    cache.savedHandlerStackUnwrap_ = cache.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReferenceCached = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only when no earlier specialization
                    // stored one.
                    if (truffleRLanguageContextReferenceCached == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReferenceCached = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRefCached = truffleRLanguageContextReferenceCached;
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl; it is adopted only when
                    // it is a Node, since the declared type is not itself a Node type.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeCached = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNodeCached instanceof Node) {
                        cache.insertAccessor(((Node) handleExceptionNodeCached));
                    }
                    cache.handleExceptionNode_ = (handleExceptionNodeCached);
                    // The cache is stored before state_ so that the fast path never sees a nonzero
                    // state without a cache.
                    this.execute_cache = cache;
                    state = state | 1/* represents instantiated */;
                    state_ = state;

                    // The lock is released before the upcall runs, so the runtime call is never
                    // made while holding it. Clearing hasLock keeps the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.savedHandlerStackUnwrap_, ctxRefCached, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // Unlocks only if something before the release threw, for example while
                    // creating a node.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first specialization and MONOMORPHIC afterwards,
             * since only one cache entry ever exists.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(restoreHandlerStacksCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child protected FFIUnwrapNode savedHandlerStackUnwrap_;
                @CompilerDirectives.CompilationFinal(dimensions = 0) protected ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal(dimensions = 0) protected ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal(dimensions = 0) protected BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal(dimensions = 0) protected BranchProfile errorExBranch_;
                @Node.Child protected UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Same as {@link #insert(Node)}, but uses {@code @}
                 * {@link SuppressWarnings}({@code "unchecked"}) to assume the input node's type
                 * equals the output.
                 */
                @SuppressWarnings("unchecked")
                protected final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(restoreHandlerStacksCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once per Uncached instance, so uncached calls skip the lookup.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof restoreHandlerStacksCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof restoreHandlerStacksCall;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be inserted into a node tree, so one instance can serve any call site.
                return false;
            }

            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((restoreHandlerStacksCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                restoreHandlerStacksCall receiver = (restoreHandlerStacksCall) receiver_;
                // Every call receives the uncached unwrap node, uncached profiles that record
                // nothing, and the handler node from the receiver's upCallsImpl.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
