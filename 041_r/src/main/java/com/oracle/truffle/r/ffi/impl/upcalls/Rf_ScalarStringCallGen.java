/*
 * Exports the InteropLibrary messages isExecutable and execute for Rf_ScalarStringCall receivers,
 * and registers that export when this class is initialized. Two library implementations hand the
 * receiver's own execute method the helper nodes and profiles it needs. Cached builds those
 * helpers once, on its first execute, while holding a lock. It stores them in an ExecuteData child
 * node and sets bit 0 of state_, so later calls take the fast path. Uncached passes the uncached
 * form of every helper on each call and is never adopted into a node tree.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_ScalarStringCall.class)
final class Rf_ScalarStringCallGen {

    /**
     * Resolved once per class load; it is used only inside the accepts assertions, to check that a
     * receiver does not also answer a dynamic dispatch request.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_ScalarStringCallGen() {
    }

    static {
        // Runs at class initialization so the library machinery can find these InteropLibrary
        // implementations whenever it sees an Rf_ScalarStringCall receiver.
        LibraryExport.register(Rf_ScalarStringCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_ScalarStringCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_ScalarStringCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_ScalarStringCall;
            // The Uncached instance keeps no per-receiver state beyond the context reference
            // looked up by its field initializer, so any receiver it accepts can share it.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_ScalarStringCall;
            // A new Cached starts with state_ at 0, so its first execute always goes through
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(Rf_ScalarStringCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set only after execute_cache has been stored. The field is volatile so a
             * thread reading it without the lock sees that store, and CompilationFinal lets
             * compiled code fold it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily, at most once per library instance, inside executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object arg0Value) {
                // Only Rf_ScalarStringCall instances are accepted; any other object makes
                // isExecutable and execute fail their assertions.
                assert !(arg0Value instanceof Rf_ScalarStringCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof Rf_ScalarStringCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // No cached state is involved here, so this message never triggers specialization.
                return ((Rf_ScalarStringCall) arg0Value).isExecutable();
            }

            @Override
            public Object execute(java.lang.Object arg0Value, Object... arg1Value) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // State is read once into a local, so the check and the use below see the same
                // value even if another thread specializes concurrently.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    // The null check guards a window in which the state bit is visible but the
                    // cache is not.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return ((Rf_ScalarStringCall) arg0Value).execute(arg1Value, s1_.valueUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                {
                    // Specializing rewrites CompilationFinal fields, so any compiled code that
                    // assumed the old values is discarded before the slow path runs.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
            }

            private Object executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object[] arg1Value) {
                // The lock serializes specialization, so two threads cannot both build and insert
                // an ExecuteData into this node at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is inserted as a child of this library node. The three FFI helper
                    // nodes are then inserted under the holder through insertAccessor, so each is
                    // adopted into the tree before use.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.valueUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                        // The context reference is looked up only when no earlier call has cached
                        // it; after that it is reused.
                        if (truffleRLanguageContextReference__1 == null) {
                            /* Lookup context reference */
                            truffleRLanguageContextReference__1 = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                    }
                    // Two class profiles and two branch profiles are created, one each for the
                    // upcall implementation, the RFFI context, the control-flow exception path and
                    // the error path.
                    s1_.upCallProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    s1_.errorExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    {
                        // The exception handler comes from the receiver's upCallsImpl. It is
                        // adopted as a child only when it is a Node; otherwise it is stored
                        // without adoption.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = ((Rf_ScalarStringCall) arg0Value).upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode___ instanceof Node) {
                            s1_.insertAccessor(((Node) handleExceptionNode___));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode___;
                    }
                    // The cache is published before the state bit, which matches the order the
                    // fast path reads them in.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall itself runs, so other threads are not
                    // blocked for its duration. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return ((Rf_ScalarStringCall) arg0Value).execute(arg1Value, s1_.valueUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // This unlock applies only when an exception is thrown while the helpers are
                    // still being built.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first execute fills the cache, and MONOMORPHIC
                // after that, because there is only one specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_ScalarStringCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * These children and profiles are passed, in this order, as arguments to
                 * Rf_ScalarStringCall.execute.
                 */
                @Child FFIUnwrapNode valueUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal com.oracle.truffle.api.profiles.ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal com.oracle.truffle.api.profiles.ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal com.oracle.truffle.api.profiles.BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal com.oracle.truffle.api.profiles.BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder node out of the cost reporting; only the library node
                    // itself reports a cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert, so the enclosing Cached can adopt nodes
                    // as children of this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_ScalarStringCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the Uncached instance is constructed, and reused on every
             * execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object arg0Value) {
                assert !(arg0Value instanceof Rf_ScalarStringCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof Rf_ScalarStringCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this library is never inserted into an AST, which is what
                // lets a single instance be shared.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(java.lang.Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_ScalarStringCall) arg0Value).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(java.lang.Object arg0Value, Object... arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Every call passes the uncached version of each helper node and profile, plus the
                // receiver's uncached exception handler. The TruffleBoundary keeps this path out
                // of compiled code.
                return ((Rf_ScalarStringCall) arg0Value).execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), ((Rf_ScalarStringCall) arg0Value).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
