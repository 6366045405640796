/*
 * Registers an InteropLibrary export so that isExecutable and execute messages sent to an
 * R_has_slotCall receiver reach that receiver's own methods. The Cached library specializes on its
 * first execute. Under the library lock it builds one ExecuteData child holding two FFIUnwrapNode
 * children, a call node, a call target made from the current RContext, four profiles and an
 * exception-handling node, then sets bit 0 of stateBits. Later calls read those cached values and
 * forward directly. The Uncached library passes uncached helpers instead and builds a new call
 * target on every execute.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Holder with a private constructor and no instance members; its only static state is the
 * dynamic-dispatch factory and the registration block at the end.
 */
@GeneratedBy(R_has_slotCall.class)
@SuppressWarnings({"unused", "hiding", "unchecked", "rawtypes", "static-method"})
final class R_has_slotCallGen {

    private R_has_slotCallGen() {
    }

    @GeneratedBy(R_has_slotCall.class)
    @SuppressWarnings({"unused", "hiding", "unchecked", "rawtypes"})
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false third argument marks this as a non-default export, so it covers
            // R_has_slotCall receivers only.
            super(InteropLibrary.class, R_has_slotCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_has_slotCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_has_slotCall;
            return new Cached();
        }

        @GeneratedBy(R_has_slotCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set only after executeCache has been assigned, so a nonzero value means the
             * cache is complete; volatile so that a write made under the lock is visible to other
             * threads.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Stored once by executeAndSpecialize and reused by the fast path, so the language
             * context is looked up only on the first specialization.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_has_slotCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null  : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return ((receiver_ instanceof R_has_slotCall));
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_has_slotCall receiver = (R_has_slotCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_has_slotCall receiver = (R_has_slotCall) receiver_;
                // Fast path: when both the state bit and the cache are set, the arguments go
                // straight to the receiver with the cached nodes and profiles.
                int state = stateBits;
                if (state != 0 /* is-active */) {
                    ExecuteData s0 = executeCache;
                    if (s0 != null /* is-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, ContextReference<RContext>, CallNode, CallTarget, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        ContextReference<RContext> contextRef;
                        contextRef = truffleRLanguageContextReference;
                        ContextReference<RContext> ctxRef = contextRef;
                        return receiver.execute(arguments, s0.containerUnwrap, s0.nameUnwrap, ctxRef, s0.callNode, s0.callTarget, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                    }
                }
                // Reached on the first call or whenever the cache is not yet visible; compiled
                // code is invalidated because specializing changes the node tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(R_has_slotCall receiver, Object[] arguments) {
                // Holding the lock prevents two threads from each inserting their own ExecuteData
                // for the same site.
                Lock lockInstance = getLock();
                boolean hasLock = true;
                lockInstance.lock();
                int state = stateBits;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // Every field of s0 is filled before executeCache and stateBits are written,
                    // so a concurrent fast path never reads a half-built cache.
                    ExecuteData s0 = super.insert(new ExecuteData());
                    s0.containerUnwrap = s0.insertAccessor(FFIUnwrapNode.create());
                    s0.nameUnwrap = s0.insertAccessor(FFIUnwrapNode.create());
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference;
                    if (contextRef == null) {
                        truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    s0.callNode = s0.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // The call target is created once from the context current at specialization
                    // time and is then shared by every later cached call.
                    s0.callTarget = R_has_slotCall.createCallTarget(ctxRef.get());
                    s0.upCallProfile = ValueProfile.createClassProfile();
                    s0.ctxProfile = ValueProfile.createClassProfile();
                    s0.controlFlowExBranch = BranchProfile.create();
                    s0.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                    // The exception node is adopted as a child only when it is a Node; otherwise
                    // it is kept as a plain reference.
                    if ((handleExceptionNode_) instanceof Node) {
                        s0.insertAccessor((Node) (handleExceptionNode_));
                    }
                    s0.handleExceptionNode = handleExceptionNode_;
                    executeCache = s0;
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, ContextReference<RContext>, CallNode, CallTarget, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    stateBits = state;
                    // The lock is released before the receiver runs, and hasLock is cleared so
                    // finally does not unlock twice; if any step above throws, finally releases
                    // the lock and stateBits stays 0.
                    lockInstance.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s0.containerUnwrap, s0.nameUnwrap, ctxRef, s0.callNode, s0.callTarget, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lockInstance.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the single specialization is active, then MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = this.stateBits;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_has_slotCall.class)
            @SuppressWarnings({"unused", "hiding"})
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode containerUnwrap;
                @Child FFIUnwrapNode nameUnwrap;
                @Child UpCallBase.CallNode callNode;
                @CompilationFinal CallTarget callTarget;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                private <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_has_slotCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // The context reference is resolved once here and held for the life of the
                // instance.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_has_slotCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null  : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return ((receiver_ instanceof R_has_slotCall));
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_has_slotCall receiver = (R_has_slotCall) receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_has_slotCall receiver = (R_has_slotCall) receiver_;
                // Unlike the cached path, this creates a new call target from the current context
                // on every execute.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, UpCallBaseFactory.CallNodeGen.getUncached(), R_has_slotCall.createCallTarget(truffleRLanguageContextReference.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    // Used only inside the accepts asserts, to check that receivers have no dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Binds R_has_slotCall to the exports above when this class is initialized.
        LibraryExport.register(R_has_slotCall.class, new InteropLibraryExports());
    }

}
