/*
 * Registers an InteropLibrary export for Rf_pexpCall at class initialization, so native-facing
 * callers can execute it through interop. Cached specializes once under the library lock. It
 * creates a RandFunction2_2Node, an Exp.PExp, profiles and an exception handler, stores them in
 * one holder node and reuses them afterwards. Uncached hands the receiver uncached equivalents on
 * every call. In both variants execute delegates to Rf_pexpCall.execute with the context reference
 * and these helpers, in the order that method declares its parameters.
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
import com.oracle.truffle.r.runtime.nmath.distr.Exp;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pexpCall.class)
final class Rf_pexpCallGen {

    /**
     * Used only in assertions, to confirm that an accepted receiver does not resolve to a
     * dynamic-dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this class is initialized, tying the export object to the Rf_pexpCall
        // receiver class.
        LibraryExport.register(Rf_pexpCall.class, new InteropLibraryExports());
    }

    private Rf_pexpCallGen() {
    }

    @GeneratedBy(Rf_pexpCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this as the export for Rf_pexpCall itself, not a default export
            // for unrelated receivers.
            super(InteropLibrary.class, Rf_pexpCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pexpCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pexpCall;
            return new Cached();
        }

        /**
         * Adoptable variant: the first execute builds the helpers and later calls reuse them, so
         * after one call getCost reports MONOMORPHIC.
         */
        @GeneratedBy(Rf_pexpCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first specialization sets bit 0. It is volatile so the cache write
             * that precedes the bit is visible to threads reading it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Stays null until executeAndSpecialize fills it; read on every fast-path call.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pexpCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pexpCall;
            }

            @Override
            public boolean isExecutable(Object origReceiver) {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances must be adopted into a node tree before use; this is checked
                // only when assertions are enabled.
                assert assertAdopted();
                Rf_pexpCall receiver = (Rf_pexpCall) origReceiver;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object origReceiver, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pexpCall receiver = (Rf_pexpCall) origReceiver;
                int state_0 = state_;
                // Both checks must pass before the cached helpers are used; otherwise control
                // falls to the slow path below.
                if (state_0 != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(argumentsArray, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that assumed no cache, because the slow path is about
                // to change this node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, argumentsArray);
            }

            private Object executeAndSpecialize(Rf_pexpCall receiver, Object[] argumentsArray) {
                // The lock keeps concurrent first calls from inserting child nodes into this
                // library at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state;
                try {
                    state = this.state_;
                    // Adopting the holder first lets the helpers inserted into it become part of
                    // the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    ctxRef__ = this.truffleRLanguageContextReference_;
                    if (ctxRef__ == null) {
                        // The context reference is looked up only when none was stored yet.
                        this.truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    // Exp.PExp is kept in a compilation-final field rather than adopted as a
                    // child, unlike the RandFunction2_2Node above.
                    s1_.function_ = Exp.PExp.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is declared through an interface, so it is adopted only when the
                    // object really is a Node.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // Publishing order matters: cache first, then the volatile state bit, so the
                    // fast path never sees the bit without the cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // Released before delegating, so the upcall runs without the lock; clearing
                    // hasLock prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(argumentsArray, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Only reached with the lock held when setup threw before the unlock, leaving
                    // state_ unchanged and the exception propagating.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = state_;
                // A zero state means no call has specialized this instance yet.
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_pexpCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2_2Node node_;
                /**
                 * Compilation-final rather than a child, so the function object is treated as a
                 * constant in compiled code but is not adopted.
                 */
                @CompilerDirectives.CompilationFinal Exp.PExp function_;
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

                <T extends Node> T insertAccessor(T nodeToAdopt) {
                    // Makes Node.insert callable from the enclosing library so children can be
                    // adopted into this holder.
                    return super.insert(nodeToAdopt);
                }

            }
        }

        @GeneratedBy(Rf_pexpCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fixed when this instance is constructed and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pexpCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pexpCall;
            }

            @Override
            public boolean isAdoptable() {
                // Tells the library machinery never to insert this instance into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because one instance handles any accepted receiver without
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object origReceiver) {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pexpCall receiver = (Rf_pexpCall) origReceiver;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object origReceiver, Object... argumentsArray) {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pexpCall receiver = (Rf_pexpCall) origReceiver;
                // The uncached node comes from RandFunctionsNodesFactory, while the uncached PExp
                // and the exception handler come from their own types and from the receiver's
                // upCallsImpl.
                return receiver.execute(argumentsArray,
                        truffleRLanguageContextReference_,
                        RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(),
                        Exp.PExp.getUncached(),
                        ValueProfile.getUncached(),
                        ValueProfile.getUncached(),
                        BranchProfile.getUncached(),
                        BranchProfile.getUncached(),
                        receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
