/*
 * Supplies the interop execute protocol for Rf_qnbinomCall objects and registers it once this
 * class is initialized. A cached, node-tree form specializes on the first execute: while holding
 * the node lock it fills one ExecuteData with a RandFunction3_2Node, a QNBinomFunc, two class
 * profiles, two branch profiles and the exception-handling node from the receiver's upCallsImpl,
 * then sets a state bit. Later calls hand those stored helpers to Rf_qnbinomCall.execute directly.
 * An uncached form instead passes uncached helpers on every call and never specializes.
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
import com.oracle.truffle.r.runtime.nmath.distr.QNBinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qnbinomCall.class)
final class Rf_qnbinomCallGen {

    /**
     * Resolved once when the class loads and used only in the accepts assertions, to confirm that
     * an accepted receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_qnbinomCallGen() {
    }

    @GeneratedBy(Rf_qnbinomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties the export to InteropLibrary and the Rf_qnbinomCall class; false marks it as
            // not a default export.
            super(InteropLibrary.class, Rf_qnbinomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qnbinomCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // The assertion runs only with assertions enabled; nothing else about the receiver
            // affects the new instance.
            assert receiver instanceof Rf_qnbinomCall;
            InteropLibrary cached = new Cached();
            return cached;
        }

        @GeneratedBy(Rf_qnbinomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Being volatile, a nonzero value read by another thread guarantees it also sees the
             * holder assigned before it; CompilationFinal lets compiled code fold the value.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion is trivially true for other receiver classes; for Rf_qnbinomCall
                // it demands that no dynamic dispatch class is reported. The result is only the
                // class test.
                assert !(receiver instanceof Rf_qnbinomCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnbinomCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Requires that this instance has been adopted into a node tree; checked only
                // under assertions.
                assert assertAdopted();
                return ((Rf_qnbinomCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qnbinomCall arg0Value = (Rf_qnbinomCall) arg0Value_;
                int state = state_;
                // Fast path: with the bit set and the holder present, the stored helpers go
                // straight to Rf_qnbinomCall.execute without taking the lock.
                if (state != 0) /* Activated execute(Object[]) */ {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Only the first call gets here, so compiled code built on the uninitialized state
                // is invalidated and specialization continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qnbinomCall arg0Value, Object[] arg1Value) {
                // Holding the lock keeps two threads from specializing this library instance at
                // the same moment.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the holder first lets the nodes later inserted into it become part
                    // of this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The reference is looked up only on the first specialization and reused by
                    // the fast path afterwards.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s1_.function_ = QNBinom.QNBinomFunc.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node is adopted into the holder; any other kind is
                    // kept as a plain reference.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The holder is stored before the volatile state write, so any thread that
                    // observes the bit also observes the complete holder.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1 /* add-active execute(Object[]) */;
                    // Unlocking before the call keeps Rf_qnbinomCall.execute, with its logging and
                    // upcall bracketing, from running under the lock; hasLock false prevents a
                    // second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when an exception escaped before the
                    // explicit unlock.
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

            @GeneratedBy(Rf_qnbinomCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal QNBinom.QNBinomFunc function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected insert usable from the enclosing library so it can adopt
                    // nodes under this holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(Rf_qnbinomCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is created and used by every execute on it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnbinomCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnbinomCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qnbinomCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnbinomCall arg0Value = (Rf_qnbinomCall) arg0Value_;
                // Supplies uncached counterparts for each cached parameter of
                // Rf_qnbinomCall.execute, taking the uncached exception handler from the
                // receiver's upCallsImpl on every call.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), QNBinom.QNBinomFunc.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // false stops this instance from being adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this form as serving every call without specialization.
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    static {
        // Registration in the static initializer happens as this class loads, after which library
        // lookups for Rf_qnbinomCall receivers use these exports.
        LibraryExport.register(Rf_qnbinomCall.class, new InteropLibraryExports());
    }

}
