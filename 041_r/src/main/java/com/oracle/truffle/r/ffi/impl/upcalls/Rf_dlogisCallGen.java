/*
 * Wires Rf_dlogisCall into InteropLibrary through a static initializer that registers an export
 * handing out either a cached, self-specializing library or an uncached one. The cached library
 * starts with state_ at zero. Its first execute call drops to the interpreter and builds an
 * ExecuteData node holding the random-function node, the DLogis function, the profiles and the
 * exception handler, and it also stores the context reference in a field. It then sets bit 0 of
 * state_, so later calls reuse that data directly. The uncached library passes uncached
 * counterparts on every call and is never adopted into a tree.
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
import com.oracle.truffle.r.runtime.nmath.distr.Logis;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dlogisCall.class)
final class Rf_dlogisCallGen {

    /**
     * Resolved once and used only inside assertions, to check that receivers declare no dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_dlogisCallGen() {
    }

    static {
        // Registration happens once, when this class is initialized, and ties Rf_dlogisCall to the
        // export below.
        LibraryExport.register(Rf_dlogisCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dlogisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dlogisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver is checked only under assertions, and neither library variant stores
            // it.
            assert receiverValue instanceof Rf_dlogisCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_dlogisCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dlogisCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means nothing is specialized yet, and bit 0 set means execute_cache is filled.
             * The field is volatile, so a thread that reads the bit also sees the cache written
             * before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and only read afterwards; no code here clears it.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private Rf_dlogisCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dlogisCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dlogisCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dlogisCall receiver = (Rf_dlogisCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... argPointers) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dlogisCall receiver = (Rf_dlogisCall) receiver_;
                // Fast path: the state is read once, and if it is set and the cache exists, the
                // stored context reference and cached nodes go straight to the receiver.
                int state = state_;
                if (state != 0) {
                    Rf_dlogisCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return receiver.execute(argPointers, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specializing changes what compiled code assumed, so the compiled code is
                // invalidated before this node's state is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, argPointers);
            }

            private Object executeAndSpecialize(Rf_dlogisCall receiver, Object[] argPointers) {
                // The lock serializes specialization between threads that share this node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Each pass builds a fresh ExecuteData and adopts it with insert, so two
                    // threads that both saw state zero simply take turns, and the second
                    // overwrites the cache.
                    Rf_dlogisCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new Rf_dlogisCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Looked up only while absent, so the context reference survives a later
                    // re-specialization.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                    s1_.function_ = Logis.DLogis.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; in either case it
                    // is stored for the call.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    this.execute_cache = s1_;
                    // The cache is assigned before the volatile state write, so the fast path
                    // cannot see bit 0 set while the cache is still unset.
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the receiver runs, so the upcall itself does not
                    // hold it. Clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(argPointers, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports uninitialized until the first execute specializes, then monomorphic
                // because there is only one specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_dlogisCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal Logis.DLogis function_;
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
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dlogisCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per uncached library instance, at construction time.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dlogisCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dlogisCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dlogisCall receiver = (Rf_dlogisCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... argPointers) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dlogisCall receiver = (Rf_dlogisCall) receiver_;
                return receiver.execute(argPointers, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), Logis.DLogis.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
