/*
 * Registers the InteropLibrary export for Rf_rchisqCall and provides two implementations, Cached
 * and Uncached, both accepting only Rf_rchisqCall receivers and forwarding isExecutable and
 * execute to them. Cached is a node that starts with state_ zero. Its first execute takes a slow
 * path under the library lock, builds an ExecuteData child holding every helper node and profile
 * that execute needs, and sets bit 0 of state_. Later calls reuse that cache directly. Uncached
 * keeps only a context reference and passes shared uncached helpers on every call.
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rchisqCall.class)
final class Rf_rchisqCallGen {

    /**
     * Used only inside assertions, to check that accepted receivers do not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration at class initialization makes this export available to library lookups for
        // Rf_rchisqCall receivers.
        LibraryExport.register(Rf_rchisqCall.class, new InteropLibraryExports());
    }

    private Rf_rchisqCallGen() {
    }

    @GeneratedBy(Rf_rchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and the Rf_rchisqCall receiver class.
            super(InteropLibrary.class, Rf_rchisqCall.class, false);
        }

        /**
         * The receiver is only checked by assertion in both factories. A Cached instance later
         * takes upCallsImpl from the first receiver it executes.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rchisqCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rchisqCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means uninitialized and bit 0 means execute_cache is filled. Being
             * CompilationFinal, compiled code folds it as a constant, so changing it needs the
             * invalidation at the slow-path entry.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_;
            /**
             * Resolved on the first specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the per-call helpers; inserting it adopts them into this library node's tree.
             */
            @Node.Child private  ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is by class alone; the assertion additionally rejects receivers that
                // declare dynamic dispatch.
                assert !(receiver instanceof Rf_rchisqCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rchisqCall;
            }

            @Override
            public  boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_rchisqCall) arg0).isExecutable();
            }

            @Override
            public  Object execute(Object arg0, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rchisqCall call = (Rf_rchisqCall) arg0;
                int state0_ = state_;
                // Fast path needs both the state bit and a non-null cache; otherwise execution
                // falls through to specialization.
                if (state0_ != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        return call.execute(args, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Deoptimizes and invalidates compiled code, since CompilationFinal fields are
                // about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, args);
            }

            private  Object executeAndSpecialize(Rf_rchisqCall call, Object[] args) {
                // Specialization runs under the library lock so cache fields are written by one
                // thread at a time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state0_ = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    {
                        // ExecuteData is adopted as this node's child first, so helpers inserted
                        // into it join the same tree.
                        ExecuteData s0_ = super.insert(new ExecuteData());
                        TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        if (contextRef == null) {
                            truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = contextRef;
                        s0_.node_ = s0_.insertAccessor(RandFunctionsNodes.RandFunction1Node.create());
                        s0_.function_ = s0_.insertAccessor(Chisq.RChisq.create());
                        s0_.upCallProfile_ = ValueProfile.createClassProfile();
                        s0_.ctxProfile_ = ValueProfile.createClassProfile();
                        s0_.controlFlowExBranch_ = BranchProfile.create();
                        s0_.errorExBranch_ = BranchProfile.create();
                        // The handler comes from the receiver's upCallsImpl and is adopted as a
                        // child only if it is a Node; otherwise it is kept as a plain reference.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode instanceof Node) {
                            s0_.insertAccessor(((Node) handleExceptionNode));
                        }
                        s0_.handleExceptionNode_ = handleExceptionNode;
                        // The cache is stored before bit 0 is set, so a reader that sees the bit
                        // also finds the cache; the fast path checks for null as well.
                        execute_cache = s0_;
                        state_ = state0_ = state0_ | 0b1;
                        // The lock is released before the call runs, so the upcall itself never
                        // executes under it; hasLock tells the finally block no unlock remains.
                        lock.unlock();
                        hasLock = false;
                        return call.execute(args, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                } finally {
                    // Reached with the lock still held only when building the cache threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED before the first execute, MONOMORPHIC afterwards because there is
                // a single specialization.
                int state0_ = state_;
                if (state0_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_rchisqCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction1Node node_;
                @Node.Child Chisq.RChisq function_;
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
                    // Node.insert is protected, so this accessor lets the enclosing library node
                    // adopt children into the holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_rchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Resolved once at construction and reused by every execute.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rchisqCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rchisqCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it cannot be inserted as a child into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because no receiver-specific state is ever cached.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public  boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rchisqCall) arg0).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public  Object execute(Object arg0, Object... args) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rchisqCall call = (Rf_rchisqCall) arg0;
                // Passes getUncached instances for every cached parameter, including the
                // receiver's uncached exception handler named in that parameter's uncached
                // expression.
                return call.execute(args, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction1NodeGen.getUncached(), Chisq.RChisq.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
