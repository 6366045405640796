/*
 * Registers an InteropLibrary export for Rf_setVarCall receivers, so that interop execute calls
 * reach Rf_setVarCall.execute together with the unwrap nodes, context reference, profiles and
 * exception handler that method takes. The Cached variant builds these helpers once, on the first
 * execute, while holding the library lock. It keeps them in a child ExecuteData node and reuses
 * them on later calls. The Uncached variant passes shared uncached helper instances on every call.
 * Both variants accept only Rf_setVarCall instances and forward isExecutable to the receiver.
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

@GeneratedBy(Rf_setVarCall.class)
final class Rf_setVarCallGen {

    private Rf_setVarCallGen() {
    }

    static {
        // Runs when the class is loaded; until this registration has happened, a library lookup
        // for Rf_setVarCall has no export to use.
        LibraryExport.register(Rf_setVarCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_setVarCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_setVarCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_setVarCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_setVarCall;
            return new Cached();
        }

        /**
         * Resolved once and used only inside assertions, to check that an accepted receiver does
         * not also declare dynamic dispatch.
         */
        private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

        @GeneratedBy(Rf_setVarCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until executeAndSpecialize has filled execute_cache, then holds bit 0b1. It
             * is written under the lock and read without it, hence volatile. Compiled code treats
             * it as a constant, so any change is preceded by an invalidation.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on first specialization and then reused, so the lookup is done at
             * most once per cached library node.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holder for every cached helper passed to execute, kept as a child so its nodes are
             * adopted into the tree.
             */
            @Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_setVarCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the exact receiver class is accepted; other objects make the library reject
                // the receiver.
                return arg0 instanceof Rf_setVarCall;
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_setVarCall receiverCasted_ = (Rf_setVarCall) arg0;
                return receiverCasted_.isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_setVarCall receiverCasted_ = (Rf_setVarCall) arg0;
                int s0_ = state_;
                // The fast path needs both the state bit and a non-null cache; otherwise control
                // falls through to specialization.
                if (s0_ != 0 /* is-state_ 0b1 */ ) {
                    ExecuteData s0_execute_ = execute_cache;
                    if (s0_execute_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef1_ = truffleRLanguageContextReference_;
                        return receiverCasted_.execute(arguments, s0_execute_.symbolUnwrap_, s0_execute_.valueUnwrap_, s0_execute_.rhoUnwrap_, ctxRef1_, s0_execute_.upCallProfile_, s0_execute_.ctxProfile_, s0_execute_.controlFlowExBranch_, s0_execute_.errorExBranch_, s0_execute_.handleExceptionNode_);
                    }
                }
                // Compiled code that assumed the uninitialized state must be discarded before
                // state_ and execute_cache change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arguments);
            }

            /**
             * Builds a fresh ExecuteData holding three unwrap nodes, created in the order symbol,
             * value, rho, which matches their order in the execute call. Each call replaces any
             * previous holder.
             */
            private Object executeAndSpecialize(Object arg0, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s0_ = state_;
                try {
                    Rf_setVarCall receiverCasted_ = (Rf_setVarCall) arg0;
                    TruffleLanguage.ContextReference<RContext> ctxRef1_ = null;
                    // insert adopts the holder under this library node, so nodes inserted into it
                    // below share the same parent chain.
                    ExecuteData s0_execute_ = super.insert(new ExecuteData());
                    s0_execute_.symbolUnwrap_ = s0_execute_.insertAccessor(FFIUnwrapNode.create());
                    s0_execute_.valueUnwrap_ = s0_execute_.insertAccessor(FFIUnwrapNode.create());
                    s0_execute_.rhoUnwrap_ = s0_execute_.insertAccessor(FFIUnwrapNode.create());
                    ctxRef1_ = truffleRLanguageContextReference_;
                    if (ctxRef1_ == null) {
                        truffleRLanguageContextReference_ = ctxRef1_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_execute_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_execute_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_execute_.controlFlowExBranch_ = BranchProfile.create();
                    s0_execute_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl and is adopted as a child
                    // only when it is actually a Node instance.
                    s0_execute_.handleExceptionNode_ = receiverCasted_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (s0_execute_.handleExceptionNode_ instanceof Node) {
                        s0_execute_.insertAccessor((Node) s0_execute_.handleExceptionNode_);
                    }
                    // The cache is stored before the state bit is set, so a reader that sees bit
                    // 0b1 also finds a non-null holder.
                    execute_cache = s0_execute_;
                    state_ = s0_ = s0_ | 0b1;
                    // The lock is released before the upcall runs, so the receiver's execute never
                    // holds it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiverCasted_.execute(arguments, s0_execute_.symbolUnwrap_, s0_execute_.valueUnwrap_, s0_execute_.rhoUnwrap_, ctxRef1_, s0_execute_.upCallProfile_, s0_execute_.ctxProfile_, s0_execute_.controlFlowExBranch_, s0_execute_.errorExBranch_, s0_execute_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when an exception was thrown before
                    // the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s0_ = state_;
                // Reports UNINITIALIZED before the first execute and MONOMORPHIC afterwards, since
                // only one specialization exists.
                return s0_ == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_setVarCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode symbolUnwrap_;
                @Child FFIUnwrapNode valueUnwrap_;
                @Child FFIUnwrapNode rhoUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from counting in cost reports; the enclosing library
                    // reports the cost instead.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node__) {
                    // Makes the protected Node.insert reachable from the enclosing library so it
                    // can adopt each helper into this holder.
                    return super.insert(node__);
                }
            }
        }

        @GeneratedBy(Rf_setVarCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached library is constructed and shared by every execute
             * call it serves.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_setVarCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_setVarCall;
            }

            @Override
            public boolean isAdoptable() {
                // This instance is shared and is never inserted into a tree, so it cannot be
                // adopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because one uncached instance serves any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_setVarCall receiverCasted_ = (Rf_setVarCall) arg0;
                return receiverCasted_.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0, Object... arguments) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_setVarCall receiverCasted_ = (Rf_setVarCall) arg0;
                // Passes an uncached counterpart for each cached helper, in the same argument
                // order as the cached fast path.
                return receiverCasted_.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverCasted_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
