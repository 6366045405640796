/*
 * Exposes Rf_asIntegerCall objects to Truffle interop as executable values by registering an
 * InteropLibrary export that hands out one of two library variants. The static initializer
 * registers InteropLibraryExports, which returns a Cached library for specializing call sites or
 * an Uncached one for slow paths. The Cached variant builds its helper nodes and profiles once,
 * under the library lock, on the first execute. It stores them in a single ExecuteData child and
 * sets a state bit, so later calls skip that setup. Both variants forward to the receiver's own
 * execute, passing an unwrap node, the context reference, a call node, a call target, the profiles
 * and an exception handler node.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(Rf_asIntegerCall.class)
final/* package */class Rf_asIntegerCallGen {

    private Rf_asIntegerCallGen() {
    }

    @GeneratedBy(Rf_asIntegerCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_asIntegerCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only the receiver's type is checked and no receiver state is read, so every
            // Rf_asIntegerCall instance gets an equivalent fresh library.
            assert receiverValue instanceof Rf_asIntegerCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_asIntegerCall;
            InteropLibrary lib = new Cached();
            return lib;
        }

        @GeneratedBy(Rf_asIntegerCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means no specialization yet; bit 0b1 is set once executeCache has been filled.
             * It is volatile so a thread reading the bit sees the published cache, and
             * compilation-final so compiled code treats it as a constant until
             * transferToInterpreterAndInvalidate discards that code.
             */
            @CompilationFinal private volatile int state_0_;
            /**
             * Looked up lazily during the first specialization and reused on every later call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            /**
             * All per-site cached arguments live in one child node, so they are adopted into the
             * AST together and published with a single field write.
             */
            @Node.Child private ExecuteData executeCache;

            @GeneratedBy(Rf_asIntegerCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child FFIUnwrapNode xUnwrap;
                @Node.Child UpCallBase.CallNode callNode;
                @CompilationFinal CallTarget callTarget;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T x) {
                    return super.insert(x);
                }

            }

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // The assertion checks that a matching receiver does not use dynamic dispatch,
                // because this export is bound to the receiver class alone.
                assert !(receiver_ instanceof Rf_asIntegerCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_asIntegerCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be inserted into an AST before use, because its
                // children need a parent.
                assert assertAdopted();
                Rf_asIntegerCall receiverCasted_ = (Rf_asIntegerCall) receiver_;
                return receiverCasted_.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_asIntegerCall receiverCasted_ = (Rf_asIntegerCall) receiver_;
                int state_0 = state_0_;
                // The fast path needs both the state bit and a non-null cache; otherwise control
                // falls through to specialization.
                if (state_0 != 0 /* is-active execute(Object[], FFIUnwrapNode, ContextReference,CallNode,CallTarget,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode)*/ && this.executeCache != null) {
                    TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = contextReference_;
                    ExecuteData s1_ = this.executeCache;
                    return receiverCasted_.execute(arguments, s1_.xUnwrap, ctxRef__, s1_.callNode, s1_.callTarget, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                }
                // Specializing changes compilation-final fields, so any compiled code that assumed
                // the old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCasted_, arguments);
            }

            private Object executeAndSpecialize(Rf_asIntegerCall receiverCasted_, Object[] arguments) {
                // The lock ensures that only one thread at a time builds and publishes the cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    TruffleLanguage.ContextReference<RContext> contextReference_ = contextReference;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is inserted before it is filled, so each child added through
                    // insertAccessor is adopted with a valid parent chain.
                    ExecuteData s2_ = super.insert(new ExecuteData());
                    s2_.xUnwrap = s2_.insertAccessor(FFIUnwrapNode.create());
                    if (contextReference_ == null) {
                        contextReference = contextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = contextReference_;
                    s2_.callNode = s2_.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // The call target is taken from the current context at specialization time and
                    // reused by later fast-path calls at this site.
                    s2_.callTarget = Rf_asIntegerCall.createCallTarget(ctxRef__.get());
                    s2_.upCallProfile = ValueProfile.createClassProfile();
                    s2_.ctxProfile = ValueProfile.createClassProfile();
                    s2_.controlFlowExBranch = BranchProfile.create();
                    s2_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode node1 = receiverCasted_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler may not be a Node, and only a Node can be adopted; in either
                    // case it is still stored in the cache.
                    if (node1 instanceof Node) {
                        s2_.insertAccessor(((Node) node1));
                    }
                    s2_.handleExceptionNode = node1;
                    // The cache is published before the state bit is set, so a reader that sees
                    // the bit also finds the cache.
                    this.executeCache = s2_;
                    state_0 = state_0_ = state_0 | 0b1 /* add-active execute(Object[], FFIUnwrapNode, ContextReference,CallNode,CallTarget,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode)*/;
                    // The lock is released before the upcall runs, so the R code does not execute
                    // while the lock is held; clearing hasLock stops the finally block from
                    // unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiverCasted_.execute(arguments, s2_.xUnwrap, ctxRef__, s2_.callNode, s2_.callTarget, s2_.upCallProfile, s2_.ctxProfile, s2_.controlFlowExBranch, s2_.errorExBranch, s2_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The cost reads UNINITIALIZED until the first execute, then MONOMORPHIC, because
                // only one specialization exists.
                int state_0 = this.state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }
        @GeneratedBy(Rf_asIntegerCall.class)
        private static final class Uncached extends InteropLibrary {

            @SuppressWarnings("hiding")
            private final TruffleLanguage.ContextReference<RContext> contextReference = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_asIntegerCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_asIntegerCall;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_asIntegerCall receiverCasted_ = (Rf_asIntegerCall) receiver_;
                return receiverCasted_.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_asIntegerCall receiverCasted_ = (Rf_asIntegerCall) receiver_;
                // Every uncached call passes uncached nodes and profiles and calls
                // createCallTarget again, rather than reusing a stored target.
                return receiverCasted_.execute(arguments, FFIUnwrapNodeGen.getUncached(), contextReference, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_asIntegerCall.createCallTarget(contextReference.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverCasted_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Resolved once and used only by the assertions in accepts.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when the class initializes, pairing Rf_asIntegerCall with the export
        // factory.
        LibraryExport.register(Rf_asIntegerCall.class, new InteropLibraryExports());
    }

}
