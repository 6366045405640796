/*
 * Exposes Rf_copyListMatrixCall to InteropLibrary callers, passing execute on to
 * Rf_copyListMatrixCall.execute with two unwrap nodes, two class profiles, two branch profiles, a
 * context reference and an upcall exception handler. The Cached variant builds these once, under
 * the node lock, into an ExecuteData child on its first execute, then marks state_ so later calls
 * take the fast path. The Uncached variant is never adopted and gives the uncached helper versions
 * on each call. Loading the class registers both variants for the receiver type.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_copyListMatrixCall.class)
final class Rf_copyListMatrixCallGen {

    private Rf_copyListMatrixCallGen() {
    }

    /**
     * Used only in the accepts assertions, to confirm that an Rf_copyListMatrixCall receiver does
     * not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Class loading triggers this registration, which links Rf_copyListMatrixCall receivers to
        // the Cached and Uncached creators below.
        LibraryExport.register(Rf_copyListMatrixCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_copyListMatrixCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_copyListMatrixCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver type is checked only under assertions; a fresh Uncached is returned
            // each time.
            assert receiverValue instanceof Rf_copyListMatrixCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            // The new Cached has state_ 0; its helpers are built on its first execute.
            assert receiverValue instanceof Rf_copyListMatrixCall;
            return new Cached();
        }

        @GeneratedBy(Rf_copyListMatrixCall.class)
        private static final class Cached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Filled on first specialization and reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Stays null until executeAndSpecialize stores a filled ExecuteData here.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_copyListMatrixCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An instanceof test, so every Rf_copyListMatrixCall instance is accepted.
                return receiverValue instanceof Rf_copyListMatrixCall;
            }

            @Override
            public boolean isExecutable(Object  arg0Value_) {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // The cached variant must be adopted into a node tree before any message is sent.
                assert assertAdopted();
                Rf_copyListMatrixCall arg0Value = (Rf_copyListMatrixCall)  arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            public Object execute(Object  arg0Value_, Object...arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_copyListMatrixCall arg0Value = (Rf_copyListMatrixCall)  arg0Value_;
                // One read of state_, so the test and the cache access agree.
                int state = this.state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        // Passes the raw argument array and the cached helpers in the parameter
                        // order of Rf_copyListMatrixCall.execute, which returns 0 after the
                        // upcall.
                        return arg0Value.execute(arg1Value, s1_.sUnwrap_, s1_.tUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Only taken before the first specialization: drop to the interpreter and
                // invalidate the compiled code that assumed state 0.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize( arg0Value, arg1Value);
            }

            /**
             * The lock keeps two first callers from building two caches at once; it is released
             * before the upcall, so the upcall runs without it.
             */
            private Object executeAndSpecialize(Rf_copyListMatrixCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is adopted first, so the unwrap nodes inserted next join the
                    // tree beneath it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                     s1_.sUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                     s1_.tUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // A reference left from a previous specialization is reused; a lookup happens
                    // only while it is null.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                     s1_.upCallProfile_ = ValueProfile.createClassProfile();
                     s1_.ctxProfile_ = ValueProfile.createClassProfile();
                     s1_.controlFlowExBranch_ = BranchProfile.create();
                     s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from upCallsImpl and is adopted only when it is a Node,
                    // since the interface may have non-node implementations.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = s1_.handleExceptionNode_ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }

                    // The cache is written before state_, so a reader that sees state 1 (0 | 0b1)
                    // also sees the cache.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1;
                    // Released before calling out; clearing hasLock stops the finally block from
                    // unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.sUnwrap_, s1_.tUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True only when building the helpers threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With a single specialization, any nonzero state means monomorphic.
                int s = this.state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_copyListMatrixCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode sUnwrap_;

                @Node.Child FFIUnwrapNode tUnwrap_;

                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;

                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;

                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;

                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;

                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {}

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                final <T extends Node> T insertAccessor(T node) {
                    return (T) (super.insert(node));
                }
            }
        }

        @GeneratedBy(Rf_copyListMatrixCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once per instance at construction.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_copyListMatrixCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_copyListMatrixCall;
            }

            @Override
            @SuppressWarnings("static-method")
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because it handles any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object  arg0Value_) {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_copyListMatrixCall arg0Value = (Rf_copyListMatrixCall)  arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object  arg0Value_, Object...arg1Value) {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_copyListMatrixCall arg0Value = (Rf_copyListMatrixCall)  arg0Value_;
                // Uses the same helper set as the cached path, taken from the uncached versions
                // each time, with the handler supplied by upCallsImpl.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
