/*
 * Makes Rf_isStringCall objects callable through Truffle's InteropLibrary, with a cached variant
 * that lives in a node tree and an uncached variant that can be shared. The cached variant starts
 * with state_ at 0. Its first execute takes the lock, builds one ExecuteData holding the unwrap
 * node, profiles and exception-handling node, publishes it and sets bit 0. Every later execute
 * reuses those pieces. The uncached variant passes shared uncached instances on each call and
 * resolves the context reference once in its constructor. Both forward to Rf_isStringCall.execute
 * with the same eight-argument order, so a change to that signature must be made in both paths.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_isStringCall.class)
final class Rf_isStringCallGen {

    private Rf_isStringCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an Rf_isStringCall receiver does not
     * also declare dynamic dispatch, which this export does not handle.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this class is initialized; registering binds InteropLibrary lookups on
        // Rf_isStringCall receivers to InteropLibraryExports.
        LibraryExport.register(Rf_isStringCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_isStringCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and the exact receiver class Rf_isStringCall; the
            // false flag marks it as not a default export.
            super(InteropLibrary.class, Rf_isStringCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Rf_isStringCall;
            // A fresh uncached instance is returned on each call; it holds no per-call-site state
            // beyond the context reference.
            InteropLibrary uncachedInstance = new UncachedWithDispatch();
            return uncachedInstance;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_isStringCall;
            // The cached instance starts empty (state_ 0) and builds its nodes on its first
            // execute.
            return new CachedWithDispatch();
        }

        @GeneratedBy(Rf_isStringCall.class)
        private static final class CachedWithDispatch extends InteropLibrary {

            /**
             * Bit 0 means execute_cache has been built. Writes happen only under the lock, after
             * compiled code was invalidated, so compiled code may fold the value. Being volatile,
             * a thread that reads nonzero also sees the cache written before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and kept, so later specializations
             * reuse the same reference.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            CachedWithDispatch() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_isStringCall) ||
                                (((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue)) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain class check; the cached state does not depend on which
                // Rf_isStringCall instance arrives, so any of them may share it.
                return receiverValue instanceof Rf_isStringCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use, because its child
                // nodes need a parent.
                assert assertAdopted();
                Rf_isStringCall receiverValue_ = (Rf_isStringCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argumentsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_isStringCall receiverValue_ = (Rf_isStringCall) receiverValue;
                int state_ = this.state_;
                // The fast path needs both the state bit and a non-null cache; otherwise control
                // falls through to specialization.
                if (state_ != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverValue_.execute(argumentsValue, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specializing rewrites the node tree, so any compiled code built on the
                // uninitialized state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, argumentsValue);
            }

            private Object executeAndSpecialize(Rf_isStringCall receiverValue_, Object[] argumentsValue) {
                // The lock from getLock serializes specialization against other threads touching
                // the same tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_;
                    ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, so the nodes it adopts
                    // in turn are part of the tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    HandleUpCallExceptionNode handleExceptionNode___ = receiverValue_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handle node is declared by an interface type, so it is adopted only when
                    // the instance really is a Node.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the volatile state_ write, so a reader that sees
                    // bit 0 set also sees a complete ExecuteData.
                    this.execute_cache = s1_;
                    this.state_ = state_ = state_ | 0b1;
                    // The lock is released before the upcall body runs, so the lock is not held
                    // while it executes. The finally block unlocks only if an earlier step threw.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.execute(argumentsValue, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                // Only one specialization exists, so the cost goes straight from UNINITIALIZED to
                // MONOMORPHIC once bit 0 is set.
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_isStringCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                    // Exposes Node.insert so the enclosing library can adopt children under this
                    // holder rather than under itself.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_isStringCall.class)
        private static final class UncachedWithDispatch extends InteropLibrary {

            /**
             * Resolved once at construction, because the uncached variant never specializes.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            UncachedWithDispatch() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_isStringCall) ||
                                (((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue)) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_isStringCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of any node tree, which lets it be
                // shared between call sites.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_isStringCall receiverValue_ = (Rf_isStringCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argumentsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_isStringCall receiverValue_ = (Rf_isStringCall) receiverValue;
                // The uncached unwrap node, profiles and handle node are passed on each call. The
                // boundary keeps this path out of compiled code.
                return receiverValue_.execute(argumentsValue, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }

}
