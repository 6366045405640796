/*
 * Supplies the interop behaviour of Rf_coerceVectorCall objects. They report themselves as
 * executable. Executing one forwards the argument array, together with a set of helper nodes and
 * profiles, to the receiver's own execute method. Two library variants exist. The cached variant
 * builds its helpers once, on its first execute, keeps them in a single child node and reuses them
 * on every later call, so it must be adopted into a node tree. The uncached variant passes
 * uncached helper instances on each call and is used where no node tree is available.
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
import com.oracle.truffle.r.ffi.impl.nodes.CoerceNodes.CoerceVectorNode;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_coerceVectorCall.class)
final class Rf_coerceVectorCallGen {

    /**
     * Resolved once and used only inside assertions, to check that an accepted receiver does not
     * also declare dynamic dispatch, which this export does not support.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_coerceVectorCallGen() {
    }

    static {
        // Registering the export when the class is initialized is what lets InteropLibrary lookups
        // for Rf_coerceVectorCall receivers find the Cached and Uncached implementations below.
        LibraryExport.register(Rf_coerceVectorCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_coerceVectorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_coerceVectorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_coerceVectorCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_coerceVectorCall;
            return new Cached();
        }

        @GeneratedBy(Rf_coerceVectorCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute has built execute_cache, and bit 0 after that; nothing
             * shown clears it again, and getCost reads it to choose between UNINITIALIZED and
             * MONOMORPHIC. Being volatile, a thread that reads a nonzero value also sees the cache
             * that was written before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily, under the lock in executeAndSpecialize, and then kept for all
             * later calls on this library instance.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds all cached helper nodes and profiles together, so publishing this one field
             * makes the whole set visible at once.
             */
            @Child private Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Only Rf_coerceVectorCall receivers are accepted, and the assertion also fails if
                // such a receiver resolves through dynamic dispatch.
                assert !(receiver instanceof Rf_coerceVectorCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_coerceVectorCall;
            }

            @Override
            public boolean isExecutable(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_coerceVectorCall receiver_ = (Rf_coerceVectorCall) receiverArg;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverArg, Object... argumentsArg) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_coerceVectorCall receiver_ = (Rf_coerceVectorCall) receiverArg;
                // Fast path: both the state bit and the cache must be present; if either is
                // missing, the call falls through to specialization.
                int state = state_;
                if (state != 0) {
                    Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef = contextReference;
                        // Arguments are positional and must follow the parameter order of the
                        // receiver's execute method; the context reference comes from this library
                        // rather than from the cache.
                        return receiver_.execute(argumentsArg, s0_.xUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code here invalidates it, so the next compilation sees the
                // newly filled cache instead of this slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, argumentsArg);
            }

            private Object executeAndSpecialize(Rf_coerceVectorCall receiver_, Object[] argumentsArg) {
                // Specialization changes the node tree, so it runs under the tree's lock; hasLock
                // records whether the finally block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // Each helper node is adopted as a child of the new ExecuteData, which is
                    // itself adopted by this library, so all of them share its parent chain.
                    Cached.ExecuteData s0_ = super.insert(new Cached.ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only on the first specialization and
                    // reused on later ones.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference;
                    s0_.node_ = s0_.insertAccessor(CoerceVectorNode.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's UpCallsRFFI; it is adopted
                    // only when the returned object is a Node, otherwise it is just stored.
                    HandleUpCallExceptionNode handleExceptionNode = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before state_ is written, so a fast-path reader that
                    // sees the state bit also finds the cache.
                    this.execute_cache = s0_;
                    state = state | 0b1 /* add-implicit-state */;
                    state_ = state;
                    // The lock is released before the actual call, so the call never runs while
                    // the tree lock is held; an exception thrown before this point is still
                    // covered by the finally block.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argumentsArg, s0_.xUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only one specialization exists, so the cost is either uninitialized or
                // monomorphic.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Container node whose children and profiles are all filled in by executeAndSpecialize
             * before it is published; its cost is NONE, so it adds nothing to the cost of the
             * enclosing library.
             */
            @GeneratedBy(Rf_coerceVectorCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child CoerceVectorNode node_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected; this wrapper lets the enclosing library adopt
                    // children into this container.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_coerceVectorCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this uncached instance is created, rather than on each call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_coerceVectorCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_coerceVectorCall;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                Rf_coerceVectorCall receiver_ = (Rf_coerceVectorCall) receiverArg;
                return receiver_.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiverArg, Object... argumentsArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                Rf_coerceVectorCall receiver_ = (Rf_coerceVectorCall) receiverArg;
                // Each helper is an uncached instance fetched per call, and the exception handler
                // comes from the receiver's UpCallsRFFI, so no state is kept between calls apart
                // from the context reference.
                return receiver_.execute(argumentsArg, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, CoerceVectorNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // This library is shared rather than inserted into any tree, so it refuses
                // adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves any receiver without caching per call
                // site.
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
}
