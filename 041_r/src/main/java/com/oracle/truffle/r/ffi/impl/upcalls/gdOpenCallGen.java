/*
 * Supplies the cached and uncached InteropLibrary implementations through which a gdOpenCall
 * object is reported executable and then executed, and registers them as gdOpenCall's export when
 * the class is initialized. The cached variant starts with state 0. Its first execute falls
 * through to executeAndSpecialize, which holds the node lock while it builds one ExecuteData with
 * the string unwrap node, class profiles, branch profiles and exception node. It then sets the
 * active bit and delegates to gdOpenCall.execute. Later calls find the active bit and cache and
 * pass the same helpers straight through. The uncached variant passes shared uncached helpers on
 * every call instead.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdOpenCall.class)
final class gdOpenCallGen {
    /**
     * Resolved once for the whole class; it is used only inside the accepts assertions, to check
     * that no accepted receiver also answers dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is initialized, so the library lookup for gdOpenCall can find
        // these exports.
        LibraryExport.register(gdOpenCall.class, new InteropLibraryExports());
    }

    private gdOpenCallGen() {
    }

    @GeneratedBy(gdOpenCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdOpenCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factory methods ignore the receiver beyond this check, so every gdOpenCall
            // receiver gets an equivalent library instance.
            assert receiver instanceof gdOpenCall;
            com.oracle.truffle.api.interop.InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdOpenCall;
            return new Cached();
        }

        @GeneratedBy(gdOpenCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been built and is never cleared. Being volatile
             * lets another thread see the new value after the lock is released, and
             * CompilationFinal lets compiled code treat it as a constant.
             */
            @CompilationFinal
            private volatile int state_;
            /**
             * Filled on first specialization and reused afterwards, so the context reference is
             * looked up only once per node.
             */
            @CompilationFinal
            private ContextReference<RContext> truffleRLanguageContextReference_;
            @Child
            private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver_) {
                // Acceptance is a plain type test, so any gdOpenCall instance is accepted by every
                // Cached instance.
                assert !(receiver_ instanceof gdOpenCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdOpenCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdOpenCall receiver = (gdOpenCall)receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdOpenCall receiver = (gdOpenCall)receiver_;
                int state = state_;
                // The fast path needs both the active bit and a non-null cache. Otherwise control
                // falls to specialization below.
                if (state != 0 /* is-active */) {
                  ExecuteData cache = this.execute_cache;
                  if (cache != null) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference__;
                    return receiver.execute(arguments, cache.deviceNameUnwrap_, contextRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                  }
                }
                // Compiled code that reached this point is discarded, because specialization
                // changes the node's children and makes it invalid.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(gdOpenCall receiver, Object[] arguments) {
                // The lock keeps two threads from building and inserting competing caches for the
                // same node at once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> contextRef = null;
                    // Inserting the holder adopts it as a child, so the nodes placed inside it
                    // become part of this tree.
                    ExecuteData cache = this.insert(new ExecuteData());
                    cache.deviceNameUnwrap_ = cache.insertAccessor(FFIUnwrapStringNodeGen.create());
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                    }
                    contextRef = truffleRLanguageContextReference__;
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception handler is adopted as a child only when it is a Node;
                    // otherwise it is just stored as a plain reference.
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) handleExceptionNode);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is published before the active bit is set, so a fast-path reader
                    // that sees the bit also finds a filled cache.
                    this.execute_cache = cache;
                    state = state | 0b1 /* add-active */;
                    state_ = state;
                    // The lock is released before the upcall runs, so a re-entrant or long call
                    // does not hold it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.deviceNameUnwrap_, contextRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // This unlock happens only if something threw before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first execute, then MONOMORPHIC, since there is only
             * ever one cache.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0 /* is-uninitialized */) {
                  return NodeCost.UNINITIALIZED;
                } else {
                  return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(gdOpenCall.class)
            private static final class ExecuteData extends Node {

                @Child
                FFIUnwrapString deviceNameUnwrap_;
                @CompilationFinal
                ValueProfile upCallProfile_;
                @CompilationFinal
                ValueProfile ctxProfile_;
                @CompilationFinal
                BranchProfile controlFlowExBranch_;
                @CompilationFinal
                BranchProfile errorExBranch_;
                @Child
                UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                /**
                 * NONE keeps this holder from being counted as a separate specialization.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert to the enclosing Cached class, which uses it to
                    // adopt children into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdOpenCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction, because this instance is shared and keeps no
             * per-call state.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            private Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof gdOpenCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdOpenCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached instance is shared, so it must never be adopted into a node tree.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdOpenCall receiver = (gdOpenCall)receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdOpenCall receiver = (gdOpenCall)receiver_;
                // Each call gets uncached profiles and nodes, so nothing specializes. The
                // @TruffleBoundary keeps this path out of compiled code.
                return receiver.execute(arguments, FFIUnwrapStringNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((gdOpenCall) receiver).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
