/*
 * Supplies the InteropLibrary implementations for R_PromiseExprCall, registered in a static
 * initializer, so interop calls reach its isExecutable and execute. The cached variant keeps one
 * state bit and an ExecuteData node holding the child nodes and profiles that execute needs. The
 * first call, or any call made while that bit is clear, locks, builds and inserts those children,
 * sets the bit and then delegates. Later calls take the fast path straight to execute with the
 * stored nodes. The uncached variant cannot be adopted into a tree; on each call it passes the
 * uncached singletons and a context reference looked up once.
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

@GeneratedBy(R_PromiseExprCall.class)
final class R_PromiseExprCallGen {

    private R_PromiseExprCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that receivers do not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized, linking R_PromiseExprCall receivers to
        // the export below for both cached and uncached library creation.
        LibraryExport.register(R_PromiseExprCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_PromiseExprCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_PromiseExprCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_PromiseExprCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_PromiseExprCall;
            return new Cached();
        }

        @GeneratedBy(R_PromiseExprCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 marks the execute specialization as active. It is volatile and
             * compilation-final, so compiled code treats it as a constant and is invalidated when
             * it changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during the first specialization and then reused by every later
             * specialization.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until the first specialization; it holds all cached arguments for execute as
             * adopted children.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_PromiseExprCall)
                                || ((DynamicDispatchLibrary) R_PromiseExprCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // R_PromiseExprCall is final, so the instanceof test accepts exactly that class
                // and nothing derived from it.
                return receiver instanceof R_PromiseExprCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_PromiseExprCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_PromiseExprCall receiver = (R_PromiseExprCall) receiverValue;
                // The state is read once into a local, so the check and the cache read that
                // follows see one consistent snapshot.
                int state = state_;
                if (state != 0 /* is-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s = execute_cache;
                    // A cache can be missing even with the bit set if the state was read before
                    // the cache store became visible, so this case falls through to
                    // specialization.
                    if (s != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s.xUnwrap_, s.materializeNode_, s.toNativeWrapperNode_, ctxRef__, s.upCallProfile_, s.ctxProfile_, s.controlFlowExBranch_, s.errorExBranch_, s.handleExceptionNode_);
                    }
                }
                // Leaving compiled code and invalidating it is needed because specialization
                // rewrites the state and the child nodes that compiled code assumed constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Runs under the library's lock, so concurrent first calls cannot interleave their
             * updates to state_ and execute_cache.
             */
            private Object executeAndSpecialize(R_PromiseExprCall receiver, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // A new ExecuteData is built on each call here, and storing it in
                    // execute_cache replaces any earlier one.
                    ExecuteData s = super.insert(new ExecuteData());
                    s.xUnwrap_ = s.insertAccessor(FFIUnwrapNode.create());
                    s.materializeNode_ = s.insertAccessor(FFIMaterializeNode.create());
                    s.toNativeWrapperNode_ = s.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // Only the first specialization pays for the lookup; later ones reuse the
                    // stored reference.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s.upCallProfile_ = ValueProfile.createClassProfile();
                    s.ctxProfile_ = ValueProfile.createClassProfile();
                    s.controlFlowExBranch_ = BranchProfile.create();
                    s.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's implementation and is adopted only
                    // when it is a Node, because the handler type does not guarantee that.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s.insertAccessor((Node) handleExceptionNode__);
                    }
                    s.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set, so a reader that sees the
                    // bit set normally finds the cache already present.
                    this.execute_cache = s;
                    state_ = state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is released before delegating, so the upcall itself does not run
                    // while holding it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s.xUnwrap_, s.materializeNode_, s.toNativeWrapperNode_, ctxRef__, s.upCallProfile_, s.ctxProfile_, s.controlFlowExBranch_, s.errorExBranch_, s.handleExceptionNode_);
                } finally {
                    // Unlocks only when something threw before the explicit release above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // 0 means execute has never specialized, and otherwise the single execute
                // specialization is active.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
            @GeneratedBy(R_PromiseExprCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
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
                    // Reports no cost of its own, so the cost reported for the library comes from
                    // its state alone.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_PromiseExprCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Fixed at construction, because the uncached library has no state to fill later.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_PromiseExprCall)
                                || ((DynamicDispatchLibrary) R_PromiseExprCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_PromiseExprCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because this path serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_PromiseExprCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_PromiseExprCall receiver = (R_PromiseExprCall) receiverValue;
                // The exception handler comes from the receiver on each call, since this library
                // instance is not tied to a single receiver.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
