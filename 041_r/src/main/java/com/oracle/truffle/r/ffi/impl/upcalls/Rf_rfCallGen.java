/*
 * Registers the InteropLibrary export for Rf_rfCall, so that interop callers can test and execute
 * it through a cached or an uncached library. The cached library specializes on its first execute.
 * Under its lock it creates a RandFunction2Node, an Rf function node, two class profiles, two
 * branch profiles and the receiver's exception handler, and keeps them in one ExecuteData child.
 * It then marks itself specialized through stateBits. The uncached library hands Rf_rfCall.execute
 * uncached versions of the same helpers on each call, behind TruffleBoundary.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Rf;

import java.util.concurrent.locks.Lock;

/**
 * Not meant to be created; loading the class is enough to register the export.
 */
@GeneratedBy(Rf_rfCall.class)
final class Rf_rfCallGen {

    private Rf_rfCallGen() {
    }

    /**
     * Read only by the assertions in accepts, to confirm that a Rf_rfCall receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The export is registered once, when this class is initialized.
        LibraryExport.register(Rf_rfCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_rfCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rfCall.class, false);
        }

        /**
         * A new Uncached library is built per request, each resolving its own context reference.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rfCall;
            InteropLibrary reflectionLibrary = new Uncached();
            return reflectionLibrary;
        }

        /**
         * Starts with stateBits 0 and an empty executeCache, so the first execute specializes it.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rfCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rfCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 before specialization, 1 after; read without the lock on the fast path. The
             * volatile write after filling executeCache makes the cache visible to any thread that
             * sees 1.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Shared by every call through this library once resolved in executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single child that owns all helper nodes passed to Rf_rfCall.execute.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Fails under assertions if a Rf_rfCall receiver also asks for dynamic dispatch,
                // which this export does not support.
                assert !(receiver instanceof Rf_rfCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rfCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Confirms under assertions that this cached library has been adopted before it is
                // used.
                assert assertAdopted();
                return ((Rf_rfCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rfCall rfCall = (Rf_rfCall) receiver;
                // With bit 0 set and the cache non-null, the call reuses the stored helpers
                // without taking the lock.
                int state = stateBits;
                if (state != 0 /* is-non-default */) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null /* is-non-default */) {
                        return rfCall.execute(args, truffleRLanguageContextReference_, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // First call only: leaves compiled code and invalidates it, since
                // compilation-final fields are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rfCall, args);
            }

            /**
             * Example: on the first call stateBits is 0, the helpers are built and inserted,
             * stateBits becomes 1, the lock is released and the call runs. Later calls see 1 and
             * skip this method.
             */
            private Object executeAndSpecialize(Rf_rfCall rfCall, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // The holder node is adopted first, so the helpers inserted into it join this
                    // library's tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // Only the first specialization needs to resolve the context reference; later
                    // ones reuse the stored one.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node = s0_.insertAccessor((RandFunctionsNodes.RandFunction2Node.create()));
                    s0_.function = s0_.insertAccessor((Rf.create()));
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    // Adopted only if the handler returned by the receiver's UpCallsRFFI is a
                    // Node; in either case it is kept in the holder.
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = rfCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode = handleExceptionNode__;
                    // The cache is stored before the volatile state write, so a reader that sees
                    // the bit set finds the filled cache.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active */;
                    stateBits = state;
                    // Unlocking before the upcall keeps the lock out of the call itself; clearing
                    // hasLock stops the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return rfCall.execute(args, truffleRLanguageContextReference_, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED while stateBits is 0 and MONOMORPHIC once the single specialization is
             * in place.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_rfCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2Node node;
                @Child Rf function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * NONE so that this holder adds nothing to the reported node cost.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Typed wrapper over Node.insert, so the results can be assigned to typed fields
                 * without a cast.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T n) {
                    return (T) super.insert(n);
                }
            }
        }

        /**
         * Used outside a node tree: it keeps no specialization state and takes every helper from a
         * getUncached factory.
         */
        @GeneratedBy(Rf_rfCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Resolves the context reference once, when the library is built.
             */
            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rfCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rfCall;
            }

            /**
             * This library is not to be adopted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC since nothing is specialized.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rfCall) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object[] arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rfCall receiverValue_ = (Rf_rfCall) receiverValue;
                // Argument order matches the cached path; the exception handler is the receiver's
                // uncached one.
                return ((Rf_rfCall) receiverValue).execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), Rf.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
