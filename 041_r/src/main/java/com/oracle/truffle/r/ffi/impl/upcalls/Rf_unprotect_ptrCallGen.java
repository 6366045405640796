/*
 * Registers and implements the InteropLibrary export for Rf_unprotect_ptrCall in two forms. Cached
 * builds the unwrap node, unprotect node, profiles and exception node on the first execute and
 * keeps them in one ExecuteData child, so later calls reuse them. Uncached passes shared uncached
 * instances on every call and is never adopted into a node tree. In both forms only
 * Rf_unprotect_ptrCall receivers are accepted, and isExecutable and execute forward to the
 * receiver's methods.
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
import com.oracle.truffle.r.ffi.impl.nodes.UnprotectPtrNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_unprotect_ptrCall.class)
final class Rf_unprotect_ptrCallGen {

    /**
     * Used only inside assertions, to check that accepted receivers do not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_unprotect_ptrCallGen() {
    }

    static {
        // Runs when the class loads, so the library lookup can find this export for
        // Rf_unprotect_ptrCall receivers.
        LibraryExport.register(Rf_unprotect_ptrCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_unprotect_ptrCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_unprotect_ptrCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            assert receiverObject instanceof Rf_unprotect_ptrCall;
            // Uncached keeps no per-receiver state, so the receiver is checked only by the
            // assertion.
            InteropLibrary lib = new InteropLibraryExports.Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_unprotect_ptrCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_unprotect_ptrCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute builds it; it then holds every cached node and profile
             * that execute passes on.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * Looked up once, during specialization, and reused on every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0b1 marks the execute specialization as built; it is read without the lock on
             * the fast path and written only while holding the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_unprotect_ptrCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_unprotect_ptrCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_unprotect_ptrCall receiver = (Rf_unprotect_ptrCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_unprotect_ptrCall receiver = (Rf_unprotect_ptrCall) receiver_;
                // Fast path: with the state bit set and the cache present, the cached objects go
                // straight to receiver.execute; otherwise the call falls through to
                // specialization.
                int state_0 = state_;
                if (state_0 != 0/* is-active execute(Object[], Node, ContextReference, UnprotectPtrNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    InteropLibraryExports.Cached.ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        return receiver.execute(args, s0_.xUnwrap_, ctxRef__, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Specializing writes compilation-final fields, so any compiled code that relied
                // on the old values is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args);
            }

            private Object executeAndSpecialize(Rf_unprotect_ptrCall receiver, Object[] args) {
                // The lock keeps threads from building the cache at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new holder as a child of this library, so the nodes stored
                    // in it join the tree.
                    InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    // Reuses the context reference if an earlier specialization already looked it
                    // up.
                    ctxRef__ = (this.truffleRLanguageContextReference_ == null ? this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class) : this.truffleRLanguageContextReference_);
                    s0_.node_ = s0_.insertAccessor((UnprotectPtrNode.create()));
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode s6_ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a Node, but it is stored in the field
                    // either way.
                    if (s6_ instanceof Node) {
                        s0_.insertAccessor((Node) s6_);
                    }
                    s0_.handleExceptionNode_ = s6_;
                    // The cache is stored before the state bit is set; the fast path also checks
                    // the cache for null, so it never reads a missing holder.
                    this.execute_cache = s0_;
                    // State goes from 0 to 1, so later calls take the fast path.
                    state_ = state_0 = state_0 | 0b1 /* add-active execute(Object[], Node, ContextReference, UnprotectPtrNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // Released before the upcall runs, so the unprotect work does not hold the
                    // lock; clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, s0_.xUnwrap_, ctxRef__, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * 0 means execute has not run yet; with the single specialization built, the cost is
             * monomorphic.
             */
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                }
                return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_unprotect_ptrCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child UnprotectPtrNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T n) {
                    return super.insert(n);
                }

                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    return com.oracle.truffle.api.nodes.NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(Rf_unprotect_ptrCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the Uncached library is constructed, and shared by every call
             * through it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_unprotect_ptrCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_unprotect_ptrCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library is never inserted into a node tree.
                return false;
            }

            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_unprotect_ptrCall receiver = (Rf_unprotect_ptrCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_unprotect_ptrCall receiver = (Rf_unprotect_ptrCall) receiver_;
                // Every call passes uncached singletons for each node, profile and exception
                // handler; the boundary keeps this slow path out of compiled code.
                return receiver.execute(args, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, UnprotectPtrNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
