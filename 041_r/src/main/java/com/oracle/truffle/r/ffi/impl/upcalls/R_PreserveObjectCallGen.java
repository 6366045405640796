/*
 * Registers an InteropLibrary export for R_PreserveObjectCall so interop callers can check whether
 * it is executable and run it. The Cached variant is a node that specializes once. Under the node
 * lock it inserts an ExecuteData holder with the unwrap node, PreserveObjectNode, profiles and an
 * exception handler, marks state_, and then reuses that holder without locking. The Uncached
 * variant builds nothing and passes uncached helpers on each call. Both call
 * R_PreserveObjectCall.execute with arguments in the order of that method's parameters. The static
 * block performs the registration when the class is initialized.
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
import com.oracle.truffle.r.ffi.impl.nodes.PreserveObjectNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Holds only nested types and is never instantiated, because its constructor is private.
 */
@GeneratedBy(R_PreserveObjectCall.class)
final class R_PreserveObjectCallGen {
    private R_PreserveObjectCallGen() {
    }

    @GeneratedBy(R_PreserveObjectCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary for receivers of class R_PreserveObjectCall.
            super(InteropLibrary.class, R_PreserveObjectCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            assert receiverObject instanceof R_PreserveObjectCall;
            // The uncached library is a fresh instance per call and captures a context reference
            // when it is created.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof R_PreserveObjectCall;
            // A cached library is created empty and fills its cache on the first execute.
            return new Cached();
        }

        @GeneratedBy(R_PreserveObjectCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                // Only R_PreserveObjectCall instances are accepted. The assertion guards against a
                // receiver of that class also declaring a dynamic dispatch target.
                assert !(receiverObject instanceof R_PreserveObjectCall) || R_PreserveObjectCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof R_PreserveObjectCall;
            }

            @Override
            public boolean isExecutable(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                // The library must be in a node tree before use, since specialization adopts child
                // nodes under it.
                assert assertAdopted();
                return ((R_PreserveObjectCall) receiverObject).isExecutable();
            }

            @Override
            public Object execute(Object receiverObject, Object... argumentsArray) throws UnsupportedTypeException,
                    ArityException,
                    UnsupportedMessageException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_PreserveObjectCall receiverObject_ = (R_PreserveObjectCall) receiverObject;
                // Fast path: once bit 0 of state_ is set and the cache exists, the stored nodes,
                // profiles and context reference are forwarded directly.
                int s = this.state_;
                if (s != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__;
                        truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverObject_.execute(argumentsArray, s1_.objUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // The first call leaves compiled code and invalidates it, because the
                // compilation-final fields are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverObject_, argumentsArray);
            }

            /**
             * Installs the one specialization. The holder is inserted as a child, and the unwrap
             * node, PreserveObjectNode and, when it is a Node, the exception handler are each
             * adopted beneath it.
             */
            private Object executeAndSpecialize(R_PreserveObjectCall receiverObject, Object[] argumentsArray) {
                // The node lock keeps two threads from specializing at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.objUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__;
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only on the first specialization and
                    // reused afterward.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor((PreserveObjectNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl; a non-Node handler is
                    // stored without adoption.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiverObject.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is stored before the volatile state_ write, so a reader that sees
                    // bit 0 in state_ also finds the cache.
                    this.execute_cache = s1_;
                    this.state_ = s = s | 0b1;
                    // The lock is dropped before the upcall so the preserve step does not run
                    // while holding it. hasLock then keeps finally from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return receiverObject.execute(argumentsArray, s1_.objUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The cost is UNINITIALIZED until the cache exists, then MONOMORPHIC; no other
                // states exist.
                int s = this.state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Only bit 0 is used; it marks that execute_cache is ready.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            @GeneratedBy(R_PreserveObjectCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode objUnwrap_;
                @Node.Child PreserveObjectNode node_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected insert reachable from the outer library for adopting
                    // helpers.
                    return super.insert(node);
                }
            }
        }

        /**
         * Not adoptable and always MEGAMORPHIC. Every message crosses a TruffleBoundary, so
         * compiled callers do not inline it.
         */
        @GeneratedBy(R_PreserveObjectCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The Uncached constructor resolves this reference once, and every execute on this
                // instance reuses it.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof R_PreserveObjectCall) || R_PreserveObjectCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof R_PreserveObjectCall;
            }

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
            public boolean isExecutable(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_PreserveObjectCall) receiverObject).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObject, Object... argumentsArray) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                R_PreserveObjectCall receiverObject_ = (R_PreserveObjectCall) receiverObject;
                // Forwards uncached unwrap and preserve nodes and uncached profiles, which do no
                // profiling, together with the handler from upCallsImpl.
                return receiverObject_.execute(argumentsArray, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, PreserveObjectNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverObject_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
    /**
     * Used only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized, to make the export known for
        // R_PreserveObjectCall.
        LibraryExport.register(R_PreserveObjectCall.class, new InteropLibraryExports());
    }

}
