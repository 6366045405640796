/*
 * Makes CADDDRCall objects callable through InteropLibrary, answering isExecutable and execute by
 * delegating to CADDDRCall's own methods. The static initializer registers an export that hands
 * out two implementations. Cached builds, on its first execute and under the node lock, one
 * ExecuteData child holding the helper nodes and profiles, then sets bit 0b1 in state_0_ so later
 * calls reuse that holder directly. Uncached is shared and not adoptable; on each call it passes
 * the uncached variants of the same helpers. Both implementations call CADDDRCall.execute with the
 * same eleven trailing arguments in the same order, so that order must match its signature.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.ListAccessNodes;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CADDDRCall.class)
@SuppressWarnings("javadoc")
final class CADDDRCallGen {

    /**
     * Used only inside assertions, to check that a CADDDRCall receiver does not use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private CADDDRCallGen() {
    }

    @GeneratedBy(CADDDRCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, CADDDRCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof CADDDRCall;
            // Each call returns a new Uncached instance; the receiver check is an assertion and
            // only runs with assertions enabled.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof CADDDRCall;
            return new Cached();
        }

        @GeneratedBy(CADDDRCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once execute_cache has been filled; a value of 0 means no execute has
             * specialized yet, which getCost reports as UNINITIALIZED.
             */
            @CompilationFinal private volatile int state_0_;
            /**
             * Looked up at most once, during the first specialization, and kept for every later
             * call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The only cached specialization; it is null until executeAndSpecialize publishes it.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CADDDRCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CADDDRCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                CADDDRCall receiver_ = (CADDDRCall) receiver;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                CADDDRCall arg0Value = (CADDDRCall) arg0Value_;
                int state_0 = state_0_;
                ExecuteData s1_ = this.execute_cache;
                TruffleLanguage.ContextReference<RContext> ctxRef__;
                // The fast path needs both the state bit and a non-null holder; if either is
                // missing, execution falls through to specialization.
                if ((state_0 & 0b1) != 0 && s1_ != null) {
                    ctxRef__ = truffleRLanguageContextReference_;
                    return arg0Value.execute(arg1Value, s1_.eUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Leaves compiled code and invalidates it, because specializing changes the node
                // tree and the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Holds the lock only while building and publishing the cache, then runs the call
             * outside it. Every entry here inserts a fresh ExecuteData and replaces any earlier
             * holder.
             */
            private Object executeAndSpecialize(CADDDRCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.eUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    // Keeps an existing context reference so repeated specialization does not look
                    // it up again.
                    this.truffleRLanguageContextReference_ = this.truffleRLanguageContextReference_ != null ? this.truffleRLanguageContextReference_ : super.lookupContextReference(TruffleRLanguage.class);
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference_;
                    s1_.node_ = s1_.insertAccessor((ListAccessNodes.CADDDRNode.create()));
                    s1_.upCallProfile_ = ((ValueProfile.createClassProfile()));
                    s1_.ctxProfile_ = ((ValueProfile.createClassProfile()));
                    s1_.controlFlowExBranch_ = ((BranchProfile.create()));
                    s1_.errorExBranch_ = ((BranchProfile.create()));
                    // The exception handler comes from the receiver's upCallsImpl and is adopted
                    // as a child only when it is actually a Node.
                    HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode__);
                    // The holder is stored before the state bit is written, and the fast path
                    // checks both, so a reader that sees the bit also finds a holder.
                    this.execute_cache = s1_;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    // Unlocking before the upcall keeps the lock from being held while it runs;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.eUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with hasLock still true only if something threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // With only one specialization, the cost is either uninitialized or monomorphic.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(CADDDRCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode eUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child ListAccessNodes.CADDDRNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from being counted as a separate node cost.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected insert so the enclosing library can adopt each helper as a
                 * child of this holder.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(CADDDRCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is created, unlike Cached, which looks it up
             * lazily.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CADDDRCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CADDDRCall;
            }

            @Override
            public boolean isAdoptable() {
                // The instance is not inserted into any AST, so the helpers it passes are always
                // the uncached versions.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CADDDRCall receiver_ = (CADDDRCall) receiver;
                return receiver_.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                CADDDRCall arg0Value = (CADDDRCall) arg0Value_;
                // The uncached profiles passed here do no profiling, and the handler node comes
                // from the receiver's upCallsImpl on every call.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), (FFIMaterializeNode.getUncached()), (FFIToNativeMirrorNode.getUncached()), truffleRLanguageContextReference_, (ListAccessNodes.CADDDRNode.getUncached()), (ValueProfile.getUncached()), (ValueProfile.getUncached()), (BranchProfile.getUncached()), (BranchProfile.getUncached()), (arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode()));
            }
        }
    }

    static {
        // The static initializer runs when this class is loaded and links CADDDRCall to these
        // exports for library resolution.
        LibraryExport.register(CADDDRCall.class, new InteropLibraryExports());
    }
}
