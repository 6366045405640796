/*
 * Supplies the InteropLibrary implementations for R_isEqualCall and registers them when the class
 * initializes. The cached variant installs an ExecuteData node on its first execute and sets a
 * state bit. It holds the two unwrap nodes, the profiles and the exception handler, and later
 * calls reuse them directly. The uncached variant passes fresh uncached nodes and non-profiling
 * profiles on every call. Both variants end in R_isEqualCall.execute, which holds the upcall
 * logic.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_isEqualCall.class)
@SuppressWarnings("unused")
final class R_isEqualCallGen {

    /**
     * Used only inside the accepts assertions, to check that a receiver declares no dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_isEqualCallGen() {
    }

    static {
        // Runs once at class initialization, so InteropLibrary lookups for R_isEqualCall resolve
        // to the exports below.
        LibraryExport.register(R_isEqualCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_isEqualCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_isEqualCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each request builds a new Uncached library, which looks up the context reference in
            // its constructor.
            assert receiver instanceof R_isEqualCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_isEqualCall;
            // A new Cached library starts with stateBits_ at 0, so its first execute goes through
            // executeAndSpecialize.
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(R_isEqualCall.class)
        @SuppressWarnings("unused")
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once the single execute specialization is installed; 0 means
             * uninitialized.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits_;
            /**
             * Looked up lazily during the first specialization and reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;
            /**
             * Holds the per-site nodes and profiles; it is null until the first specialization.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData executeCache_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_isEqualCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only R_isEqualCall instances are accepted, so the casts in the methods below
                // hold whenever the accepts assertion passes.
                return receiver instanceof R_isEqualCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks, under assertions, that this library has been adopted into a node tree
                // before use.
                assert assertAdopted();
                return ((R_isEqualCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_isEqualCall target = (R_isEqualCall) receiver;
                // Fast path: with the bit set and the cache present, the call runs with the cached
                // nodes and no specialization.
                int state_0 = stateBits_;
                if (state_0 != 0 /* is-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    InteropLibraryExports.Cached.ExecuteData s0_ = executeCache_;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = contextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = ctxRef__;
                        return target.execute(arguments, s0_.xUnwrap_, s0_.yUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is invalidated and the cache is built in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(target, arguments);
            }

            private Object executeAndSpecialize(R_isEqualCall target, Object[] arguments) {
                // The state is read and the cache and state bit are written while holding the
                // tree's lock.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // Inserting ExecuteData as a child adopts it, so the unwrap and handler nodes
                    // become part of the tree.
                    InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.yUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    if (contextReference_ == null) {
                        contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference_;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the implementation and is adopted only when it is
                    // actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = target.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set, so the fast path finds a
                    // non-null cache once it sees the bit.
                    executeCache_ = s0_;
                    state_0 = state_0 | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    stateBits_ = state_0;
                    // The lock is released before running the upcall so it does not run while
                    // holding the lock; clearing hasLock stops the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return target.execute(arguments, s0_.xUnwrap_, s0_.yUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if specialization threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = stateBits_;
                // UNINITIALIZED until the first execute, then MONOMORPHIC because only one
                // specialization exists.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_isEqualCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIUnwrapNode yUnwrap_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected Node.insert, so children
                    // are adopted under this node.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_isEqualCall.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and shared by every execute on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference_;

            Uncached() {
                this.contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_isEqualCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_isEqualCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library is used without being inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC since it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_isEqualCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_isEqualCall target = (R_isEqualCall) receiver;
                // Each call passes uncached unwrap nodes, non-profiling value and branch profiles,
                // and the implementation's uncached handler; the TruffleBoundary keeps this path
                // out of compiled code.
                return target.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.contextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), target.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
