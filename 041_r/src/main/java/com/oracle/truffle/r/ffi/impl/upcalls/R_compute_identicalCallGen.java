/*
 * Registers an InteropLibrary export for R_compute_identicalCall when the class loads, and
 * provides cached and uncached implementations of accepts, isExecutable and execute. Both forward
 * execute to R_compute_identicalCall.execute together with the helper objects it declares. The
 * cached form creates those helpers once, on its first execute, stores them in one ExecuteData
 * child and marks state_. It reuses them afterwards. The uncached form passes the library's shared
 * uncached helpers on every call.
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

@GeneratedBy(R_compute_identicalCall.class)
final class R_compute_identicalCallGen {

    /**
     * Used only by the accepts assertions, to check that a receiver of this type has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Static initialization makes this export known for R_compute_identicalCall before any
        // library lookup on such a receiver.
        LibraryExport.register(R_compute_identicalCall.class, new InteropLibraryExports());
    }

    private R_compute_identicalCallGen() {
    }

    @GeneratedBy(R_compute_identicalCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_compute_identicalCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_compute_identicalCall;
            // Each request creates a new uncached instance; the receiver is only asserted on.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_compute_identicalCall;
            return new Cached();
        }

        @GeneratedBy(R_compute_identicalCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 marks that execute_cache has been built; the field starts at zero, and
             * nothing here resets it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on first specialization and reused by every later one.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the x and y unwrap nodes, the profiles and the exception node once built; null
             * before that.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_compute_identicalCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type test: one cached node serves every R_compute_identicalCall instance
                // at its site.
                return receiver instanceof R_compute_identicalCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Inserting children requires that this cached library already has a parent in a
                // node tree.
                assert assertAdopted();
                return ((R_compute_identicalCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_compute_identicalCall arg0Value = (R_compute_identicalCall) arg0Value_;
                int state = state_;
                // When state is set and the cache is present, the stored helpers and the context
                // reference go straight to the receiver's execute.
                if (state != 0) /* Activated */ {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code before specializing, because the compilation-final
                // state and cache are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Runs with the node lock held while it creates and publishes a new ExecuteData,
             * replacing any earlier one.
             */
            private Object executeAndSpecialize(R_compute_identicalCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is adopted first, so the unwrap and exception nodes inserted
                    // next hang beneath it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.yUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Created by the receiver's upcall implementation; adopted only when it is a
                    // Node instance.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Publishing the cache before setting state_ keeps the fast path from seeing a
                    // set bit together with a stale cache.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add Specialized[] */;
                    state_ = state;
                    // The upcall runs after the lock is dropped; hasLock is cleared so the finally
                    // block does not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True here only when an exception escaped before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost is UNINITIALIZED while state_ is zero and MONOMORPHIC once the single cache
                // exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_compute_identicalCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode yUnwrap_;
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

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(R_compute_identicalCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is resolved once, when the instance is constructed.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_compute_identicalCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_compute_identicalCall;
            }

            @Override
            public boolean isAdoptable() {
                // Reports that it cannot be adopted, so it runs without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC cost.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_compute_identicalCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_compute_identicalCall arg0Value = (R_compute_identicalCall) arg0Value_;
                // Passes the uncached unwrap nodes and profiles, and the upcall implementation's
                // uncached exception node, in the parameter order the cached path uses.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
