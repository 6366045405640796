/*
 * Registers an InteropLibrary export for Rf_qlnormCall, routing the isExecutable and execute
 * messages to that class. The static block registers InteropLibraryExports, which creates either a
 * Cached or an Uncached library. The Cached variant fills an ExecuteData holder on its first
 * execute call, under a lock: a RandFunction3_2Node, a LogNormal.QLNorm, two class profiles, two
 * branch profiles and an exception handler. It then reuses that holder on later calls. The
 * Uncached variant hands uncached singletons to Rf_qlnormCall.execute on every call.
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
import com.oracle.truffle.r.runtime.nmath.distr.LogNormal;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qlnormCall.class)
@SuppressWarnings("unused")
final class Rf_qlnormCallGen {

    /**
     * Used only by the accepts assertions, to confirm that Rf_qlnormCall receivers do not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration at class initialisation lets InteropLibrary resolve Rf_qlnormCall receivers
        // to the two variants below.
        LibraryExport.register(Rf_qlnormCall.class, new InteropLibraryExports());
    }

    private Rf_qlnormCallGen() {
    }

    @GeneratedBy(Rf_qlnormCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only the receiver's type is checked; Uncached holds no per-receiver fields.
            assert receiver instanceof Rf_qlnormCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qlnormCall;
            // A new cached library has state_ 0 and a null execute_cache until its first execute
            // call.
            return new Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qlnormCall.class, false);
        }

        @GeneratedBy(Rf_qlnormCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks the execute specialization as active. Because the field is volatile,
             * reading it as non-zero guarantees the earlier write of execute_cache is visible.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily in executeAndSpecialize and kept for the fast path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_qlnormCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any receiver other than an Rf_qlnormCall is rejected.
                return arg0Value instanceof Rf_qlnormCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // The assertion checks that this per-site library has been adopted into a node
                // tree before use.
                assert assertAdopted();
                return ((Rf_qlnormCall) arg0Value).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qlnormCall arg0Value = (Rf_qlnormCall) arg0Value_;
                {
                    int state = state_;
                    // Fast path: with bit 0 set, the cached helpers go straight to
                    // Rf_qlnormCall.execute, which checks for five arguments, converts them and
                    // calls the node.
                    if (state != 0) /* Activated execute(Object, Object[]) */ {
                        InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                        // Null-checked as well, since state_ and execute_cache are read as two
                        // separate fields outside the lock.
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // No specialization exists yet, so compiled code is invalidated before the slow
                // path builds one.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qlnormCall arg0Value, Object[] arg1Value) {
                // Only one thread at a time fills the cache for this node. hasLock records whether
                // finally still has to release the lock.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        // Adopting the holder first gives its later insertAccessor calls a parent
                        // to attach to.
                        InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__1 == null) {
                            // The context reference is assigned to the field and to the local in
                            // one step, so both the slow path and later fast calls use the same
                            // reference.
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                        s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                        s1_.function_ = LogNormal.QLNorm.create();
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // Taken from the receiver's upCallsImpl. The handler built for the first
                        // receiver is therefore the one kept in the cache.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // Adopted only if the handler is a Node; the field is assigned either way.
                        if ((handleExceptionNode__ instanceof Node)) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // execute_cache is assigned before the volatile state_ write, so a
                        // fast-path reader never sees bit 0 with an empty cache.
                        execute_cache = s1_;
                        state = state | 0b1 /* add active specialization execute(Object, Object[]) */;
                        state_ = state;
                        {
                            // The receiver is called after the lock is released. Setting hasLock
                            // to false keeps finally from releasing the lock again.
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
                // A single specialization means two costs: UNINITIALIZED before bit 0 is set,
                // MONOMORPHIC after.
                if ((state & 0b1) == 0 /* is-not execute(Object, Object[]) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qlnormCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal LogNormal.QLNorm function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder does not change the cost shown for the tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Widens access to the protected Node.insert for use by the enclosing library.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(Rf_qlnormCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Obtained once per Uncached instance and passed on every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Boundary methods are called from compiled code, not inlined into it.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof Rf_qlnormCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof Rf_qlnormCall;
            }

            @Override
            public boolean isAdoptable() {
                // A single shared instance serves all call sites, so it is never adopted into a
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, because it handles any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qlnormCall) arg0Value).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qlnormCall arg0Value = (Rf_qlnormCall) arg0Value_;
                // The uncached node, QLNorm, profiles and handler are passed fresh on each call,
                // so no profiling state builds up between calls.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), LogNormal.QLNorm.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }
}
