/*
 * Connects LENGTHCall upcall objects to the Truffle interop protocol, so that native code can
 * invoke them as executables. A static initializer registers one LibraryExport. That export hands
 * out either a Cached library node, which lives in an adopted tree and specializes on its first
 * execute, or an Uncached library for callers that cannot adopt nodes. Both variants forward
 * isExecutable and execute to the LENGTHCall receiver. For execute they also supply the unwrap
 * node, the R context reference, the LENGTH node, two class profiles, two branch profiles and the
 * upcall exception handler. The Cached variant builds these helpers once, under the library lock,
 * and reuses them on every later call.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LENGTHCall.class)
final class LENGTHCallGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that receivers do not
     * redirect through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private LENGTHCallGen() {
    }

    static {
        // Runs when this class is initialized; library lookups for LENGTHCall receivers can find
        // these exports only after that.
        LibraryExport.register(LENGTHCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(LENGTHCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary for LENGTHCall receivers; false marks it as not a
            // default export.
            super(InteropLibrary.class, LENGTHCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LENGTHCall;
            // A fresh Uncached instance each time; its only field is the context reference it
            // looks up on construction.
            InteropLibrary reuse = new Uncached();
            return reuse;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LENGTHCall;
            return new Cached();
        }

        @GeneratedBy(LENGTHCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds every helper that execute passes to the receiver; it stays null until the
             * first call specializes this node.
             */
            @Child private LENGTHCallGen.InteropLibraryExports.Cached.ExecuteData executeCache_;
            /**
             * Looked up lazily in executeAndSpecialize, then treated as a constant by compiled
             * code.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference2;
            /**
             * Bit 0 set means executeCache_ is ready, and 0 means nothing has run yet. Because the
             * field is volatile, a thread that reads 1 also sees the cache written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LENGTHCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LENGTHCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LENGTHCall receiver_ = (LENGTHCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argumentsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LENGTHCall receiver_ = (LENGTHCall) receiverValue;
                int state = stateBits;
                // Fast path: taken only when the active bit is set and the cache is non-null;
                // anything else falls through to specialization.
                if (state != 0 /* is-active */) {
                    LENGTHCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = executeCache_;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = truffleRLanguageContextReference2;
                        return receiver_.execute(argumentsValue, s0_.xUnwrap_, ctxRef_, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Discards compiled code that assumed this node was already specialized, before
                // its state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, argumentsValue);
            }

            private Object executeAndSpecialize(LENGTHCall receiver_, Object[] argumentsValue) {
                // The node's lock serializes specialization, so concurrent first calls do not
                // insert children at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    LENGTHCallGen.InteropLibraryExports.Cached.ExecuteData s0_;
                    int state = this.stateBits;
                    // insert adopts the holder as a child of this library node, and insertAccessor
                    // then adopts each helper under the holder.
                    s0_ = super.insert(new LENGTHCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    // The context reference is fetched at most once per library node and kept if
                    // specialization runs again.
                    if (truffleRLanguageContextReference2 == null) {
                        truffleRLanguageContextReference2 = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef_ = truffleRLanguageContextReference2;
                    s0_.node_ = s0_.insertAccessor((MiscNodes.LENGTHNode.create()));
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The receiver's UpCallsRFFI decides which exception handler is used; it is
                    // adopted into the tree only if it is itself a Node, otherwise it is just
                    // stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    executeCache_ = s0_;
                    // The bit is set after executeCache_ is assigned, so a reader that sees the
                    // bit also sees the holder.
                    state = state | 0b1 /* add-active */;
                    this.stateBits = state;
                    // The lock is released before the upcall, so the call itself runs without
                    // holding it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argumentsValue, s0_.xUnwrap_, ctxRef_, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Still true only if building the helpers threw before the explicit unlock, in
                    // which case the lock is released here.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // With a single specialization, the cost is either uninitialized or monomorphic,
                // never polymorphic.
                if (state == 0b0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Per-node holder for the cached helpers, kept as one child so that the fast path
             * needs only one field read and a null check.
             */
            @GeneratedBy(LENGTHCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child MiscNodes.LENGTHNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert, so the enclosing library node can adopt
                    // helpers under this holder.
                    return super.insert(node);
                }

                /**
                 * Reports no cost of its own; the enclosing library node reports the
                 * specialization state.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        @GeneratedBy(LENGTHCall.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            /**
             * Looked up once when the instance is constructed, then passed to every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference2 = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LENGTHCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LENGTHCall;
            }

            /**
             * Not adoptable, so a single instance can serve calls without being part of any tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because it handles any LENGTHCall without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LENGTHCall receiver_ = (LENGTHCall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argumentsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LENGTHCall receiver_ = (LENGTHCall) receiverValue;
                // Same delegation as the cached path, except that each helper is a shared uncached
                // instance and the handler comes from the receiver's
                // getUncachedHandleUpCallExceptionNode.
                return receiver_.execute(argumentsValue, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference2, MiscNodesFactory.LENGTHNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
