/*
 * Provides the InteropLibrary implementation for Rf_qnfCall receivers, so interop callers can test
 * and invoke them as executables. The Cached variant creates a RandFunction4_2Node, a Qnf
 * function, two class profiles, two branch profiles and the upcall exception handler on the first
 * execute, under the node lock, then reuses them on later calls. The Uncached variant passes
 * shared uncached instances on every call and refuses adoption into a node tree. Both variants
 * hand the argument array and the R context reference to Rf_qnfCall.execute. A single state_ bit
 * marks whether the Cached helpers are ready.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qnf;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qnfCall.class)
final class Rf_qnfCallGen {

    private Rf_qnfCallGen() {
    }

    /**
     * Used only in assertions, to confirm that an accepted receiver exposes no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export for Rf_qnfCall when this class is initialized, so InteropLibrary
        // lookups on such receivers resolve to the variants below.
        LibraryExport.register(Rf_qnfCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qnfCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qnfCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qnfCall;
            // A fresh Uncached per request. Its constructor performs the context lookup.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qnfCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qnfCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until specialization; bit 0b1 means execute_cache holds the helpers. The
             * volatile write of the bit follows the cache assignment, so readers that see the bit
             * see the cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Stored on the first specialization and read by every fast-path call afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Adopted child holding the one set of cached helpers used by execute.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnfCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnfCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Runs only with assertions enabled and checks that this cached library has been
                // adopted into a tree.
                assert assertAdopted();
                return ((Rf_qnfCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qnfCall arg0Value = (Rf_qnfCall) arg0Value_;
                {
                    // The cached helpers are reused only when both the state bit is set and the
                    // cache is non-null.
                    int state = state_;
                    if (state != 0) {
                        ExecuteData s1_ = this.execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // The first call lands here. Compiled code is invalidated before the tree is
                // modified in executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qnfCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization, so concurrent first calls cannot each
                // install their own cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the container before filling it means helpers inserted through
                    // insertAccessor become its children.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // Performs the context lookup only if no reference is stored yet.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction4_2Node.create());
                    s1_.function_ = Qnf.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler is built by the receiver's upcall implementation. It is adopted
                    // only when it is a Node, because the handler interface type alone does not
                    // make it one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Publishing order matters: cache first, then the state bit.
                    this.execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // Unlocking before the upcall keeps the lock held only while the cache is
                    // built. Clearing hasLock stops finally from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Covers the case where building the cache threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED until the single specialization is installed, then MONOMORPHIC.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qnfCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction4_2Node node_;
                @CompilerDirectives.CompilationFinal Qnf function_;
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
                    // Gives the enclosing class access to the protected insert, so it can adopt
                    // helpers into this container.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qnfCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and reused on every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnfCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnfCall;
            }

            @Override
            public boolean isAdoptable() {
                // Shared uncached libraries must never be inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, since it serves any receiver with no cached specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qnfCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnfCall arg0Value = (Rf_qnfCall) arg0Value_;
                // Supplies the shared uncached node, Qnf function, profiles and exception handler
                // on every call, so this path keeps no per-call state.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction4_2NodeGen.getUncached(), Qnf.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
