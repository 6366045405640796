/*
 * Connects Rf_rnbinomCall objects to the interop protocol, routing isExecutable and execute
 * messages to that class's own methods. A static initializer registers InteropLibraryExports,
 * which hands out a Cached library for node trees or an Uncached one for calls made from outside
 * any tree. On its first execute, Cached creates a RandFunction2Node, an RNBinomFunc, the class
 * profiles, the branch profiles and the exception handler under the node lock, then stores them in
 * an ExecuteData child. It then sets bit 0 of state_, so later calls pass the stored helpers
 * straight through. Uncached passes the shared uncached versions of the same helpers on every
 * call.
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
import com.oracle.truffle.r.runtime.nmath.distr.RNBinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rnbinomCall.class)
final class Rf_rnbinomCallGen {

    /**
     * Resolved once per class. It is used only by the accepts assertions, which check that a
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_rnbinomCallGen() {
    }

    static {
        // Runs when this class is initialized, so the export is registered before any library is
        // requested for an Rf_rnbinomCall receiver.
        LibraryExport.register(Rf_rnbinomCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_rnbinomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rnbinomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // Receivers of other types never reach this export, and the assertion documents that
            // rule.
            assert receiverObject instanceof Rf_rnbinomCall;
            InteropLibrary uncachedInteropLibrary_ = new Uncached();
            return uncachedInteropLibrary_;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_rnbinomCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rnbinomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Specialization bits: 0 before the first execute, and bit 0 set once execute_cache is
             * filled. Compiled code treats the value as a constant and is invalidated when it
             * changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Set on first specialization and kept afterwards, so the context lookup happens at
             * most once here.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single adopted child that carries every per-call helper, so the helpers are all
             * replaced together.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof Rf_rnbinomCall) || ((DynamicDispatchLibrary)Rf_rnbinomCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts by type alone, so one cached library serves all Rf_rnbinomCall receivers
                // at a call site.
                return receiverObject instanceof Rf_rnbinomCall;
            }

            @Override
            public boolean isExecutable(Object receiverObject_) {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rnbinomCall receiverObject = (Rf_rnbinomCall) receiverObject_;
                return receiverObject.isExecutable();
            }

            @Override
            public Object execute(Object receiverObject_, Object... argsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rnbinomCall receiverObject = (Rf_rnbinomCall) receiverObject_;
                // One read of the field, so the state test and the cache read agree with each
                // other.
                int state = state_;

                if (state != 0) {
                    ExecuteData s1_ = execute_cache;

                    // executeAndSpecialize publishes execute_cache before state_, so a nonzero
                    // state comes with a filled cache. The null check remains as a guard.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverObject.execute(argsArray, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }

                // Slow path: compiled code built on the current compilation-final values is
                // invalidated before specialization writes new ones.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverObject, argsArray);
            }

            private Object executeAndSpecialize(Rf_rnbinomCall receiverObject, Object[] argsArray) {
                // Specialization runs under the tree lock, so concurrent first calls do not
                // interleave child insertion and field writes.
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();

                final int state = state_;

                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserted into this library first, so the helpers it adopts afterwards hang
                    // from this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Unlike the uncached path, the random-function node and the RNBinom function
                    // here are fresh adopted nodes owned by this cached library.
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction2Node.create()));
                    s1_.function_ = s1_.insertAccessor((RNBinom.RNBinomFunc.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Taken from the receiver's upcall implementation, and adopted only when it
                    // really is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiverObject.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node)(handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is published before the state bit, so a reader that sees bit 0 set
                    // also finds the helpers.
                    execute_cache = s1_;
                    state_ = state | 0b1;
                    // Released before the upcall runs, so the upcall executes without the lock.
                    // Clearing hasLock keeps the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiverObject.execute(argsArray, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Still true only if something threw before the explicit unlock in the try
                    // block.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED before the first execute and MONOMORPHIC after it, because there
                // is only one specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_rnbinomCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2Node node_;
                @Child RNBinom.RNBinomFunc function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to this node's protected insert. The cast
                    // keeps the caller's static type.
                    return ((T) (super.insert(node)));
                }
            }
        }

        @GeneratedBy(Rf_rnbinomCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once per uncached library and shared by all calls through it.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof Rf_rnbinomCall) || ((DynamicDispatchLibrary)Rf_rnbinomCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof Rf_rnbinomCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into a tree, which is why its messages do not assert adoption the
                // way Cached does.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because one instance handles any receiver, with no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverObject_) {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rnbinomCall receiverObject = (Rf_rnbinomCall) receiverObject_;
                return receiverObject.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObject_, Object... argsArray) {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rnbinomCall receiverObject = (Rf_rnbinomCall) receiverObject_;
                // Every call passes shared uncached helpers, including the upcall implementation's
                // uncached exception handler, instead of nodes adopted into a tree.
                return receiverObject.execute(argsArray, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), RNBinom.RNBinomFunc.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverObject.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
