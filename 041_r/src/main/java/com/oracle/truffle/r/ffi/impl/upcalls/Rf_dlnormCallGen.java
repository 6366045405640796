/*
 * Registers an InteropLibrary implementation for Rf_dlnormCall receivers, so interop callers can
 * check executability and run the upcall. On class load an InteropLibraryExports instance is given
 * to LibraryExport, which creates either an Uncached library or a Cached one. The Uncached library
 * passes uncached helpers, including RandFunction3_1NodeGen and LogNormal.DLNorm, on every call.
 * The Cached library builds the node, the DLNorm function object, two class profiles, two branch
 * profiles and the exception handler once, stores them in an ExecuteData child, and sets bit 0 of
 * state_. Later calls pass the stored helpers to receiver.execute in the order of its nine
 * parameters.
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

// @formatter:off
// Checkstyle: stop
@GeneratedBy(Rf_dlnormCall.class)
final class Rf_dlnormCallGen {

    /**
     * Holds only static members, so the private constructor prevents instances.
     */
    private Rf_dlnormCallGen() {
    }

    /**
     * Serves only the accepts assertions, which check that an Rf_dlnormCall receiver names no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> INTERNAL_LIBRARY_DISPATCH_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded. Without it, InteropLibrary lookups for Rf_dlnormCall
        // would not find these implementations.
        LibraryExport.register(Rf_dlnormCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dlnormCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dlnormCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only Rf_dlnormCall receivers may be passed here; the check runs only when assertions
            // are enabled.
            assert receiver instanceof Rf_dlnormCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_dlnormCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dlnormCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and shared by all calls through this library.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dlnormCall) || (((DynamicDispatchLibrary) INTERNAL_LIBRARY_DISPATCH_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dlnormCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dlnormCall receiver = (Rf_dlnormCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dlnormCall receiver = (Rf_dlnormCall) receiver_;
                // The helpers must follow the execute parameter order: context reference,
                // RandFunction3_1Node, DLNorm function, upcall profile, context profile,
                // control-flow branch, error branch, exception handler.
                return receiver.execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), LogNormal.DLNorm.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // The shared uncached library must never be adopted as a child of a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports the generic cost, since every call uses uncached helpers.
                return NodeCost.MEGAMORPHIC;
            }

        }

        @GeneratedBy(Rf_dlnormCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until executeAndSpecialize installs the helpers.
             */
            @Node.Child private ExecuteData execute_cache;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0 is set once execute_cache holds ready helpers. It is volatile so the write
             * made under the lock is visible to other threads, and compilation-final so compiled
             * code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dlnormCall) || (((DynamicDispatchLibrary) INTERNAL_LIBRARY_DISPATCH_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dlnormCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use.
                assert assertAdopted();
                Rf_dlnormCall receiver = (Rf_dlnormCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dlnormCall receiver = (Rf_dlnormCall) receiver_;
                // Takes local copies of state_ and execute_cache, so a concurrent specialization
                // cannot change them between the check and the call.
                int state = state_;
                ExecuteData s1_ = execute_cache;
                // The fast path needs both the bit and a non-null cache; because only bit 0 is
                // used, the two state tests agree.
                if (state != 0 /* is-active execute(Object[],ContextReference<RContext>,RandFunction3_1Node,DLNorm,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */ && s1_ != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    if ((state & 0b1) != 0 /* is-active execute(Object[],ContextReference<RContext>,RandFunction3_1Node,DLNorm,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */) {
                        return receiver.execute(arguments, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code before the slow path changes state_, so recompiled
                // code sees the new cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(Rf_dlnormCall receiver, Object[] arguments) {
                // Only one thread at a time may build the cache for this node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A fresh ExecuteData is inserted on every run, so if two threads both reach
                    // this method before the bit is set, the later one replaces the earlier cache.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // The context reference is filled only on the first run and reused
                        // afterwards.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    // The node is adopted as a child, but the DLNorm function object on the next
                    // line is only stored as a compilation-final field and never inserted.
                    s1_.node_ = (s1_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create()));
                    s1_.function_ = (LogNormal.DLNorm.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation and is adopted
                    // only when it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if ((handleExceptionNode__) instanceof Node) {
                        s1_.insertAccessor((Node)(handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before state_ is published, and the fast path also
                    // checks it for null.
                    execute_cache = s1_;
                    state |= 0b1 /* add-active execute(Object[],ContextReference<RContext>,RandFunction3_1Node,DLNorm,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The upcall runs outside the lock, and clearing hasLock prevents a second
                    // unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only if an exception was thrown before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED before the first execute, MONOMORPHIC after it, because there is
                // one specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dlnormCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal LogNormal.DLNorm function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @SuppressWarnings({"unchecked"})
                <T extends Node> T insertAccessor(T n) {
                    return (T) super.insert(n);
                }

                @Override
                public NodeCost getCost() {
                    // The holder adds no cost of its own to the node tree.
                    return NodeCost.NONE;
                }
            }

        }

    }

}
// Checkstyle: resume
// @formatter:on
