/*
 * Supplies the InteropLibrary behaviour for LOGICAL_ELTCall receivers, so native code can test and
 * invoke that upcall through interop. A static initializer registers the export, which then hands
 * out either a Cached library or an Uncached library. The Cached library builds its helper nodes
 * and profiles on the first execute and reuses them afterwards. The Uncached library passes shared
 * uncached helpers on every call. Both variants end in LOGICAL_ELTCall.execute with the same nine
 * arguments in the same order, so both must be kept in step with that method's parameter list.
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
import com.oracle.truffle.r.ffi.impl.nodes.LOGICAL_ELTNode;
import com.oracle.truffle.r.ffi.impl.nodes.LOGICAL_ELTNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LOGICAL_ELTCall.class)
final class LOGICAL_ELTCallGen {

    /**
     * Resolved once and used only inside assertions, to check that accepted receivers do not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer makes the export known as soon as this class
        // loads; without it no InteropLibrary implementation would be found for LOGICAL_ELTCall.
        LibraryExport.register(LOGICAL_ELTCall.class, new InteropLibraryExports());
    }

    private LOGICAL_ELTCallGen() {
    }

    @GeneratedBy(LOGICAL_ELTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LOGICAL_ELTCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LOGICAL_ELTCall;
            // Uncached keeps no per-receiver state, so a fresh instance serves any LOGICAL_ELTCall
            // receiver.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LOGICAL_ELTCall;
            // A new cached library starts with state_ at zero and no helpers; these are built on
            // its first execute.
            return new Cached();
        }

        @GeneratedBy(LOGICAL_ELTCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 1 set means execute_cache has been filled, and zero means nothing is specialized
             * yet. The field is volatile so another thread sees the bit only after the cache was
             * written under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and reused after that.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached node and profile passed to LOGICAL_ELTCall.execute; as a child,
             * the nodes inside it are adopted into this library's tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LOGICAL_ELTCall) || ((DynamicDispatchLibrary) ((Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached())).dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LOGICAL_ELTCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Asks the receiver itself, so the answer is decided by LOGICAL_ELTCall rather
                // than here.
                return ((LOGICAL_ELTCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LOGICAL_ELTCall call = (LOGICAL_ELTCall) receiver;
                int state = state_;
                // Fast path: the stored helpers are reused only when the state bit is set and the
                // cache is present; otherwise control falls through to specialization.
                if (state != 0) {
                    ExecuteData cache = execute_cache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                        return call.execute(arguments, cache.xUnwrap_, ctxRef, cache.node_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_,
                                        cache.handleExceptionNode_);
                    }
                }
                // Leaving compiled code before specializing stops compiled code from running on a
                // cache that is about to be replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(LOGICAL_ELTCall call, Object[] arguments) {
                // The lock serializes specialization, so two threads do not build and insert
                // separate ExecuteData holders at once.
                Lock lock = getLock();
                // Tracks whether finally must still release the lock, since the lock is released
                // early, before the upcall runs.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // Inserting the holder first adopts it as a child, so every node later placed
                    // into it through insertAccessor is adopted as well.
                    ExecuteData cache = (ExecuteData) super.insert(new ExecuteData());
                    cache.xUnwrap_ = cache.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                    // The context reference is looked up only when the field is still empty, then
                    // kept.
                    if (contextRef == null) {
                        truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    cache.node_ = cache.insertAccessor(LOGICAL_ELTNode.create());
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The exception handler is built from the upcalls object of the receiver being
                    // specialized, and it is adopted only when it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if ((handleExceptionNode instanceof Node)) {
                        cache.insertAccessor((Node) handleExceptionNode);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is published before the state bit, so a reader that sees state_
                    // set also finds execute_cache filled.
                    execute_cache = cache;
                    state = state | 1;
                    state_ = state;
                    // The lock is dropped before the call so the upcall does not run while holding
                    // it; setting hasLock to false stops a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, cache.xUnwrap_, ctxRef, cache.node_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_,
                                    cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_;
                // Reports uninitialized until the first execute, then monomorphic because there is
                // only one cache.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Groups the helpers under one node; its own cost is NONE, so it does not count as a
             * separate specialization.
             */
            @GeneratedBy(LOGICAL_ELTCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child LOGICAL_ELTNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert to the enclosing library, so each helper is adopted
                    // under this holder and returned with its own type.
                    return (T) super.insert(node);
                }
            }
        }

        /**
         * Used where nodes cannot be adopted: each execute passes the uncached variant of every
         * helper and profile instead of stored ones.
         */
        @GeneratedBy(LOGICAL_ELTCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once for each Uncached instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LOGICAL_ELTCall) || ((DynamicDispatchLibrary) ((Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached())).dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LOGICAL_ELTCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false tells callers this library must not be adopted into a node tree.
                return false;
            }

            public NodeCost getCost() {
                // Megamorphic because it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LOGICAL_ELTCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LOGICAL_ELTCall call = (LOGICAL_ELTCall) receiver;
                // Keeps the cached path's argument order, but each helper is the shared uncached
                // instance, and the handler comes from getUncachedHandleUpCallExceptionNode.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, LOGICAL_ELTNodeGen.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
