/*
 * Registers the InteropLibrary export for FASTR_getConnectionCharCall and provides a cached and an
 * uncached library implementation of it. Both accept only receivers of that class and forward
 * isExecutable and execute to the receiver's own methods, supplying the helper nodes and profiles
 * its execute parameters need. The cached library starts with no state; its first execute builds,
 * under a lock, an ExecuteData node holding those helpers, stores the R context reference and sets
 * an active bit. Later calls take the fast path straight to the receiver. The uncached library
 * passes shared uncached helpers and cannot be adopted into a tree.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FASTR_getConnectionCharCall.class)
final class FASTR_getConnectionCharCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization so that InteropLibrary lookups for this receiver class
        // resolve to the exports below.
        LibraryExport.register(FASTR_getConnectionCharCall.class, new LibraryExport<?>[]{
                        new InteropLibraryExports()
        });
    }

    private FASTR_getConnectionCharCallGen() {
    }

    @GeneratedBy(FASTR_getConnectionCharCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, FASTR_getConnectionCharCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof FASTR_getConnectionCharCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof FASTR_getConnectionCharCall;
            return new Cached();
        }

        @GeneratedBy(FASTR_getConnectionCharCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks that execute has built its cache; volatile so other threads see it once
             * the lock is released, and compilation-final so compiled code treats it as a
             * constant.
             */
            @CompilationFinal private volatile int state_;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A child field, so the inserted ExecuteData and its nodes are adopted into this
             * library node's tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof FASTR_getConnectionCharCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof FASTR_getConnectionCharCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((FASTR_getConnectionCharCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverArg, Object... argsArr) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                FASTR_getConnectionCharCall receiver = (FASTR_getConnectionCharCall) receiverArg;

                int state = state_;
                // The fast path needs both the active bit and a non-null cache; otherwise control
                // falls through to specialization.
                if (state != 0 /* is-active */) {

                    ExecuteData s0_;
                    if ((s0_ = this.execute_cache) != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(argsArr, s0_.objUnwrap_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Drops any compiled code that assumed the uninitialized state before specializing
                // in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, argsArr);
            }

            private Object executeAndSpecialize(FASTR_getConnectionCharCall receiver, Object[] argsArr) {
                // The lock serializes specialization; hasLock tells the finally block whether it
                // still has to unlock, since the lock is released early before the up-call runs.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Each slow-path entry builds a fresh ExecuteData and adopts it as a child of
                    // this node.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.objUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is resolved once and then reused by later
                    // specializations.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's implementation and is adopted only
                    // when it is actually a Node, since its declared type does not guarantee that.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__shared = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__shared instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__shared);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__shared;
                    // The cache is stored before the active bit is published, so a fast-path
                    // reader that sees the bit also finds the cache.
                    this.execute_cache = s0_;
                    state = state | 0b1 /* add-active */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    // Runs the up-call outside the lock, so a long or re-entrant up-call does not
                    // block other specializing threads.
                    return receiver.execute(argsArr, s0_.objUnwrap_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                // The cost is UNINITIALIZED until the first execute sets bit 0, and MONOMORPHIC
                // after that.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(FASTR_getConnectionCharCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode objUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt helper
                    // nodes into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(FASTR_getConnectionCharCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once in the constructor, because this instance never specializes.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof FASTR_getConnectionCharCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof FASTR_getConnectionCharCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so a single instance can be used without a parent tree.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((FASTR_getConnectionCharCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiverArg, Object... argsArr) {
                // A Truffle boundary keeps this path out of partial evaluation. It passes the
                // uncached singleton of each helper and the implementation's uncached exception
                // handler, matching the uncached attribute on the receiver's handler parameter.
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";

                FASTR_getConnectionCharCall receiver = (FASTR_getConnectionCharCall) receiverArg;
                return receiver.execute(argsArr, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
