/*
 * Registers an InteropLibrary export for Rf_qchisqCall during class initialisation, so that
 * interop execute requests on such objects reach Rf_qchisqCall.execute. Cached is a specializing
 * node: its first call builds an ExecuteData child holding a RandFunction2_2Node, a Chisq.QChisq,
 * two class profiles, two branch profiles and the upcall exception handler, under the library
 * lock. Later calls reuse that holder without locking. Uncached serves any caller without
 * adoption, passing uncached singletons of the same helpers and a context reference fetched once
 * in its constructor.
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qchisqCall.class)
final class Rf_qchisqCallGen {

    /**
     * Used only by the accepts assertions, to confirm that an accepted receiver reports no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(Rf_qchisqCall.class, new Rf_qchisqCallGen.InteropLibraryExports());
    }

    private Rf_qchisqCallGen() {
    }

    @GeneratedBy(Rf_qchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this export as specific to Rf_qchisqCall rather than the
            // default export of InteropLibrary.
            super(InteropLibrary.class, Rf_qchisqCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qchisqCall;
            // A new Uncached is built for each request and looks up the RContext reference in its
            // constructor.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qchisqCall;
            // A fresh Cached has state_ 0, so its first execute specializes it.
            return new Cached();
        }

        @GeneratedBy(Rf_qchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 records that execute_cache is ready. A volatile read of a nonzero value
             * guarantees the cache write made before it is visible. CompilationFinal lets compiled
             * code fold the check until it is invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single child holding every helper, so all of them share one adopted parent.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qchisqCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any Rf_qchisqCall instance is accepted; there is no per-receiver guard beyond
                // the class test.
                return receiver instanceof Rf_qchisqCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_qchisqCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qchisqCall arg0Value = (Rf_qchisqCall) arg0Value_;
                // Fast path: once bit 0 is set and the cache exists, the stored helpers are passed
                // straight to Rf_qchisqCall.execute.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code before specialization rewrites the CompilationFinal
                // fields it depended on.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qchisqCall arg0Value, Object[] arg1Value) {
                // Specialization runs under the library lock so concurrent first calls cannot
                // interleave their field writes.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // Fetched at most once per Cached node; later specializations and
                        // fast-path calls reuse it.
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Each Cached node gets its own helper instances, unlike the shared singletons
                    // used by Uncached.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    s1_.function_ = Chisq.QChisq.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a Node handler can be adopted as a child, so a handler of another kind
                    // is kept in the field without insertion.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Writing the cache before state_ ensures a reader that sees bit 0 also finds
                    // the cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1 /* set-active execute(Object, Object[]) */;
                    // The upcall runs after the lock is released; hasLock then keeps the finally
                    // block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    // Still true only when setting up the cache threw, so the lock is released on
                    // that path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED before the first execute, MONOMORPHIC once the single
                // specialization is active.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Holds the helpers for Rf_qchisqCall.execute; reporting NodeCost.NONE keeps it out of
             * cost accounting.
             */
            @GeneratedBy(Rf_qchisqCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilerDirectives.CompilationFinal Chisq.QChisq function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Makes Node.insert, which is protected, callable from Cached so helpers can be
                 * adopted into this holder.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Set once in the constructor and shared by every call on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qchisqCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qchisqCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false lets this instance be used without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic since it handles every Rf_qchisqCall without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qchisqCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qchisqCall arg0Value = (Rf_qchisqCall) arg0Value_;
                // Mirrors the cached fast path with uncached singletons and the handler from
                // getUncachedHandleUpCallExceptionNode; TruffleBoundary keeps the call out of
                // compiled code.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Chisq.QChisq.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
