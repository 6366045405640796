/*
 * Registers and implements the InteropLibrary export for TYPEOFCall, so interop isExecutable and
 * execute messages reach TYPEOFCall's own methods. A static initializer registers an export object
 * that hands out two library variants. Cached builds the helper nodes and profiles on its first
 * execute and reuses them afterwards. Uncached passes shared uncached helpers on every call. In
 * Cached, the execute_cache field and the state_ bit are written under the library lock, and the
 * fast path reads state_ before it reads the cache. Both variants accept only receivers that are
 * TYPEOFCall instances.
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
import com.oracle.truffle.r.ffi.impl.nodes.TYPEOFNode;
import com.oracle.truffle.r.ffi.impl.nodes.TYPEOFNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TYPEOFCall.class)
@SuppressWarnings("javadoc")
final class TYPEOFCallGen {

    /**
     * Used only inside the accepts assertions, to check that a TYPEOFCall receiver does not also
     * ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private TYPEOFCallGen() {
    }

    static {
        // Runs when this class is initialized; without the registration InteropLibrary would find
        // no export for TYPEOFCall.
        LibraryExport.register(TYPEOFCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(TYPEOFCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, TYPEOFCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof TYPEOFCall;
            // Each request gets a new Uncached instance, which looks up the context reference in
            // its constructor.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof TYPEOFCall;
            // A new Cached starts with state_ 0 and no cache; its first execute fills both.
            return new Cached();
        }

        @GeneratedBy(TYPEOFCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache has been filled. Because the field is volatile, a
             * thread that reads the bit as set after the write also sees the cache stored before
             * it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once during specialization and reused by every later fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds all helpers for this call site and is adopted as a child, so those helpers sit
             * in this library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof TYPEOFCall) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TYPEOFCall;
            }

            @SuppressWarnings("unused")
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TYPEOFCall) receiver).isExecutable();
            }

            @SuppressWarnings("unused")
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TYPEOFCall typeofCall = (TYPEOFCall) receiver;
                int state = state_;
                // Fast path: once the entered bit is set, the cached helpers are passed straight
                // to TYPEOFCall.execute without taking the lock.
                if (state != 0 /* is-entered: execute_ */) {
                    ExecuteData executeData = execute_cache;

                    // If the cache is absent, the call falls through to specialization.
                    if (executeData != null) {
                        TruffleLanguage.ContextReference<RContext> cachedContextRef = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRefLocal = cachedContextRef;
                        return typeofCall.execute(arguments, executeData.xUnwrap_, ctxRefLocal, executeData.node_, executeData.upCallProfile_, executeData.ctxProfile_, executeData.controlFlowExBranch_, executeData.errorExBranch_, executeData.handleExceptionNode_);
                    }
                }
                // Specialization changes this node, so compiled code that assumed the
                // uninitialized state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typeofCall, arguments);
            }

            private Object executeAndSpecialize(TYPEOFCall typeofCall, Object[] arguments) {
                // Building and publishing the cache while holding the lock keeps node insertion
                // and the state_ update from interleaving with another thread's.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRefLocal = null;
                    ExecuteData executeData = super.insert(new ExecuteData());
                    executeData.xUnwrap_ = executeData.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> contextRefLocal = truffleRLanguageContextReference_;
                    // The context reference is looked up only when the field is still null, then
                    // kept for all later calls.
                    if (contextRefLocal == null) {
                        truffleRLanguageContextReference_ = contextRefLocal = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRefLocal = contextRefLocal;
                    executeData.node_ = executeData.insertAccessor(TYPEOFNode.create());
                    executeData.upCallProfile_ = ValueProfile.createClassProfile();
                    executeData.ctxProfile_ = ValueProfile.createClassProfile();
                    executeData.controlFlowExBranch_ = BranchProfile.create();
                    executeData.errorExBranch_ = BranchProfile.create();
                    // Uses the implementation's factory for a cached handler; it is adopted only
                    // if it is a Node, and otherwise it is just stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeLocal = typeofCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNodeLocal instanceof Node) {
                        executeData.insertAccessor((Node) (handleExceptionNodeLocal));
                    }
                    executeData.handleExceptionNode_ = handleExceptionNodeLocal;
                    // The cache is stored before the entered bit is set, so a reader that sees the
                    // bit finds a filled cache.
                    execute_cache = executeData;
                    state_ = state = state | 0b1 /* add-entered-bit */;
                    // The lock is released before the upcall itself runs, so the upcall never
                    // holds it. Clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return typeofCall.execute(arguments, executeData.xUnwrap_, ctxRefLocal, executeData.node_, executeData.upCallProfile_, executeData.ctxProfile_, executeData.controlFlowExBranch_, executeData.errorExBranch_, executeData.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With a single specialization, the cost is UNINITIALIZED before the first execute
                // and MONOMORPHIC after it.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(TYPEOFCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child TYPEOFNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T newElement) {
                    // Exposes the protected Node.insert so the enclosing library can adopt helper
                    // nodes under this holder.
                    return super.insert(newElement);
                }

            }

        }

        @GeneratedBy(TYPEOFCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Captured once in the constructor and passed to every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof TYPEOFCall) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TYPEOFCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can be used without being inserted into any node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings("unused")
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TYPEOFCall) receiver).isExecutable();
            }

            @SuppressWarnings("unused")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TYPEOFCall typeofCall = (TYPEOFCall) receiver;

                // Every call gets the shared uncached helpers and the implementation's uncached
                // exception handler, so nothing is specialized per call site.
                return typeofCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, TYPEOFNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), typeofCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
