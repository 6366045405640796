/*
 * Exposes Rf_PairToVectorListCall objects to Truffle interop so that callers can ask isExecutable
 * and run execute on them. The static initializer registers InteropLibraryExports, which hands out
 * two kinds of library. Uncached passes uncached helper nodes and profiles on every call. Cached
 * builds those helpers once, on its first execute, and keeps them in an ExecuteData child node.
 * Either way, the real work is delegated to receiver.execute, which receives the unwrap,
 * materialize and native-mirror nodes, the context reference, two class profiles, two branch
 * profiles and the receiver's exception handler node.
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

@GeneratedBy(Rf_PairToVectorListCall.class)
final class Rf_PairToVectorListCallGen {

    private Rf_PairToVectorListCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver of this class does not
     * also declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is loaded, and binds the export to Rf_PairToVectorListCall so
        // that interop lookups on such receivers find it.
        LibraryExport.register(Rf_PairToVectorListCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_PairToVectorListCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_PairToVectorListCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // Only the receiver's type is checked; the receiver is not stored, so the returned
            // library can serve any Rf_PairToVectorListCall.
            assert receiverObject instanceof Rf_PairToVectorListCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_PairToVectorListCall;
            return new Cached();
        }

        @GeneratedBy(Rf_PairToVectorListCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when this Uncached is built, then reused by every execute made
             * through it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // A receiver that also returned a non-null dynamic dispatch class would have its
                // messages routed elsewhere, which this export does not expect.
                assert !(receiver_ instanceof Rf_PairToVectorListCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_PairToVectorListCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are never adopted into an AST, so one instance can be used
                // from anywhere.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles any accepted receiver without
                // specializing on it.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // This cast relies on accepts having held, as the assertion above checks.
                Rf_PairToVectorListCall receiver = (Rf_PairToVectorListCall) receiver_;
                {
                    return receiver.isExecutable();
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_PairToVectorListCall receiver = (Rf_PairToVectorListCall) receiver_;
                {
                    // Every call passes uncached helper nodes and uncached profiles, which record
                    // nothing. The handler node comes from this receiver's own upCallsImpl, so
                    // different receivers may use different handlers.
                    return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                }
            }

        }
        @GeneratedBy(Rf_PairToVectorListCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Is 0 until the first execute specializes and 0b1 afterwards. It is volatile so that
             * other threads see the value stored under the lock, and compilation-final so that
             * compiled code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily by executeAndSpecialize and then kept for every later execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Null until the first specialization; it holds every cached helper that the fast path
             * passes to receiver.execute.
             */
            @Child private ExecuteData executeData_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_PairToVectorListCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_PairToVectorListCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must belong to an AST before they are used, unlike Uncached
                // ones.
                assert assertAdopted();
                Rf_PairToVectorListCall receiver = (Rf_PairToVectorListCall) receiver_;
                {
                    return receiver.isExecutable();
                }
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_PairToVectorListCall receiver = (Rf_PairToVectorListCall) receiver_;
                // State is read once into a local so that both checks below see the same value.
                int state = state_;
                if (state != 0 /* is-active */ ) {
                    // There is only one specialization, so the active state is exactly 0b1.
                    if ((state == 0b1) /* is-active execute(Object, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        ExecuteData s1_ = this.executeData_cache;
                        // Even when the state says active, the cache is checked for null before
                        // use; if it is missing, control falls through to re-specialize.
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            {
                                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                                return receiver.execute(arguments, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                            }
                        }
                    }
                }
                // Reached on the first call, or whenever the cache is missing. Compiled code is
                // invalidated because this node is about to gain children.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            private Object executeAndSpecialize(Rf_PairToVectorListCall receiver_, Object[] arguments) {
                // The AST lock stops two threads from specializing the same node at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int oldState = state_;
                    int state = oldState;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // Inserting ExecuteData adopts it as a child, so the helper nodes inserted
                    // into it become part of the tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        // The context reference is looked up only the first time; later
                        // specializations reuse the stored one.
                        if (truffleRLanguageContextReference__1 == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        truffleRLanguageContextReference__ = truffleRLanguageContextReference__1;
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl and is typed as an
                    // interface, so it is adopted only when it is actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is published before state_, so a thread that sees state 0b1 also
                    // finds executeData_cache set.
                    this.executeData_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, so receiver.execute is not made
                    // while holding the tree lock. Setting hasLock to false keeps the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    {
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return receiver_.execute(arguments, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // Covers exceptions thrown while building the cache, before the explicit
                    // unlock was reached.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @GeneratedBy(Rf_PairToVectorListCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal private ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal private ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal private BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal private BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    // Reports no cost of its own, so only the enclosing library's cost counts.
                    return NodeCost.NONE;
                }
                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so that executeAndSpecialize can adopt the
                    // helper nodes into this holder.
                    return super.insert(node);
                }
            }
        }
    }
}
