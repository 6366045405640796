/*
 * Provides the InteropLibrary implementation for R_WeakRefKeyCall receivers in two forms, both
 * registered through InteropLibraryExports when the class initializes. The uncached form passes
 * shared uncached helper nodes and profiles into R_WeakRefKeyCall.execute on every call. The
 * cached form builds one ExecuteData node on its first execute, holding adopted child nodes and
 * fresh profiles, and reuses it on later calls. Both forms accept a receiver only when it is an
 * R_WeakRefKeyCall, and both forward isExecutable to it. In the cached form, the state bit and the
 * executeCache field together decide whether execute takes the fast path or first specializes
 * under the node lock.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Serves only as a namespace for the two library forms and the export registration; the private
 * constructor means it has no instances.
 */
@GeneratedBy(R_WeakRefKeyCall.class)
final class R_WeakRefKeyCallGen {

    private R_WeakRefKeyCallGen() {
    }

    /**
     * Library form for callers without a node tree: it is not adoptable, it reports MEGAMORPHIC
     * cost, and it keeps nothing between calls except the context reference.
     */
    @GeneratedBy(R_WeakRefKeyCall.class)
    private static final class Uncached extends InteropLibrary {
        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

        Uncached() {
            // Looked up once per instance; createUncached makes a new Uncached on each request, so
            // each instance does its own lookup.
            truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
        }

        @TruffleBoundary
        @Override
        public boolean accepts(Object receiver) {
            // Asserts that an R_WeakRefKeyCall receiver has no DynamicDispatchLibrary target,
            // because this export resolves by class alone; a null dispatch result means the
            // receiver has no dynamic dispatch.
            assert !(receiver instanceof R_WeakRefKeyCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            return receiver instanceof R_WeakRefKeyCall;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this instance from being inserted as a child node.
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @TruffleBoundary
        @Override
        public boolean isExecutable(Object receiver) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
            return ((R_WeakRefKeyCall) receiver).isExecutable();
        }

        @TruffleBoundary
        @Override
        public Object execute(Object receiver, Object... arguments) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
            R_WeakRefKeyCall call = (R_WeakRefKeyCall) receiver;
            // Each helper comes from its getUncached factory and the exception handler from the
            // uncached variant on upCallsImpl, so nothing is specialized per call site; the
            // context reference is the one resolved in the constructor.
            return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
        }
    }

    @GeneratedBy(R_WeakRefKeyCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Both factories check only the receiver's type, so every R_WeakRefKeyCall gets a fresh
         * library instance of the requested form.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_WeakRefKeyCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_WeakRefKeyCall;
            return new Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_WeakRefKeyCall.class, false);
        }

        /**
         * Node-based library form in which state bit 0b1 marks that executeCache has been filled;
         * getCost reports UNINITIALIZED before that and MONOMORPHIC after.
         */
        @GeneratedBy(R_WeakRefKeyCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Child node holding all per-site helpers; it stays null until the first execute
             * specializes.
             */
            @Child private ExecuteData executeCache;
            /**
             * Resolved lazily in executeAndSpecialize and kept afterwards; CompilationFinal lets
             * compiled code treat it as a constant.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Volatile and written after executeCache, so a thread that reads a nonzero state also
             * sees the stored cache.
             */
            @CompilationFinal private volatile int state;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_WeakRefKeyCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_WeakRefKeyCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The helpers are inserted as children of this library, so it must already sit in
                // a node tree when used.
                assert assertAdopted();
                return ((R_WeakRefKeyCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_WeakRefKeyCall call = (R_WeakRefKeyCall) receiver;
                // Fast path: the stored helpers are reused only when the state bit is set and the
                // cache is non-null.
                if (state != 0) {
                    ExecuteData s1 = this.executeCache;
                    if (s1 != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                        return call.execute(arguments, s1.unwrapNode, s1.materializeNode, s1.toNativeWrapperNode, contextRef, s1.upCallProfile, s1.ctxProfile, s1.controlFlowExBranch, s1.errorExBranch, s1.handleExceptionNode);
                    }
                }
                // Reaching here means the cache has not been built yet, so any compiled code that
                // assumed the uninitialized state is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(R_WeakRefKeyCall call, Object[] arguments) {
                // Specialization runs under the node lock, so concurrent first calls do not insert
                // children into the tree at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    ContextReference<RContext> contextRef = null;
                    int s0 = state;
                    // insert adopts ExecuteData as a child of this library, and insertAccessor
                    // then adopts each helper under ExecuteData, so the helpers join the same
                    // tree.
                    ExecuteData s1 = super.insert(new ExecuteData());
                    s1.unwrapNode = s1.insertAccessor(FFIUnwrapNode.create());
                    s1.materializeNode = s1.insertAccessor(FFIMaterializeNode.create());
                    s1.toNativeWrapperNode = s1.insertAccessor(FFIToNativeMirrorNode.create());
                    ContextReference<RContext> contextRef0 = this.truffleRLanguageContextReference;
                    // The context reference is looked up only on the first specialization, and it
                    // is stored on the library itself rather than in ExecuteData.
                    if (contextRef0 == null) {
                        this.truffleRLanguageContextReference = contextRef0 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    contextRef = contextRef0;
                    // The class profiles for the RFFI state and the upcall implementation, and the
                    // branch profiles for the two exception paths, are created fresh for each call
                    // site.
                    s1.upCallProfile = ValueProfile.createClassProfile();
                    s1.ctxProfile = ValueProfile.createClassProfile();
                    s1.controlFlowExBranch = BranchProfile.create();
                    s1.errorExBranch = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl; it is adopted only if it
                    // is a Node, but it is stored in either case.
                    HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s1.insertAccessor((Node) handleExceptionNode);
                    }
                    s1.handleExceptionNode = handleExceptionNode;
                    // The cache is stored before the state bit is set, so a reader that sees the
                    // bit finds a filled cache.
                    this.executeCache = s1;
                    this.state = s0 = s0 | 0b1;
                    // The lock is released before the actual call, so the upcall does not run
                    // while holding it; clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s1.unwrapNode, s1.materializeNode, s1.toNativeWrapperNode, contextRef, s1.upCallProfile, s1.ctxProfile, s1.controlFlowExBranch, s1.errorExBranch, s1.handleExceptionNode);
                } finally {
                    // Unlocks only when setup threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s0 = state;
                if (s0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_WeakRefKeyCall.class)
            private static final class ExecuteData extends Node {
                @Child FFIUnwrapNode unwrapNode;
                @Child FFIMaterializeNode materializeNode;
                @Child FFIToNativeMirrorNode toNativeWrapperNode;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child HandleUpCallExceptionNode handleExceptionNode;

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt helpers
                    // under this node.
                    return super.insert(node);
                }
            }
        }
    }

    /**
     * Resolved once and used only by the accepts assertions, to check that receivers have no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization and makes both library forms available for R_WeakRefKeyCall
        // receivers.
        LibraryExport.register(R_WeakRefKeyCall.class, new InteropLibraryExports());
    }
}
