/*
 * Supplies the interop execute protocol for Rf_qnbetaCall objects in two forms, a cached one that
 * lives in a node tree and an uncached one for callers outside it, and registers both when this
 * class is initialized. The cached form specializes on its first execute. Under the node lock it
 * builds one ExecuteData holding a RandFunction4_2Node, a QNBeta function, class and branch
 * profiles and an exception-handling node, then sets a state bit so later calls reuse that holder.
 * The uncached form passes uncached equivalents of the same helpers on every call. Both forms end
 * by calling the receiver's own execute with those helpers.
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
import com.oracle.truffle.r.runtime.nmath.distr.QNBeta;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qnbetaCall.class)
final class Rf_qnbetaCallGen {

    /**
     * Resolved once when the class loads and used only inside the accepts assertions, to check
     * that an accepted receiver reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_qnbetaCallGen() {
    }

    @GeneratedBy(Rf_qnbetaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and the Rf_qnbetaCall receiver class; false
            // marks it as not a default export.
            super(InteropLibrary.class, Rf_qnbetaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only with assertions on; the instance built does not depend on the receiver
            // beyond its class.
            assert receiver instanceof Rf_qnbetaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qnbetaCall;
            InteropLibrary cached = new Cached();
            return cached;
        }

        @GeneratedBy(Rf_qnbetaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Volatile, so a thread that reads a nonzero state also sees the cache written just
             * before it; CompilationFinal lets compiled code read it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion holds for any receiver that is not an Rf_qnbetaCall; for one that
                // is, the dynamic dispatch library must report no dispatch class. Acceptance
                // itself is only the class test.
                assert !(receiver instanceof Rf_qnbetaCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnbetaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached instance must already be adopted into a node tree before use; this is
                // checked only with assertions enabled.
                assert assertAdopted();
                return ((Rf_qnbetaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qnbetaCall arg0Value = (Rf_qnbetaCall) arg0Value_;
                int state = state_;
                // Fast path: once specialized and with the holder present, the call goes straight
                // to the receiver with the stored helpers and context reference, without locking.
                if (state != 0) /* Activated execute(Object[]) */ {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means no specialization exists yet, so compiled code that assumed
                // the uninitialized state is discarded before specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qnbetaCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization against other threads that use the same
                // library instance.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new holder as a child of this library node, so the nodes
                    // it later adopts join the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only once and kept in a field, where the
                    // fast path reads it.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction4_2Node.create());
                    s1_.function_ = QNBeta.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is itself a Node; otherwise
                    // it is simply stored.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The holder is assigned before the state bit, and the bit is written through
                    // the volatile field, so a thread that reads the set bit also finds the filled
                    // holder.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1 /* add-active execute(Object[]) */;
                    // The lock is released before the upcall, so the receiver's execute never runs
                    // while holding it; clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when something threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qnbetaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction4_2Node node_;
                @CompilerDirectives.CompilationFinal QNBeta function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes under
                    // this holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder out of cost reporting; the enclosing library reports
                    // the cost.
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(Rf_qnbetaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and shared by every execute on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnbetaCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnbetaCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qnbetaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnbetaCall arg0Value = (Rf_qnbetaCall) arg0Value_;
                // The last argument is fetched from the receiver's upCallsImpl on each call, using
                // its uncached exception handler.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction4_2NodeGen.getUncached(), QNBeta.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance from being inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this form serves any call without specializing.
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    static {
        // Registering in the static initializer makes the exports known once this class is loaded,
        // so library lookups for Rf_qnbetaCall receivers find them.
        LibraryExport.register(Rf_qnbetaCall.class, new InteropLibraryExports());
    }

}
