/*
 * Registers and implements the InteropLibrary export for Rf_qgeomCall, which is what lets interop
 * callers run isExecutable and execute on it. A static initializer registers one export object,
 * and that object builds either a Cached library for a single call site or an Uncached one. Cached
 * starts with state_ at 0, and its first execute creates every helper node and profile under the
 * library lock, stores them in one ExecuteData child and sets the state bit. Later executes reuse
 * those helpers without further setup. Uncached keeps no per-site state and hands
 * Rf_qgeomCall.execute the uncached variants on every call.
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
import com.oracle.truffle.r.runtime.nmath.distr.Geom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qgeomCall.class)
final class Rf_qgeomCallGen {

    /**
     * Used only in accepts assertions, to confirm that receivers declare no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialized, so the export is available before any library is
        // created for an Rf_qgeomCall.
        LibraryExport.register(Rf_qgeomCall.class, new InteropLibraryExports());
    }

    private Rf_qgeomCallGen() {
    }

    @GeneratedBy(Rf_qgeomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qgeomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Every returned library is the same type for any receiver; the receiver only matters
            // to the assertion.
            assert receiverValue instanceof Rf_qgeomCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_qgeomCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qgeomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means execute_cache has been filled; 0 means no call has happened yet. It is
             * volatile so that other threads see the published state after the lock is released.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once on first specialization and reused by every later call on this
             * library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached helper for execute in one child, so they are adopted and replaced
             * together.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_qgeomCall) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The check is an exact instanceof test, so a library accepts any Rf_qgeomCall
                // instance, not only the one it was created for.
                return receiverValue instanceof Rf_qgeomCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qgeomCall receiverValue_ = (Rf_qgeomCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qgeomCall receiverValue_ = (Rf_qgeomCall) receiverValue;
                int state = state_;
                // Fast path: once the state bit is set and the cache is present, the stored
                // helpers are passed straight through with no locking.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverValue_.execute(argsValue, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means the cached helpers are absent, so compiled code is
                // invalidated before the slow specialization runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, argsValue);
            }

            private Object executeAndSpecialize(Rf_qgeomCall receiverValue_, Object[] argsValue) {
                // The lock serializes specialization so that the state and cache fields are
                // written together.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // A fresh ExecuteData is built and adopted as a child before its fields are
                    // set, so nodes inserted through it get a parent.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // insertAccessor adopts the node as a child of ExecuteData, which plain field
                    // assignment would not do.
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction2_2Node.create()));
                    s1_.function_ = Geom.QGeom.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (receiverValue_.upCallsImpl.createHandleUpCallExceptionNode());
                        // The handler type is an interface, so it is adopted only when the object
                        // is actually a Node; otherwise it is stored as a plain reference.
                        if (handleExceptionNode___ instanceof Node) {
                            s1_.insertAccessor(((Node) handleExceptionNode___));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode___;
                    }
                    // The cache is published before the state bit, so any reader that sees state 1
                    // also sees a filled cache under the volatile write.
                    this.execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall itself runs, so a long or reentrant
                    // upcall does not hold it; hasLock keeps finally from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.execute(argsValue, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if building the helpers threw, and it is
                    // released before that exception propagates.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // For example, before the first execute the state is 0 and this reports
                // UNINITIALIZED; after it, the state is 1 and the cost is MONOMORPHIC.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qgeomCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilerDirectives.CompilationFinal Geom.QGeom function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder carries no behavior of its own, so it adds no cost to the node
                    // tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_qgeomCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once in the constructor, since this library cannot be adopted and has no
             * cache to fill later.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_qgeomCall) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_qgeomCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is never inserted as a child into an AST and can be shared
                // across call sites.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it serves every receiver with no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qgeomCall receiverValue_ = (Rf_qgeomCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qgeomCall receiverValue_ = (Rf_qgeomCall) receiverValue;
                // Every helper is the uncached variant, and the handler comes from the receiver's
                // own upCallsImpl. The TruffleBoundary keeps this call out of compiled code.
                return receiverValue_.execute(argsValue, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Geom.QGeom.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
