/*
 * Supplies the InteropLibrary dispatch for Rf_installCall receivers and registers it with
 * LibraryExport when the class is loaded. A cached library starts with state 0. Its first execute
 * drops to the interpreter and, under the library lock, builds an ExecuteData node holding the
 * unwrap and wrap nodes, the profiles and the exception handler. It stores that node and sets the
 * state bit, so later calls pass the stored objects straight to Rf_installCall.execute. The
 * uncached library passes each helper's uncached variant on every call, behind a Truffle boundary.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_installCall.class)
final class Rf_installCallGen {

    /**
     * Resolved once here and used only by the accepts assertions, which check that no receiver
     * also declares dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, so library lookups for Rf_installCall find these exports.
        LibraryExport.register(Rf_installCall.class, new InteropLibraryExports());
    }

    private Rf_installCallGen() {
    }

    @GeneratedBy(Rf_installCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_installCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // Both factories ignore the receiver apart from this type assertion, so every receiver
            // gets a fresh library of the requested kind.
            assert receiverObject instanceof Rf_installCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_installCall;
            return new Cached();
        }

        @GeneratedBy(Rf_installCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once execute_cache has been filled. Being volatile and
             * compilation-final, compiled code treats the bit as a constant, and it is read before
             * execute_cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once, during the first specialization, and reused on every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node that owns the per-call-site helpers, so they are adopted into this
             * library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Accepting depends only on the runtime type, which lets one cached library serve
                // any Rf_installCall receiver.
                assert !(receiver_ instanceof Rf_installCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_installCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_installCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_installCall this_ = (Rf_installCall) receiver_;
                // Fast path: when the bit is set and the cache is present, the stored helpers are
                // forwarded unchanged; otherwise the code falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return this_.execute(args, s0_.nameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code before specializing, because state_ is about to change
                // from 0 to 1.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(this_, args);
            }

            private Object executeAndSpecialize(Rf_installCall this_, Object[] args) {
                // The lock serializes specialization. The state is not rechecked afterwards, so
                // two threads racing here each build and publish their own ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData as a child of this library. Its own insertAccessor
                    // then adopts the three helper nodes under it.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.nameUnwrap_ = s0_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // Fetched only when no reference is stored yet; later specializations
                        // reuse the stored one.
                        truffleRLanguageContextReference__ = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the implementation. It is adopted only when it is
                    // actually a Node, but it is stored in the field either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = this_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set, so a reader that sees the
                    // bit set also finds the cache.
                    execute_cache = s0_;
                    state_ = state = state | 0b1;
                    // The lock is released before the up-call runs, and hasLock is cleared so the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return this_.execute(args, s0_.nameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // State 0 means execute has not run yet. Once it has, there is exactly one
                // specialization, so the cost is reported as monomorphic.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_installCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapString nameUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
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

                /**
                 * Exposes the protected Node.insert with the caller's static type, so each
                 * assignment above needs no cast.
                 */
                @SuppressWarnings("unchecked")
                protected <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_installCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up when the library is created, not on each call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_installCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_installCall;
            }

            /**
             * Not adoptable, so this instance is never placed into a node tree and can be shared
             * across callers.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic tells tooling that this path does no specialization at all.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_installCall) receiver_).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_installCall this_ = (Rf_installCall) receiver_;
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                // Same argument order as the cached path, with uncached helpers, uncached profiles
                // and the implementation's uncached exception handler.
                return this_.execute(args, FFIUnwrapStringNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), ctxRef, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), this_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
