/*
 * Registers the InteropLibrary implementation for gdNewPageCall when the class loads. It offers
 * two variants that both accept only gdNewPageCall receivers. Uncached is a shared, unadopted
 * library that passes fresh uncached profiles and the uncached exception handler to
 * gdNewPageCall.execute on every call. Cached is a node whose first execute takes the node lock
 * and builds an ExecuteData child holding class profiles, branch profiles and a handler node. It
 * then sets bit 0 of state_ and calls through. Later calls skip specialization and reuse the
 * stored ExecuteData directly.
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

@GeneratedBy(gdNewPageCall.class)
@SuppressWarnings("javadoc")
final class gdNewPageCallGen {

    private gdNewPageCallGen() {
    }

    @GeneratedBy(gdNewPageCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdNewPageCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof gdNewPageCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdNewPageCall;
            return new Cached();
        }

        @GeneratedBy(gdNewPageCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and reused for every call, because this
             * library has no cache to fill lazily.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                // Receivers that dispatch dynamically must not reach this export. The check runs
                // only under assertions; acceptance itself is a plain instanceof test.
                assert !(arg0 instanceof gdNewPageCall) || ((DynamicDispatchLibrary)(Object)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof gdNewPageCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of any AST, so it needs no parent.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it never specializes.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0Boundary) {
                assert accepts(arg0Boundary) : "Invalid library usage. Library does not accept given receiver.";
                gdNewPageCall arg0Cast = (gdNewPageCall) arg0Boundary;
                return arg0Cast.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Boundary, Object... arg1Boundary) {
                assert accepts(arg0Boundary) : "Invalid library usage. Library does not accept given receiver.";
                gdNewPageCall arg0Cast = (gdNewPageCall) arg0Boundary;
                // Uncached profiles and the uncached handler node stand in for the cached
                // parameters of gdNewPageCall.execute.
                return arg0Cast.execute(arg1Boundary, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Cast.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

        @GeneratedBy(gdNewPageCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds the profiles and handler node built on the first execute; it stays null until
             * executeAndSpecialize stores it.
             */
            @Child private ExecuteData execute_cache;

            /**
             * Filled lazily under the lock in executeAndSpecialize and then treated as constant by
             * compiled code.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Bit 0 set means the execute specialization is ready. The field is volatile, so a
             * reader that sees the bit also sees the stored cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof gdNewPageCall) || ((DynamicDispatchLibrary)(Object)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof gdNewPageCall;
            }

            @Override
            public boolean isExecutable(Object arg0Boundary) {
                assert accepts(arg0Boundary) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdNewPageCall arg0Cast = (gdNewPageCall) arg0Boundary;
                return arg0Cast.isExecutable();
            }

            @Override
            public Object execute(Object arg0Boundary, Object... arg1Boundary) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Boundary) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdNewPageCall arg0Cast = (gdNewPageCall) arg0Boundary;
                // Read once into a local so the bit test and the cache read use the same snapshot.
                int state = state_;
                if ((state & 0b1) != 0 /* is-state_0 execute(gdNewPageCall, Object[], ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = execute_cache;
                    // Guards against seeing the bit before the cache is visible; if the cache is
                    // null, the call falls through to specialization.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        return arg0Cast.execute(arg1Boundary, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specializing changes compilation-final fields, so any compiled code that assumed
                // the old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Cast, arg1Boundary);
            }

            private Object executeAndSpecialize(gdNewPageCall arg0Cast, Object[] arg1Boundary) {
                // The node lock serializes specialization, so concurrent first calls do not build
                // competing caches.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    {
                        // Each specialization inserts a new child; the parent-child link lets the
                        // profiles and handler node take part in compilation.
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            // The context reference is looked up only once, on the first
                            // specialization, and is reused after that.
                            if (truffleRLanguageContextReference__ == null) {
                                truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef__ = truffleRLanguageContextReference__;
                        }
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        {
                            UpCallsRFFI.HandleUpCallExceptionNode node__ = (arg0Cast.upCallsImpl.createHandleUpCallExceptionNode());
                            // The handler is adopted under ExecuteData only when it is a real
                            // Node; otherwise it is stored as a plain reference.
                            if (node__ instanceof Node) {
                                s1_.insertAccessor((Node) node__);
                            }
                            s1_.handleExceptionNode_ = node__;
                        }
                        // The cache is stored before the volatile state write, so a reader that
                        // sees bit 0 set finds it populated.
                        this.execute_cache = s1_;
                        state = state | 0b1 /* add-state_0 execute(gdNewPageCall, Object[], ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                        state_ = state;
                        // The lock is released before the upcall so that native code that calls
                        // back, or other threads, are not blocked for the whole call.
                        lock.unlock();
                        hasLock = false;
                        return arg0Cast.execute(arg1Boundary, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // Unlocks only when specialization failed before the explicit unlock above,
                    // for example when node creation throws.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Clearing the lowest set bit leaves zero when exactly one bit is set; for
                    // example, 1 & 0 = 0 gives MONOMORPHIC. Only bit 0 is ever set here, so a
                    // nonzero state always takes this branch.
                    if ((state & (state - 1)) == 0 /* is-single-state_ */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @GeneratedBy(gdNewPageCall.class)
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
                    // Its cost is reported through the enclosing Cached node, so it reports none
                    // of its own.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so that Cached can adopt the handler node
                    // under this child.
                    return super.insert(node);
                }

            }
        }
    }

    /**
     * Used only by the acceptance asserts to check that receivers do not dispatch dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class load so that interop finds the exports for gdNewPageCall before any
        // message is sent.
        LibraryExport.register(gdNewPageCall.class, new InteropLibraryExports());
    }
}
