/*
 * Registers the InteropLibrary export for R_set_altreal_Sum_methodCall, offering a cached node
 * variant and an uncached variant. Both check the receiver type in accepts, delegate isExecutable,
 * and forward execute to the receiver's execute together with an FFIUnwrapNode, the R context
 * reference, two class value profiles, two branch profiles and an exception handler node. On its
 * first execute, the cached variant takes the node lock, builds those helpers into an ExecuteData
 * child and sets bit 0b1 of state_, so later calls take the fast path. The uncached variant runs
 * behind TruffleBoundary and supplies uncached helpers on each call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

/**
 * Holder with a private constructor; loading it runs the static registration below.
 */
@GeneratedBy(R_set_altreal_Sum_methodCall.class)
@SuppressWarnings("unused")
final class R_set_altreal_Sum_methodCallGen {

    /**
     * Used only in the accepts assertions, to confirm that receivers declare no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altreal_Sum_methodCallGen() {
    }

    static {
        // The registration happens at class load, so the export exists before any library for
        // R_set_altreal_Sum_methodCall is requested.
        LibraryExport.register(R_set_altreal_Sum_methodCall.class, new InteropLibraryExports());
    }

    /**
     * Creates Cached or Uncached libraries; both creators only assert the receiver type, so any
     * R_set_altreal_Sum_methodCall gets the same kind of library.
     */
    @GeneratedBy(R_set_altreal_Sum_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altreal_Sum_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altreal_Sum_methodCall;
            // The Uncached constructor resolves the context reference, so each new instance does
            // that lookup.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altreal_Sum_methodCall;
            return new Cached();
        }

        /**
         * Specializes once, on the first execute, and stays monomorphic afterwards; the
         * assertAdopted checks mean it must be part of a node tree.
         */
        @GeneratedBy(R_set_altreal_Sum_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means no cache yet and 1 means the helpers are built; execute reads it before
             * anything else.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled in during the first specialization and reused from then on.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Single child holding every helper, so all of them are inserted together.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                // Only the exact type test decides acceptance; the assertion catches a receiver
                // that also declares dynamic dispatch.
                assert !(arg0Value instanceof R_set_altreal_Sum_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altreal_Sum_methodCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altreal_Sum_methodCall) arg0Value).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Sum_methodCall arg0Value = (R_set_altreal_Sum_methodCall) arg0Value_;
                // Both a set state bit and a non-null cache are required for the fast path;
                // failing either leads to specialization.
                int state = this.state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // With no cache available, compiled code is invalidated and the slow path runs in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates and stores the helpers under the node lock, then makes the first upcall with
             * them.
             */
            private Object executeAndSpecialize(R_set_altreal_Sum_methodCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting the ExecuteData first lets its children be adopted through it by
                    // insertAccessor.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Fresh class profiles that record the classes first seen for the upcall
                    // implementation and the RFFI context.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Built from the upCallsImpl of the receiver present at specialization; the
                    // cache then serves later calls whatever their receiver.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node, since its declared
                    // type does not require one.
                    if ((handleExceptionNode__) instanceof Node) {
                        s1_.insertAccessor(((Node) (handleExceptionNode__)));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // Storing the cache before setting the state bit means state 1 is never
                    // visible without the cache.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1;
                    // The lock is dropped before the upcall so the call runs without it; clearing
                    // hasLock keeps the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                finally {
                    // Set only if building the cache threw, so that path still releases the lock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the state bit is set, MONOMORPHIC after.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Holds the helpers of the one specialization and reports NONE as its cost.
             */
            @GeneratedBy(R_set_altreal_Sum_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Wraps the protected Node.insert so the outer library can adopt children under
                 * this container, returning the node with its own type.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return ((T) (super.insert(node)));
                }

            }
        }

        /**
         * Variant used outside any node tree, with boundary methods and uncached helpers.
         */
        @GeneratedBy(R_set_altreal_Sum_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof R_set_altreal_Sum_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altreal_Sum_methodCall;
            }

            /**
             * Returning false means this library is never adopted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC because one instance handles every receiver without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altreal_Sum_methodCall) arg0Value).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Sum_methodCall arg0Value = (R_set_altreal_Sum_methodCall) arg0Value_;
                // The unwrap node, profiles and exception handler are fetched per call; only the
                // context reference is stored in the instance.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
