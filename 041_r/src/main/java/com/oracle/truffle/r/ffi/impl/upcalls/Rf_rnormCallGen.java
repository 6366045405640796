/*
 * Wires an Rf_rnormCall object into InteropLibrary so that it answers isExecutable and execute. A
 * cached library, adopted into a node tree, builds one set of helpers on its first execute and
 * reuses it afterwards. An uncached library fetches shared uncached instances on each call. Either
 * way, the receiver's own execute gets the argument array, a context reference to the R language,
 * a RandFunction2Node, an Rnorm node, two class profiles, two branch profiles and an up-call
 * exception handler.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Rnorm;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rnormCall.class)
final class Rf_rnormCallGen {

    /**
     * Used only inside the accepts assertions, to check that a receiver does not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialisation, so InteropLibrary lookups for Rf_rnormCall receivers find
        // the Cached and Uncached implementations below.
        LibraryExport.register(Rf_rnormCall.class, new InteropLibraryExports());
    }

    /**
     * Never instantiated; only static members and nested types are used.
     */
    private Rf_rnormCallGen() {
    }

    @GeneratedBy(Rf_rnormCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag makes this an export tied to Rf_rnormCall, not a default export for
            // all receivers.
            super(InteropLibrary.class, Rf_rnormCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // No per-receiver state is kept, so a fresh uncached library is returned after this
            // assertion.
            assert receiver instanceof Rf_rnormCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rnormCall;
            // A new cached library begins with state_ at zero and no cache; its first execute
            // fills both.
            return new Cached();
        }

        @GeneratedBy(Rf_rnormCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 records that execute_cache is filled. Writes happen under the lock and reads
             * without it, hence volatile.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Set at most once, during specialization, and then reused on every fast-path call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The single shared set of helper nodes and profiles; null before the first execute.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Fails if an Rf_rnormCall also answers dynamic dispatch, since this export is
                // bound to the class itself.
                assert !(receiver instanceof Rf_rnormCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rnormCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be adopted into a node tree, because it inserts
                // children under itself.
                assert assertAdopted();
                return ((Rf_rnormCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rnormCall arg0Value = (Rf_rnormCall) arg0Value_;
                // Fast path: with bit 0 set, the stored helpers are used without taking the lock.
                // The cache is still checked for null first.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Nothing usable is cached at this point. Dependent compiled code is invalidated
                // and specialization continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_rnormCall arg0Value, Object[] arg1Value) {
                // Holding the tree's lock keeps concurrent specializations from inserting children
                // at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder node is inserted first, so the helpers inserted into it become
                    // part of this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // Only the first specialization performs the context lookup; later ones reuse
                    // the stored reference.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2Node.create());
                    s1_.function_ = s1_.insertAccessor(Rnorm.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node is adopted as a child; any other handler is
                    // just stored.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Writing the cache before the state bit means a reader that observes bit 0
                    // also finds the cache filled.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1;
                    // The lock is dropped before the up-call runs, so the call proceeds unlocked.
                    // Clearing hasLock keeps the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Covers a failure while building the cache, when the explicit unlock above
                    // was never reached.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED while bit 0 is clear and MONOMORPHIC once it is set, since there
                // is a single specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Node that bundles the cached helpers, so they are adopted together and installed
             * with one field write.
             */
            @GeneratedBy(Rf_rnormCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2Node node_;
                @Node.Child Rnorm function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // As a pure holder it contributes no cost of its own.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert usable from the enclosing library and
                    // returns the same node, so each helper is adopted and assigned in one step.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_rnormCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this uncached library is created, and passed to every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rnormCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rnormCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are shared and never become part of a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, because this library serves any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Kept out of compiled code by the boundary, like the other uncached messages.
             */
            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rnormCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rnormCall arg0Value = (Rf_rnormCall) arg0Value_;
                // The shared uncached helpers are fetched on every call rather than stored. The
                // exception handler comes from the receiver's upCallsImpl.
                RandFunctionsNodes.RandFunction2Node node__ = RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached();
                Rnorm function__ = Rnorm.getUncached();
                ValueProfile upCallProfile__ = ValueProfile.getUncached();
                ValueProfile ctxProfile__ = ValueProfile.getUncached();
                BranchProfile controlFlowExBranch__ = BranchProfile.getUncached();
                BranchProfile errorExBranch__ = BranchProfile.getUncached();
                HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode();
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, node__, function__, upCallProfile__, ctxProfile__, controlFlowExBranch__, errorExBranch__, handleExceptionNode__);
            }
        }
    }
}
