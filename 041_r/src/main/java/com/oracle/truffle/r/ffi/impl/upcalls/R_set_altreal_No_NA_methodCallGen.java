/*
 * Registers the InteropLibrary export that lets R_set_altreal_No_NA_methodCall objects be called
 * through interop, with a node-based cached variant and an uncached variant. Both variants answer
 * accepts and isExecutable with a type check and delegation. Both turn execute into a call of the
 * receiver's own execute, passing it an FFIUnwrapNode, the R context reference, two class value
 * profiles, two branch profiles and an exception handler node. The cached variant builds those
 * helpers on its first execute, under the node lock, keeps them in an ExecuteData child and sets
 * bit 0b1 of state_; later calls reuse them. The uncached variant passes shared uncached helpers
 * on every call.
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
 * Holder with a private constructor; its static initializer is what ties the export to the
 * receiver class.
 */
@GeneratedBy(R_set_altreal_No_NA_methodCall.class)
@SuppressWarnings("unused")
final class R_set_altreal_No_NA_methodCallGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that receivers do not
     * use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altreal_No_NA_methodCallGen() {
    }

    static {
        // Runs when this class is loaded, so the export is known to the library system before any
        // library for the receiver is created.
        LibraryExport.register(R_set_altreal_No_NA_methodCall.class, new InteropLibraryExports());
    }

    /**
     * Factory handing out Cached or Uncached instances; both creators only assert the receiver
     * type, so one factory serves every R_set_altreal_No_NA_methodCall.
     */
    @GeneratedBy(R_set_altreal_No_NA_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altreal_No_NA_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altreal_No_NA_methodCall;
            // The Uncached constructor looks up the context reference, so each creation pays that
            // lookup.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altreal_No_NA_methodCall;
            return new Cached();
        }

        /**
         * Node-based library that specializes on its first execute and then stays monomorphic; the
         * assertAdopted checks require it to sit in a node tree.
         */
        @GeneratedBy(R_set_altreal_No_NA_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until the first execute has built the cache, then holds 1; every execute
             * reads it first to choose the fast or slow path.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Null until the first specialization looks it up; kept after that.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Holds all helper nodes and profiles in one child, so they are inserted together.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                // Receivers are accepted by exact type test only; the assertion fails if such a
                // receiver also declares dynamic dispatch, which this export does not expect.
                assert !(arg0Value instanceof R_set_altreal_No_NA_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altreal_No_NA_methodCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altreal_No_NA_methodCall) arg0Value).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_No_NA_methodCall arg0Value = (R_set_altreal_No_NA_methodCall) arg0Value_;
                // The fast path needs both the state bit and a non-null cache; otherwise control
                // falls through to the slow path.
                int state = this.state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // No usable cache yet, so compiled code is invalidated and specialization happens
                // in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds every helper while holding the node lock, stores them, then makes the first
             * call with those same helpers.
             */
            private Object executeAndSpecialize(R_set_altreal_No_NA_methodCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The ExecuteData is inserted into this node before it is filled, so its own
                    // children can then be adopted through insertAccessor.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Both class profiles start empty and record the classes first seen for the
                    // upcall implementation and the RFFI context.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the upCallsImpl of the receiver present at
                    // specialization, and the cache is reused for later calls whatever their
                    // receiver.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type need not be a Node; it is adopted as a child only when it
                    // is one.
                    if ((handleExceptionNode__) instanceof Node) {
                        s1_.insertAccessor(((Node) (handleExceptionNode__)));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set, so a caller that sees state
                    // 1 also finds the cache.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1;
                    // Unlocking before the call keeps the lock free while the upcall runs;
                    // clearing hasLock stops the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                finally {
                    // True only when building the cache threw, so the lock is still released on
                    // that path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first specialization, MONOMORPHIC after it, following the
             * single state bit.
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
             * Container for the helpers of the one specialization; it reports NONE as its cost.
             */
            @GeneratedBy(R_set_altreal_No_NA_methodCall.class)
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
         * Variant used without a node tree; its accepts, isExecutable and execute run behind a
         * TruffleBoundary, and execute passes uncached helpers.
         */
        @GeneratedBy(R_set_altreal_No_NA_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof R_set_altreal_No_NA_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altreal_No_NA_methodCall;
            }

            /**
             * Returning false keeps this instance from being adopted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC since it serves any receiver without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altreal_No_NA_methodCall) arg0Value).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_No_NA_methodCall arg0Value = (R_set_altreal_No_NA_methodCall) arg0Value_;
                // Each call fetches the uncached unwrap node, profiles and the receiver's uncached
                // exception handler; only the context reference is kept between calls.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
