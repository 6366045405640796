/*
 * Makes Rf_getAttribCall objects executable through InteropLibrary by sending each execute or
 * isExecutable message to the receiver's own methods, together with the helper nodes, profiles and
 * call target it needs. A static initializer registers the export, which hands out one of two
 * implementations. Cached builds all helpers on the first execute while holding the lock, stores
 * them in one child node and sets a state bit, so later calls take the fast path. Uncached keeps
 * no per-call state: it passes shared uncached helpers and builds a new call target on every call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallBase.CallNode;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallBaseFactory.CallNodeGen;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_getAttribCall.class)
final class Rf_getAttribCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_getAttribCallGen() {
    }

    static {
        // Runs once when this class loads, so the export is registered before any library lookup
        // for Rf_getAttribCall.
        LibraryExport.register(Rf_getAttribCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_getAttribCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_getAttribCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // No state is built from the receiver, so any Rf_getAttribCall gets an equal uncached
            // instance.
            assert receiverValue instanceof Rf_getAttribCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_getAttribCall;
            return new Cached();
        }

        @GeneratedBy(Rf_getAttribCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute has built its helpers; 0 means not yet used, and getCost
             * reports UNINITIALIZED for it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and then reused, even if the execute data is
             * built again.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached helper for execute; it stays null until executeAndSpecialize
             * assigns it.
             */
            @Child private ExecuteData executeData_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_getAttribCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The library accepts a receiver by its exact type alone.
                return receiverValue instanceof Rf_getAttribCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_getAttribCall receiver_ = (Rf_getAttribCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_getAttribCall receiver_ = (Rf_getAttribCall) receiverValue;
                int state_0 = state_;
                // Fast path: the helpers are ready only when the state bit is set and the execute
                // data has been assigned.
                if (state_0 != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s0_ = executeData_;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver_.execute(arguments, s0_.objUnwrap_, s0_.nameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code here is needed because the specialization that follows
                // adds nodes to the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            /**
             * Builds all helpers under the lock and publishes executeData_ before setting the
             * state bit. It then releases the lock so it is not held while the up-call runs, and
             * finally makes the first call with the new helpers.
             */
            private Object executeAndSpecialize(Rf_getAttribCall receiver_, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // Inserting the holder as a child adopts it, and every node inserted into it,
                    // into this library's tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.objUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.nameUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only when it is missing, so repeated
                    // specialization reuses the first one.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s0_.callNode_ = s0_.insertAccessor(CallNodeGen.create());
                    // The call target is created once from the context current at specialization
                    // and then reused by every fast-path call.
                    s0_.callTarget_ = Rf_getAttribCall.createCallTarget(ctxRef__.get());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only if it is a Node; a handler of any other type is
                    // stored without being inserted.
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The holder is assigned before the state bit is set, so a reader that sees
                    // the bit also finds the data.
                    executeData_ = s0_;
                    state_ = state_0 = state_0 | 0b1 /* add-active execute(Object, Object[]) */;
                    lock.unlock();
                    // Clearing the flag stops the finally block from unlocking a second time after
                    // the lock is released.
                    hasLock = false;
                    return receiver_.execute(arguments, s0_.objUnwrap_, s0_.nameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__, s0_.callNode_, s0_.callTarget_,
                                    s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if building the helpers threw before
                    // the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_;
                // The cost follows the single state bit: UNINITIALIZED before the first execute
                // and MONOMORPHIC after it.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_getAttribCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode objUnwrap_;
                @Child FFIUnwrapNode nameUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child CallNode callNode_;
                @CompilationFinal CallTarget callTarget_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        @GeneratedBy(Rf_getAttribCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once when the instance is built and passed to every execute call.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_getAttribCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_getAttribCall;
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
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_getAttribCall receiver_ = (Rf_getAttribCall) receiverValue;
                return receiver_.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_getAttribCall receiver_ = (Rf_getAttribCall) receiverValue;
                // Unlike Cached, this path creates a new call target from the current context on
                // every call and passes shared uncached nodes and profiles.
                return receiver_.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(),
                                truffleRLanguageContextReference_, CallNodeGen.getUncached(), Rf_getAttribCall.createCallTarget(truffleRLanguageContextReference_.get()),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
