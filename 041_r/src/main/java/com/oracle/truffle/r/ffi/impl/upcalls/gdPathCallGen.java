/*
 * Supplies the cached and uncached InteropLibrary implementations that execute a gdPathCall, and
 * registers them as its export when the class is initialized. The cached variant begins with state
 * 0. Its first execute goes through executeAndSpecialize, which holds the node lock while it
 * creates one ExecuteData with an int unwrap node, two double unwrap nodes, class and branch
 * profiles and the exception node. It then sets the active bit and calls gdPathCall.execute. Later
 * calls reuse that cache directly. The uncached variant passes shared uncached unwrap nodes,
 * profiles and handler on every call.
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
import com.oracle.truffle.r.runtime.ffi.FFINativeDoubleArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFINativeDoubleArrayUnwrapNodeGen;
import com.oracle.truffle.r.runtime.ffi.FFINativeIntArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFINativeIntArrayUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdPathCall.class)
final class gdPathCallGen {
    /**
     * Used only inside the accepts assertions, to confirm that an accepted receiver does not also
     * use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens once, at class initialization, so library lookups for gdPathCall
        // resolve to these exports.
        LibraryExport.register(gdPathCall.class, new InteropLibraryExports());
    }

    private gdPathCallGen() {
    }

    @GeneratedBy(gdPathCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdPathCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only asserted, not inspected, so every gdPathCall receiver gets an
            // equivalent library instance.
            assert receiver instanceof gdPathCall;
            com.oracle.truffle.api.interop.InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdPathCall;
            return new Cached();
        }

        @GeneratedBy(gdPathCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks that execute_cache is built and is never cleared afterwards. It is
             * volatile for visibility across threads and CompilationFinal so compiled code can
             * fold it.
             */
            @CompilationFinal
            private volatile int state_;
            /**
             * Set during the first specialization and kept, so the context reference is resolved
             * only once per node.
             */
            @CompilationFinal
            private ContextReference<RContext> truffleRLanguageContextReference_;
            @Child
            private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof gdPathCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type test, so any gdPathCall instance is accepted.
                return receiver_ instanceof gdPathCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdPathCall receiver = (gdPathCall)receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdPathCall receiver = (gdPathCall)receiver_;
                int state = state_;
                // Both the active bit and a non-null cache are required before the cached helpers
                // are used; otherwise specialization runs.
                if (state != 0 /* is-active */) {
                  ExecuteData cache = this.execute_cache;
                  if (cache != null) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference__;
                    // The helper order must match gdPathCall.execute: the nper unwrap first, then
                    // x, then y, followed by the context reference and profiles.
                    return receiver.execute(arguments, cache.nperUnwrap_, cache.xUnwrap_, cache.yUnwrap_, contextRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                  }
                }
                // Invalidates compiled code before specialization rewrites this node's children.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(gdPathCall receiver, Object[] arguments) {
                // The lock stops two threads from each inserting their own cache into the same
                // node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> contextRef = null;
                    ExecuteData cache = this.insert(new ExecuteData());
                    // x and y get separate double unwrap nodes, so each keeps its own
                    // specialization.
                    cache.nperUnwrap_ = cache.insertAccessor(FFINativeIntArrayUnwrapNodeGen.create());
                    cache.xUnwrap_ = cache.insertAccessor(FFINativeDoubleArrayUnwrapNodeGen.create());
                    cache.yUnwrap_ = cache.insertAccessor(FFINativeDoubleArrayUnwrapNodeGen.create());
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
                    // Only a handler that is a Node is adopted as a child; any other handler is
                    // just stored.
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) handleExceptionNode);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // Publishing the cache before setting the active bit means any reader that
                    // sees the bit also sees the cache.
                    this.execute_cache = cache;
                    state = state | 0b1 /* add-active */;
                    state_ = state;
                    // The lock is dropped before the upcall, so gdPath runs without holding it.
                    // hasLock = false prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.nperUnwrap_, cache.xUnwrap_, cache.yUnwrap_, contextRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if something threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first execute, MONOMORPHIC afterwards, because at most one
             * cache is ever installed.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0 /* is-uninitialized */) {
                  return NodeCost.UNINITIALIZED;
                } else {
                  return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(gdPathCall.class)
            private static final class ExecuteData extends Node {

                @Child
                FFINativeIntArrayUnwrapNode nperUnwrap_;
                @Child
                FFINativeDoubleArrayUnwrapNode xUnwrap_;
                @Child
                FFINativeDoubleArrayUnwrapNode yUnwrap_;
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
                 * NONE keeps this holder out of the specialization cost reporting.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing Cached class access to the protected insert, which it
                    // uses to adopt children into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdPathCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once in the constructor, because the uncached instance is shared across
             * calls.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            private Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof gdPathCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdPathCall;
            }

            @Override
            public boolean isAdoptable() {
                // The shared uncached instance must not be adopted into any node tree.
                return false;
            }

            public NodeCost getCost() {
                // Reports MEGAMORPHIC because this path serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdPathCall receiver = (gdPathCall)receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdPathCall receiver = (gdPathCall)receiver_;
                // Every call gets fresh uncached helpers in the same order as the cached path,
                // including the receiver's uncached exception handler. @TruffleBoundary keeps this
                // call out of compiled code.
                return receiver.execute(arguments, FFINativeIntArrayUnwrapNodeGen.getUncached(), FFINativeDoubleArrayUnwrapNodeGen.getUncached(), FFINativeDoubleArrayUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((gdPathCall) receiver).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
