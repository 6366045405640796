/*
 * Registers the InteropLibrary export for RAW_ELTCall and supplies two library implementations
 * that both accept only RAW_ELTCall receivers and forward isExecutable and execute to them. The
 * cached implementation specializes on its first execute. Under the library lock it builds one
 * ExecuteData child holding the unwrap node, RAW_ELTNode, the profiles and the exception handler,
 * stores it, sets bit 1 of state_, and later calls reuse it. The uncached implementation passes
 * uncached nodes and profiles on every call behind a TruffleBoundary.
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
import com.oracle.truffle.r.ffi.impl.nodes.RAW_ELTNode;
import com.oracle.truffle.r.ffi.impl.nodes.RAW_ELTNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAW_ELTCall.class)
@SuppressWarnings("unused")
final class RAW_ELTCallGen {

    /**
     * Resolved once and used only inside assertions, to check that receivers do not use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RAW_ELTCallGen() {
    }

    static {
        // Runs at class initialization, so the interop library can find the Cached and Uncached
        // implementations for RAW_ELTCall.
        LibraryExport.register(RAW_ELTCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    @GeneratedBy(RAW_ELTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RAW_ELTCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RAW_ELTCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RAW_ELTCall;
            return new Cached();
        }

        @GeneratedBy(RAW_ELTCall.class)
        private static final class Cached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds all per-site nodes and profiles. It is null until executeAndSpecialize stores
             * it.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RAW_ELTCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts exactly RAW_ELTCall instances. The assertion also rejects receivers that
                // report a dynamic dispatch target.
                return receiver_ instanceof RAW_ELTCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAW_ELTCall receiver = (RAW_ELTCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAW_ELTCall receiver = (RAW_ELTCall) receiver_;
                // Fast path: once state is nonzero and the cache is present, the stored nodes and
                // profiles are reused without locking.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return receiver.execute(arguments, s1_.xUnwrap_, truffleRLanguageContextReference__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Drops to the interpreter and invalidates compiled code, since specialization
                // changes fields compiled code treats as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(RAW_ELTCall receiver, Object[] arguments) {
                // The lock serializes specialization across threads. hasLock records whether
                // finally still needs to release it, because the normal path unlocks before
                // running the upcall.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Inserting adopts ExecuteData as a child of this library, so the nodes it
                    // adopts in turn get a parent.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // Only the first specialization performs the lookup; the field keeps the
                        // reference afterwards.
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor(RAW_ELTNode.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    {
                        // The handler is typed by an interface, so it is adopted as a child only
                        // when the created object is a Node.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                        if ((handleExceptionNode__) instanceof Node) {
                            s0_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s0_.handleExceptionNode_ = handleExceptionNode__;
                    }
                    // The cache is written before the volatile state write, so a thread that reads
                    // a nonzero state also sees the stored ExecuteData.
                    execute_cache = s0_;
                    state_ = state = state | 1;
                    // Released before executing the receiver, so the upcall itself never runs
                    // while holding the specialization lock.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s0_.xUnwrap_, truffleRLanguageContextReference__, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only one specialization exists, so the cost is UNINITIALIZED before the first
             * execute and MONOMORPHIC after.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(RAW_ELTCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child RAW_ELTNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(RAW_ELTCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Resolved once per instance at construction rather than lazily.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RAW_ELTCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RAW_ELTCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAW_ELTCall receiver = (RAW_ELTCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAW_ELTCall receiver = (RAW_ELTCall) receiver_;
                // Each call passes uncached nodes and profiles, which do no profiling. The
                // exception handler comes from getUncachedHandleUpCallExceptionNode, matching the
                // uncached value declared on RAW_ELTCall.execute.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, RAW_ELTNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
