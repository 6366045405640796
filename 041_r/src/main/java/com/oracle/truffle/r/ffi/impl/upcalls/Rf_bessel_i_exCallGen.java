/*
 * Registers the InteropLibrary implementation for Rf_bessel_i_exCall, so interop isExecutable and
 * execute messages reach that class's methods. The Cached variant builds, under the library lock,
 * one ExecuteData node holding the call node, call target, profiles and exception handler on the
 * first execute. It marks that state with a bit and reuses the stored objects on later calls. The
 * Uncached variant looks up the context reference once and, on every call, fetches the call target
 * through createCallTarget and uses uncached profiles and nodes. Both end in the receiver's own
 * execute with the same argument order.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_bessel_i_exCall.class)
final class Rf_bessel_i_exCallGen {

    /**
     * Used only inside the accepts assertions, to check that the receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, tying Rf_bessel_i_exCall to this export.
        LibraryExport.register(Rf_bessel_i_exCall.class, new InteropLibraryExports());
    }

    private Rf_bessel_i_exCallGen() {
    }

    @GeneratedBy(Rf_bessel_i_exCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_bessel_i_exCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Neither factory reads the receiver beyond the type assertion, so every instance gets
            // the same kind of library.
            assert receiverValue instanceof Rf_bessel_i_exCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_bessel_i_exCall;
            return new Cached();
        }

        @GeneratedBy(Rf_bessel_i_exCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds everything execute needs once specialized; null until the first call goes
             * through executeAndSpecialize.
             */
            @Child private ExecuteData executeCache;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0 set means executeCache is filled. Being compilation-final, compiled code
             * treats it as constant until it is invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof Rf_bessel_i_exCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_bessel_i_exCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_bessel_i_exCall receiver_cast = (Rf_bessel_i_exCall) receiver_;
                return receiver_cast.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_bessel_i_exCall receiver_cast = (Rf_bessel_i_exCall) receiver_;
                // Fast path: with the bit set and a cache present, the stored objects are passed
                // straight to the receiver. Anything else falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData s = this.executeCache;
                    if (s != null) {
                        TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextReference;
                        return receiver_cast.execute(arguments, ctxRef, s.callNode, s.callTarget, s.upCallProfile, s.ctxProfile, s.controlFlowExBranch, s.errorExBranch, s.handleExceptionNode);
                    }
                }
                // Invalidates compiled code that assumed the uninitialized state before that state
                // is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_cast, arguments);
            }

            private Object executeAndSpecialize(Rf_bessel_i_exCall receiver_cast, Object[] arguments) {
                // The lock serializes specialization. hasLock records whether the finally block
                // still has to release it, because the lock is dropped early on success.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // Inserting adopts the new node as a child before its own children are set. A
                    // later specialization would replace it with a fresh one.
                    ExecuteData s = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only once and kept in the
                    // compilation-final field.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference;
                    s.callNode = s.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // Goes through the per-context store, so this site and the uncached path share
                    // one root node per context.
                    s.callTarget = Rf_bessel_i_exCall.createCallTarget((RContext) ctxRef.get());
                    s.upCallProfile = ValueProfile.createClassProfile();
                    s.ctxProfile = ValueProfile.createClassProfile();
                    s.controlFlowExBranch = BranchProfile.create();
                    s.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver_cast.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted into the tree only when it is a Node; either way it
                    // is stored in the cache.
                    if ((handleExceptionNode instanceof Node)) {
                        s.insertAccessor((Node) handleExceptionNode);
                    }
                    s.handleExceptionNode = handleExceptionNode;
                    executeCache = s;
                    // The volatile write of state_ comes after executeCache is assigned. A thread
                    // that reads a nonzero state_ on the fast path therefore also sees the filled
                    // cache.
                    state_ = state = state | 0b1 /* add-active ExecuteData */;
                    lock.unlock();
                    hasLock = false;
                    // The upcall itself runs after the lock is released, so a long or re-entrant
                    // call does not hold it.
                    return receiver_cast.execute(arguments, ctxRef, s.callNode, s.callTarget, s.upCallProfile, s.ctxProfile, s.controlFlowExBranch, s.errorExBranch, s.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports uninitialized until the first execute and monomorphic after it, matching
                // the single specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_bessel_i_exCall.class)
            private static final class ExecuteData extends Node {

                @Child UpCallBase.CallNode callNode;
                @CompilerDirectives.CompilationFinal CallTarget callTarget;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_bessel_i_exCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance; get() is still called on each execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof Rf_bessel_i_exCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_bessel_i_exCall;
            }

            /**
             * Not adoptable, so one instance can serve callers without being inserted into any
             * node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_i_exCall receiver_cast = (Rf_bessel_i_exCall) receiver_;
                return receiver_cast.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_i_exCall receiver_cast = (Rf_bessel_i_exCall) receiver_;
                return receiver_cast.execute(arguments, truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_bessel_i_exCall.createCallTarget((RContext) truffleRLanguageContextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_cast.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
