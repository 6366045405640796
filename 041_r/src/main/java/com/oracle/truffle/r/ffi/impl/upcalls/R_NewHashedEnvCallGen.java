/*
 * Makes R_NewHashedEnvCall objects executable through InteropLibrary. A call to execute is
 * forwarded to R_NewHashedEnvCall.execute together with the unwrap, materialize and native-mirror
 * nodes, the context reference, the profiles and the exception handler it needs. The cached
 * library builds these helpers on the first execute, under the node lock, and stores them in one
 * ExecuteData child. Bit 0 of state_ then sends later calls down the fast path. The uncached
 * library builds no state and passes the uncached variant of each helper on every call.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_NewHashedEnvCall.class)
final class R_NewHashedEnvCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The static initializer registers the export when this class loads, so that
        // InteropLibrary can find implementations for R_NewHashedEnvCall receivers.
        LibraryExport.register(R_NewHashedEnvCall.class, new InteropLibraryExports());
    }

    private R_NewHashedEnvCallGen() {
    }

    @GeneratedBy(R_NewHashedEnvCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_NewHashedEnvCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each call returns a new Uncached instance; no state is shared with the cached
            // variant.
            assert receiver instanceof R_NewHashedEnvCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_NewHashedEnvCall;
            return new Cached();
        }

        @GeneratedBy(R_NewHashedEnvCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled. The field is volatile, so the fast
             * path can read it without taking the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up at most once, during the first specialization, and reused for the life of
             * this library node.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Adopted child holding every helper node and profile; it stays null until the first
             * execute.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_NewHashedEnvCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any R_NewHashedEnvCall is accepted, so one cached instance can serve different
                // call objects.
                return receiver instanceof R_NewHashedEnvCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_NewHashedEnvCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_NewHashedEnvCall call = (R_NewHashedEnvCall) receiverValue;
                int state = state_;
                // Fast path: once bit 0 is set, the stored helpers are reused without locking.
                if ((state & 0b1) != 0 /* is-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s0_ = execute_cache;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    // If the bit is set but the cache is still null, control falls through to the
                    // slow path instead of failing.
                    if (s0_ != null) {
                        return call.execute(arguments, s0_.parentUnwrap_, s0_.initialSizeUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Compiled code that assumed the previous state is invalidated before the node
                // tree is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(R_NewHashedEnvCall call, Object[] arguments) {
                // The lock serializes specialization, so two threads never build and insert child
                // nodes concurrently.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Each call here builds a fresh ExecuteData and adopts it as a child,
                    // replacing any earlier cache.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.parentUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.initialSizeUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.materializeNode_ = s0_.insertAccessor((FFIMaterializeNode.create()));
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // The language context reference is resolved only the first time and then
                        // kept in the field.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the call's own upcalls implementation and is adopted
                    // as a child only if it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is published, so a thread that sees
                    // bit 0 also finds the helpers.
                    execute_cache = s0_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so a long or re-entrant upcall
                    // does not hold it. Clearing hasLock keeps the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s0_.parentUnwrap_, s0_.initialSizeUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if building the helpers threw an
                    // exception.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // State 0 means nothing has been built yet; any set bit means the single
                // specialization is active.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_NewHashedEnvCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode parentUnwrap_;
                @Child FFIUnwrapNode initialSizeUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert so that the enclosing library can adopt children into
                    // this node.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_NewHashedEnvCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, when the instance is constructed, and passed to every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_NewHashedEnvCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_NewHashedEnvCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library is shared and never inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_NewHashedEnvCall) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_NewHashedEnvCall call = (R_NewHashedEnvCall) receiverValue;
                // Uses the same argument order as the cached path, with uncached node and profile
                // instances, and the handler obtained from the call's upcalls implementation.
                return call.execute(arguments, (FFIUnwrapNodeGen.getUncached()), (FFIUnwrapNodeGen.getUncached()), (FFIMaterializeNode.getUncached()), (FFIToNativeMirrorNode.getUncached()), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), (call.upCallsImpl.getUncachedHandleUpCallExceptionNode()));
            }

        }
    }
}
