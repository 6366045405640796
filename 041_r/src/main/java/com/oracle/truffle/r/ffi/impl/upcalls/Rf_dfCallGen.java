/*
 * Implements `InteropLibrary` for `Rf_dfCall`'s exported `isExecutable` and `execute` messages,
 * and registers both variants for that class when this holder class is initialized. The cached
 * variant builds one `ExecuteData` node under the library lock on its first `execute`. That node
 * holds the rand-function node, the `Df` instance, the profiles and the exception node. Later
 * calls reuse it once bit 0 of `state_` is set. The uncached variant passes uncached singletons on
 * every call behind a `TruffleBoundary`. Both variants accept any `Rf_dfCall` and delegate the
 * real work to `Rf_dfCall.execute`.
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
import com.oracle.truffle.r.runtime.nmath.distr.Df;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dfCall.class)
final class Rf_dfCallGen {

    /**
     * Resolved once and used only inside assertions, to check that an accepted receiver declares
     * no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_dfCallGen() {
    }

    static {
        // Registers the export so that `InteropLibrary` lookups on an `Rf_dfCall` receiver reach
        // the `Cached` and `Uncached` factories below.
        LibraryExport.register(Rf_dfCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dfCall.class)
    @SuppressWarnings("javadoc")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dfCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factories ignore the receiver beyond this type check. Per-call values come from
            // the library's cache or from the receiver's `upCallsImpl`.
            assert receiver instanceof Rf_dfCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dfCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dfCall.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until the first `execute` specializes; after that, bit 0 marks
             * `execute_cache` as filled. The field is volatile, so a thread that reads the bit
             * also sees the cache stored before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and reused by every later call of this library
             * instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Child node that groups every cached `execute` parameter, so that they are adopted
             * into this library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dfCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The receiver instance is not cached. Any `Rf_dfCall` is accepted, so one cached
                // library can serve many upcall objects.
                return receiver instanceof Rf_dfCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dfCall receiverAsserted = (Rf_dfCall) receiver;
                return receiverAsserted.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dfCall arg0Value = (Rf_dfCall) arg0Value_;

                // Fast path: reads the state once and uses the cache only when both the state bit
                // and the cache reference are set.
                int state = state_;
                if (state != 0) {
                    ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> contextRef = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef;
                        ctxRef = contextRef;
                        // `arg1Value` is the interop argument array and becomes the `arguments`
                        // parameter of `Rf_dfCall.execute`.
                        return arg0Value.execute(arg1Value, ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);

                    }
                }
                // Invalidates compiled code that relied on the uninitialized state before
                // specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_dfCall arg0Value, Object[] arg1Value) {
                // `hasLock` tells the finally block whether it still has to release the lock,
                // because the lock is released early, before the upcall runs.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef;
                    // Inserting the holder adopts it as a child of this library, which lets its
                    // own children be adopted in turn.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        // Looked up only when no earlier specialization has stored it.
                        truffleRLanguageContextReference_ = contextRef = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    // `insertAccessor` adopts the node under the holder, so it joins the tree with
                    // a parent.
                    s0_.node_ = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_1Node) (RandFunctionsNodes.RandFunction3_1Node.create()));
                    s0_.function_ = Df.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // Built from this receiver's `upCallsImpl`. It is adopted only when it is a
                    // `Node`, because the handler type is not declared as one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is set, and the fast path checks
                    // for a non-null cache as well as the bit.
                    execute_cache = s0_;
                    state_ = state = state | 0b1;
                    // The upcall runs without the lock. Clearing `hasLock` stops the finally block
                    // from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_,
                                    s0_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if something threw before the early unlock, for
                    // example one of the create calls above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports `UNINITIALIZED` before the first specialization and `MONOMORPHIC` after
                // it, since only one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Holds the cached values of the single specialization. Each field is either
             * `CompilationFinal` or a child, so compiled code treats the values as constants once
             * they are filled.
             */
            @GeneratedBy(Rf_dfCall.class)
            @SuppressWarnings("javadoc")
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal Df function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // `NONE` keeps this holder out of cost reports; the enclosing library's
                    // `getCost` reports the specialization state.
                    return NodeCost.NONE;
                }

                @SuppressWarnings({"unchecked", "unused"})
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        /**
         * Holds no per-call state apart from the context reference. Every call obtains the
         * uncached variant of each helper.
         */
        @GeneratedBy(Rf_dfCall.class)
        @SuppressWarnings("javadoc")
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once at construction and shared by all calls through this instance.
             */
            private final com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dfCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dfCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so a single instance can be used without being inserted into any
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // `MEGAMORPHIC` reflects that this variant serves any `Rf_dfCall` without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dfCall receiverAsserted = (Rf_dfCall) receiver;
                return receiverAsserted.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                Rf_dfCall arg0Value = (Rf_dfCall) arg0Value_;
                com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef = truffleRLanguageContextReference_;
                // Passes an uncached instance for each cached parameter of `Rf_dfCall.execute`,
                // including the receiver's uncached exception handler.
                return arg0Value.execute(arg1Value, ctxRef, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), Df.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
