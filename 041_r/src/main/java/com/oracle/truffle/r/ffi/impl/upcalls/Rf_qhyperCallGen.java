/*
 * Registers an InteropLibrary export for Rf_qhyperCall objects so that the interop isExecutable
 * and execute messages reach that class's own methods. The static block passes an
 * InteropLibraryExports instance to LibraryExport.register, which then supplies either a Cached
 * library or an Uncached library. The Cached library specializes once and keeps its helper nodes
 * and profiles in an ExecuteData child. The Uncached library passes shared uncached helpers on
 * every call. In the cached path the first execute takes the lock, builds ExecuteData, stores it
 * in execute_cache, sets bit 0 of state_ and then calls the receiver; later calls go straight to
 * the receiver with the stored helpers.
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
import com.oracle.truffle.r.runtime.nmath.distr.QHyper;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qhyperCall.class)
@SuppressWarnings("unused")
final class Rf_qhyperCallGen {

    /**
     * Resolved once, when the class loads, and used only inside the accepts assertions, to check
     * that no Rf_qhyperCall receiver also declares dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialisation, so InteropLibrary lookups on Rf_qhyperCall receivers
        // resolve to the Cached and Uncached variants below.
        LibraryExport.register(Rf_qhyperCall.class, new InteropLibraryExports());
    }

    private Rf_qhyperCallGen() {
    }

    @GeneratedBy(Rf_qhyperCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion only checks that the factory is asked for the receiver type it was
            // registered for; the receiver is not otherwise used, since Uncached keeps no
            // per-receiver data.
            assert receiver instanceof Rf_qhyperCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qhyperCall;
            // Each new cached library starts with state_ at 0 and no ExecuteData; its first
            // execute call fills both.
            return new Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qhyperCall.class, false);
        }

        @GeneratedBy(Rf_qhyperCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute has been specialized and execute_cache holds its helpers.
             * The field is volatile, so a thread that reads a non-zero state also sees the cache
             * written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Stays null until the first specialization looks it up; after that it is reused by
             * every fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_qhyperCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only Rf_qhyperCall instances are served; any other receiver makes accepts return
                // false.
                return arg0Value instanceof Rf_qhyperCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries keep per-call-site state, so they are expected to be adopted
                // into a node tree before use; the assertion checks this.
                assert assertAdopted();
                return ((Rf_qhyperCall) arg0Value).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qhyperCall arg0Value = (Rf_qhyperCall) arg0Value_;
                {
                    int state = state_;
                    // Fast path: once bit 0 is set, the stored helpers and context reference are
                    // handed straight to the receiver's execute.
                    if (state != 0) /* Activated execute(Object, Object[]) */ {
                        InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                        // Checked separately because state_ and execute_cache are two fields read
                        // here without the lock.
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // Reaching this line means no specialization exists yet. Compiled code is
                // invalidated, so it is rebuilt once the cache has been filled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qhyperCall arg0Value, Object[] arg1Value) {
                // The lock serialises specialization of this library node across threads; hasLock
                // tracks whether the finally block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        // insert adopts the new holder under this library, which must happen
                        // before its own children can be inserted below it.
                        InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__1 == null) {
                            // Stored in the field so that later fast-path calls reuse it without
                            // another lookup.
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                        s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction4_2Node.create());
                        s1_.function_ = QHyper.create();
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // The exception handler comes from the receiver's upCallsImpl, so the
                        // cache holds the handler built from the first receiver that specialized
                        // this node.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // The handler is adopted into the tree only when it is a Node; the field
                        // is assigned in either case.
                        if ((handleExceptionNode__ instanceof Node)) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is written before the volatile state write, so any reader that
                        // sees bit 0 also finds the filled ExecuteData.
                        execute_cache = s1_;
                        state = state | 0b1 /* add active specialization execute(Object, Object[]) */;
                        state_ = state;
                        {
                            // The lock is released before calling the receiver, so the call itself
                            // runs unlocked; clearing hasLock stops the finally block from
                            // unlocking a second time.
                            lock.unlock();
                            hasLock = false;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // There is one specialization, so the cost is UNINITIALIZED until the first
                // execute sets bit 0 and MONOMORPHIC after that.
                if ((state & 0b1) == 0 /* is-not execute(Object, Object[]) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qhyperCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction4_2Node node_;
                @CompilerDirectives.CompilationFinal QHyper function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE, so this holder adds nothing to the cost reported for the tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert, so the enclosing library can adopt
                    // children under this holder.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(Rf_qhyperCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the Uncached library is created, and then shared by every call
             * it serves.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Uncached methods are marked as boundaries, so compiled code calls them instead of
             * inlining them.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_qhyperCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof Rf_qhyperCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable: a single instance serves many call sites and keeps no per-site
                // state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qhyperCall) arg0Value).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qhyperCall arg0Value = (Rf_qhyperCall) arg0Value_;
                // Each call passes the uncached singletons for the node, function and profiles,
                // plus the receiver's own uncached exception handler, so no profiling state builds
                // up.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction4_2NodeGen.getUncached(), QHyper.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }
}
