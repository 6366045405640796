/*
 * Registers the InteropLibrary export for SETLEVELSCall in a static initializer and supplies two
 * library variants that both accept only SETLEVELSCall receivers. The cached variant builds the
 * execute method's unwrap node, profiles and exception node once, keeps them in an ExecuteData
 * child and reuses them on later calls. The uncached variant passes fresh uncached equivalents on
 * every call. In the cached variant, state_ starts at 0; the first execute deoptimizes and
 * specializes under the library lock, setting bit 0b1, and every call after that takes the fast
 * path.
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

@GeneratedBy(SETLEVELSCall.class)
final class SETLEVELSCallGen {

    private SETLEVELSCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a SETLEVELSCall receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs once when this class is initialized, tying SETLEVELSCall to the
        // InteropLibraryExports below.
        LibraryExport.register(SETLEVELSCall.class, new InteropLibraryExports());
    }
    @GeneratedBy(SETLEVELSCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SETLEVELSCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factories assume the receiver type; the check runs only with assertions
            // enabled, and accepts performs the real type test.
            assert receiver instanceof SETLEVELSCall;
            InteropLibrary uncached = new Uncached();

            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SETLEVELSCall;
            return new Cached();
        }

        @GeneratedBy(SETLEVELSCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Specialization bit set: 0 until executeAndSpecialize runs, then 0b1. It is volatile
             * so other threads see the update, and compilation-final so compiled code treats it as
             * a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Context reference, looked up on the first specialization and reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holder for the cached nodes and profiles; it is null until the first specialization
             * stores it.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SETLEVELSCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SETLEVELSCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // isExecutable needs no cached state, so it delegates directly and returns true.
                return ((SETLEVELSCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SETLEVELSCall arg0Value = (SETLEVELSCall) arg0Value_;
                // The volatile field is read once into a local so the check and the later use see
                // the same value.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    // Both the state bit and the cache must be set before the fast path may pass
                    // the stored objects to SETLEVELSCall.execute.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                        ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached on the first call, or whenever the cache is still missing. Compiled code
                // is discarded before the slow path changes the node state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(SETLEVELSCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization. Each entry here builds a new ExecuteData and
                // replaces execute_cache, so the state read below is not used to skip rebuilding.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the ExecuteData as a child of this library node, so the nodes
                    // inside it belong to the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // insertAccessor adopts the unwrap node under ExecuteData, because Node.insert
                    // is protected.
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only once; later specializations reuse
                    // the stored field.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation. It is adopted
                    // as a child only when it is a Node, and stored either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the state bit, so a thread that sees the bit on
                    // the fast path also finds a non-null cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so SETLEVELS never executes
                    // while holding it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if an exception was thrown before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public final NodeCost getCost() {
                // Cost follows the state bit: UNINITIALIZED before the first specialization,
                // MONOMORPHIC after, since there is only one specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(SETLEVELSCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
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
                    // Exposes the protected Node.insert so the enclosing library can adopt
                    // children under this holder.
                    return super.insert(node);
                }

            }
        }
        /**
         * Library used without adoption: it holds no per-call cache, and every execute passes
         * uncached profiles and nodes.
         */
        @GeneratedBy(SETLEVELSCall.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never inserted into a node tree, which is
                // why it keeps no child nodes.
                return false;
            }

            /**
             * The context reference is looked up once, when the instance is created, and shared by
             * all calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SETLEVELSCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SETLEVELSCall;
            }

            @Override
            public final NodeCost getCost() {
                // Always reports MEGAMORPHIC, since it takes no specialization for the receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SETLEVELSCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SETLEVELSCall arg0Value = (SETLEVELSCall) arg0Value_;
                // Each call receives the uncached unwrap node and profiles, plus the receiver
                // implementation's uncached exception node, mirroring the cached argument list one
                // for one.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
