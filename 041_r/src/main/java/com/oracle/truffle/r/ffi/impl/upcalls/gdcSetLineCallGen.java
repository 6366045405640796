/*
 * Registers the InteropLibrary export that lets gdcSetLineCall receivers answer isExecutable and
 * execute. The static initializer registers an export that hands out two kinds of library. The
 * Cached kind builds an ExecuteData node on its first execute, holding class profiles, branch
 * profiles and an exception handler, then reuses it on later calls. The Uncached kind passes
 * uncached profiles and handler on every call. Both forward to gdcSetLineCall.execute, so argument
 * handling and exception handling live there.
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

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(gdcSetLineCall.class)
@SuppressWarnings({"unused", "current"})
final class gdcSetLineCallGen {

    // The private constructor is never called here; the class only holds the static registration
    // and the nested export types.
    private gdcSetLineCallGen() {
    }

    // Resolved once; only the accepts assertions use it, to check that receivers do not use
    // dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization and binds the InteropLibrary export to the gdcSetLineCall
        // receiver class.
        LibraryExport.register(gdcSetLineCall.class, new gdcSetLineCallGen.InteropLibraryExports());
    }

    @GeneratedBy(gdcSetLineCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this export as not being the default export for the library.
            super(InteropLibrary.class, gdcSetLineCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiver) {
            assert receiver instanceof gdcSetLineCall;
            // Each request builds a fresh Uncached, whose constructor looks up the R context
            // reference.
            InteropLibrary uncached = new gdcSetLineCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof gdcSetLineCall;
            return new gdcSetLineCallGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(gdcSetLineCall.class)
        private static final class Cached extends InteropLibrary {

        /**
         * 0 means not yet specialized; bit 0b1 is set after the first execute. It is read without
         * the lock on the fast path and written only under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Non-null whenever state_ is non-zero, because it is stored before state_ is written.
         */
        @Child private ExecuteData execute_cache;
            /**
             * The context reference is looked up once during specialization and then reused.
             */
            @CompilerDirectives.CompilationFinal private com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof gdcSetLineCall) || ((DynamicDispatchLibrary) gdcSetLineCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance goes by class alone, so one cached library serves any gdcSetLineCall
                // instance.
                return receiver instanceof gdcSetLineCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((gdcSetLineCall) arg0).isExecutable();
            }

            @Override
            public java.lang.Object execute(java.lang.Object arg0, java.lang.Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdcSetLineCall callNode = (gdcSetLineCall) arg0;
                // Fast path: once specialized, the call forwards with the stored profiles and
                // handler, taking no lock.
                int state = state_;
                if (state != 0) {
                    ExecuteData cache = execute_cache;
                    if (cache != null) {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference_;
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return callNode.execute(arg1, ctxRef__ , cache.upCallProfile_ , cache.ctxProfile_ , cache.controlFlowExBranch_ , cache.errorExBranch_ , cache.handleExceptionNode_);
                    }
                }
                // On the first call, compiled code is invalidated so that specialization runs in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(callNode, arg1);
            }

            private java.lang.Object executeAndSpecialize(gdcSetLineCall callNode, java.lang.Object[] arg1) {
                // The lock serializes specialization when several threads make the first call at
                // once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = null;
                    // insert adopts the new holder as a child of this library before its fields
                    // are filled.
                    ExecuteData cache = insert(new ExecuteData());
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference_;
                    // The context reference is looked up only if no earlier specialization has
                    // stored one.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = ((com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class));
                    }
                    ctxRef__ = (truffleRLanguageContextReference__);
                    cache.upCallProfile_ = (ValueProfile.createClassProfile());
                    cache.ctxProfile_ = (ValueProfile.createClassProfile());
                    cache.controlFlowExBranch_ = (BranchProfile.create());
                    cache.errorExBranch_ = (BranchProfile.create());
                    // The handler comes from the receiver's upCallsImpl. It is adopted only if it
                    // is a Node.
                    Object handleExceptionNode__ = (callNode.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        cache.insertAccessor((Node) handleExceptionNode__);
                    }
                    cache.handleExceptionNode_ = ((UpCallsRFFI.HandleUpCallExceptionNode) handleExceptionNode__);
                    // The cache is stored before the state bit, so a reader that sees the bit set
                    // also finds the cache.
                    execute_cache = cache;
                    state = state | 0b1 /* add execute(java.lang.Object, java.lang.Object[]) for callNode */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the upcall never executes
                    // while holding it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return callNode.execute(arg1, ctxRef__, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute and MONOMORPHIC after, matching
                // the single state bit.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(gdcSetLineCall.class)
            private static final class ExecuteData extends Node {

                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so the holder does not add to the enclosing
                    // library's cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(gdcSetLineCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fixed at construction, because uncached libraries keep no per-call specialization
             * state.
             */
            private final com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = ((com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof gdcSetLineCall) || ((DynamicDispatchLibrary) gdcSetLineCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof gdcSetLineCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is never inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(java.lang.Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((gdcSetLineCall) arg0).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public java.lang.Object execute(java.lang.Object arg0, java.lang.Object... arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                gdcSetLineCall callNode = (gdcSetLineCall) arg0;
                // Uncached profiles record nothing. The handler is fetched from the receiver's
                // upCallsImpl on each call.
                return callNode.execute(arg1, truffleRLanguageContextReference_ , ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), callNode.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
