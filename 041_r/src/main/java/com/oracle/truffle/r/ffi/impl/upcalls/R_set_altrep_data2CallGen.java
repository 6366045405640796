/*
 * Supplies the InteropLibrary implementation for R_set_altrep_data2Call. A static initializer
 * registers an export that hands out either a Cached library or an Uncached one. The Cached one
 * builds execute's helper nodes and profiles on its first call and reuses them after that. The
 * Uncached one passes shared uncached instances on each call. Both forward isExecutable and
 * execute to the receiver and pass the helpers in as the extra execute parameters.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.SetAltrepData2Node;
import com.oracle.truffle.r.ffi.impl.nodes.SetAltrepData2NodeGen;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altrep_data2Call.class)
final class R_set_altrep_data2CallGen {
    /**
     * Resolved once per class; used only in the accepts assertions to confirm the receiver has no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class loads and links R_set_altrep_data2Call to the export below, so
        // InteropLibrary lookups on it can find these implementations.
        LibraryExport.register(R_set_altrep_data2Call.class, new InteropLibraryExports());
    }

    private R_set_altrep_data2CallGen() {
    }

    @GeneratedBy(R_set_altrep_data2Call.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_data2Call.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altrep_data2Call;
            // A new Uncached is made per request; it keeps no per-receiver state besides the
            // context reference.
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altrep_data2Call;
            // Each Cached instance owns its own helper cache, so separate call sites specialize
            // separately.
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(R_set_altrep_data2Call.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once the helper cache exists; 0 means the first execute has not run. It
             * is volatile so the unlocked read in execute sees the write made under the lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled lazily in executeAndSpecialize and reused by later fast-path calls.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Holds all helper nodes and profiles as one child; null until the first execute.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_data2Call) || ((DynamicDispatchLibrary) R_set_altrep_data2CallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is by class alone: any R_set_altrep_data2Call instance is handled by
                // this library.
                return receiver instanceof R_set_altrep_data2Call;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A Cached library must be adopted into a node tree before use, unlike Uncached,
                // which reports itself as not adoptable.
                assert assertAdopted();
                return ((R_set_altrep_data2Call) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_data2Call s0 = (R_set_altrep_data2Call) receiver;
                int state = state_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if (state != 0 /* is Cached */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return s0.execute(arguments, s1_.instanceUnwrap_, s1_.data2Unwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // The first call invalidates compiled code and leaves it, because building the
                // cache changes the node tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(s0, arguments);
            }

            /**
             * Builds every helper under the node lock, publishes them through execute_cache and
             * then state_, and releases the lock before the upcall runs.
             */
            private Object executeAndSpecialize(R_set_altrep_data2Call s0, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child, so its own children can be adopted
                    // through insertAccessor.
                    InteropLibraryExports.Cached.ExecuteData s1_ = insert(new InteropLibraryExports.Cached.ExecuteData());
                    s1_.instanceUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.data2Unwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up once per library and kept in the field,
                    // so later calls skip the lookup.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(SetAltrepData2Node.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handle node comes from the receiver's upcall implementation; it is
                    // adopted only if it is a Node, because the interface type need not be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = s0.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set, so a reader that sees bit 0
                    // also finds the cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall, so user code does not run while
                    // holding it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return s0.execute(arguments, s1_.instanceUnwrap_, s1_.data2Unwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first execute and MONOMORPHIC afterwards, since
                // there is only one cached specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altrep_data2Call.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode instanceUnwrap_;
                @Child FFIUnwrapNode data2Unwrap_;
                @Child SetAltrepData2Node node_;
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

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @SuppressWarnings("unused")
        @GeneratedBy(R_set_altrep_data2Call.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved when the Uncached instance is created, because this library is never
             * adopted and has no lazy specialization step.
             */
            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(
                            com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_data2Call) || ((DynamicDispatchLibrary) R_set_altrep_data2CallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_data2Call;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it can be used without a node tree, for example from runtime
                // code.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altrep_data2Call) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object[] arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_data2Call s0 = (R_set_altrep_data2Call) receiver;
                return s0.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, SetAltrepData2NodeGen.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), s0.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
