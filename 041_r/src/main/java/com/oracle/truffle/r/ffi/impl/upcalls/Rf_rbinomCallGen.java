/*
 * Connects Rf_rbinomCall to InteropLibrary and registers that link when the class loads, through
 * the static block at the end. The link offers two library kinds. The cached one builds, on its
 * first execute, the nodes and profiles that Rf_rbinomCall.execute takes: a RandFunction2Node, an
 * Rbinom function, two class profiles, two branch profiles and an exception handler. It keeps them
 * for later calls. The uncached one passes shared uncached instances on every call and keeps no
 * state. Both kinds accept a receiver only by its type and delegate the actual work to the
 * receiver's execute.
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
import com.oracle.truffle.r.runtime.nmath.distr.Rbinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rbinomCall.class)
final class Rf_rbinomCallGen {

    private Rf_rbinomCallGen() {
    }

    /**
     * Tells the library machinery how to build cached and uncached InteropLibrary instances for
     * receivers of type Rf_rbinomCall.
     */
    @GeneratedBy(Rf_rbinomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rbinomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rbinomCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rbinomCall;
            return new Cached();
        }

        /**
         * Specializing library with a single specialization. It starts empty, fills execute_cache
         * on the first execute, and reuses that cache from then on.
         */
        @GeneratedBy(Rf_rbinomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is filled. The field is volatile for readers on
             * other threads, and compilation-final so compiled code treats it as a constant until
             * invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once, during the first specialization, and then reused by every fast-path
             * execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_rbinomCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rbinomCall call = ((Rf_rbinomCall) receiver);
                int state = state_;
                // Fast path: it needs both a nonzero state and a non-null cache before it can
                // delegate straight to the receiver with the stored nodes and profiles.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        return call.execute(arguments, truffleRLanguageContextReference__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidation drops any compiled code that assumed the uninitialized state before
                // the node changes its shape.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            /**
             * Builds a new ExecuteData while holding the library lock, publishes it, and then runs
             * the call with the new objects.
             */
            private Object executeAndSpecialize(Rf_rbinomCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Inserting the holder first adopts it as a child, so the nodes later inserted
                    // into it get a parent in this tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2Node.create());
                    s1_.function_ = s1_.insertAccessor(Rbinom.create());
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    // The handler comes from the receiver's upcall implementation and is typed as
                    // an interface. It is adopted only if it is actually a Node, but it is stored
                    // in either case.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set. A reader that sees bit 0
                    // then finds a filled cache.
                    this.execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs, so the call itself does not
                    // hold it. Clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, truffleRLanguageContextReference__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if something before the release threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance depends on the receiver's type alone. The assertion checks that such
                // a receiver does not also declare dynamic dispatch.
                assert (!(receiver instanceof Rf_rbinomCall) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null)) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rbinomCall;
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization, then MONOMORPHIC, since
                // only one specialization exists.
                int state = state_;
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_rbinomCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2Node node_;
                @Node.Child Rbinom function_;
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
                    // Exposes Node's protected insert to the enclosing Cached, which fills the
                    // fields from outside this class.
                    return super.insert(node);
                }
            }
        }

        /**
         * Stateless library that can be used from any caller. Each message sits behind a
         * TruffleBoundary and is not partially evaluated.
         */
        @GeneratedBy(Rf_rbinomCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, when this instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rbinomCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rbinomCall call = ((Rf_rbinomCall) receiver);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                // Every call passes uncached instances in the same argument order as the cached
                // path, so the receiver's execute sees the same signature either way.
                return call.execute(arguments, truffleRLanguageContextReference__, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), Rbinom.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert (!(receiver instanceof Rf_rbinomCall) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null)) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rbinomCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always reported as MEGAMORPHIC, because it serves every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Used only inside the accepts assertions, to check that the receiver declares no dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, which makes the export findable for Rf_rbinomCall.
        LibraryExport.register(Rf_rbinomCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }
}
