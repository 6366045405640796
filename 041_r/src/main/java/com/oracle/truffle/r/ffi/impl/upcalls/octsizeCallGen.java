/*
 * Registers octsizeCall's InteropLibrary export and supplies two library implementations for it.
 * Cached builds an ExecuteData node on its first execute. That node holds every helper node,
 * profile and the call target. It is published under the library lock, and bit 0 of state_ is then
 * set. Later calls see the bit and pass the stored helpers straight to octsizeCall.execute.
 * Uncached passes shared uncached helpers instead and looks up the per-context call target on each
 * call. Both variants accept only octsizeCall receivers and pass isExecutable straight through.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(octsizeCall.class)
final class octsizeCallGen {

    /**
     * Used only inside the accepts assertions, to check that an octsizeCall receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private octsizeCallGen() {
    }

    static {
        // Runs when the class loads and links octsizeCall to the export below, so library lookups
        // for that receiver class find Cached and Uncached.
        LibraryExport.register(octsizeCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(octsizeCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, octsizeCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof octsizeCall;
            // Builds a new Uncached each time; its constructor looks up the TruffleRLanguage
            // context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof octsizeCall;
            return new Cached();
        }

        @SuppressWarnings("hiding")
        @GeneratedBy(octsizeCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache is filled. Compiled code treats the value as constant
             * until transferToInterpreterAndInvalidate drops that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Starts null and is looked up once, on the first specialization, then reused.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The only specialization; once filled it is not replaced, which is why getCost
             * reports at most MONOMORPHIC.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof octsizeCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof octsizeCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((octsizeCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue_, Object... argumentValues) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                octsizeCall receiverValue = (octsizeCall) receiverValue_;
                // Reads the volatile state once, so the bit test and the cache read below work
                // from one snapshot.
                int tbcdState_ = state_;
                if ((tbcdState_ & 0b1) != 0) {
                    ExecuteData s0_ = execute_cache;
                    // The cache is null-checked as well as the bit, so a reader that sees the bit
                    // before the cache write still falls through to specialization.
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        return receiverValue.execute(argumentValues, s0_.sizeUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Reached on the first call or if the cache is missing: compiled code is dropped
                // and the slow path builds the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argumentValues);
            }

            private Object executeAndSpecialize(octsizeCall receiverValue, Object[] argumentValues) {
                // The lock serializes specialization, so two threads cannot both insert an
                // ExecuteData into this library node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int tbcdState_ = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, and insertAccessor
                    // then adopts each helper under ExecuteData.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.sizeUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // The context reference is looked up only if no earlier specialization
                        // stored it.
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s0_.callNode_ = s0_.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // Resolves through the current context, so each context gets the target stored
                    // in its RFFIUpCallTargets.
                    s0_.callTarget_ = octsizeCall.createCallTarget(ctxRef__.get());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // Created by the receiver's upCallsImpl, as the @Cached expression on execute
                    // names.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiverValue.upCallsImpl.createHandleUpCallExceptionNode();
                    // Adopted into the tree only when the handler really is a Node; otherwise it
                    // is just stored.
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before the state bit, so a fast-path reader that sees
                    // bit 0 normally finds the cache filled.
                    execute_cache = s0_;
                    state_ = tbcdState_ = tbcdState_ | 0b1;
                    // The lock is released before the upcall runs, so the R-side work does not
                    // hold it; hasLock tells finally not to unlock twice.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue.execute(argumentValues, s0_.sizeUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        // Reached only if building the cache threw before the explicit unlock.
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int tbcdState_ = state_;
                // State 0 means no execute has specialized yet.
                if (tbcdState_ == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(octsizeCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode sizeUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child UpCallBase.CallNode callNode_;
                @CompilerDirectives.CompilationFinal CallTarget callTarget_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder does not add to the cost of the tree it sits in.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("static-method")
                <T extends Node> T insertAccessor(T node) {
                    // Narrows insert's result back to the argument's own type, so callers can
                    // assign it without a cast.
                    return (T) super.insert(node);
                }

            }
        }

        @GeneratedBy(octsizeCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fixed in the constructor and shared by every execute through this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof octsizeCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof octsizeCall;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be inserted into a node tree, so it keeps no per-call-site state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((octsizeCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue_, Object... argumentValues) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                octsizeCall receiverValue = (octsizeCall) receiverValue_;
                // Each call uses uncached helper singletons; createCallTarget builds the target
                // only on its first use in a context and returns the stored one afterwards.
                return receiverValue.execute(argumentValues, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), octsizeCall.createCallTarget(truffleRLanguageContextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
