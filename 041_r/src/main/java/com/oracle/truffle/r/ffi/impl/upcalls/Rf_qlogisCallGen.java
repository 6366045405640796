/*
 * Wires Rf_qlogisCall into the interop library so that callers reach its execute through
 * InteropLibrary. A static initializer registers an export with two library variants. The cached
 * variant builds the per-call-site helpers once, lazily, under a lock and records that in a state
 * bit. Later calls then go straight to Rf_qlogisCall.execute with the stored helpers. The uncached
 * variant instead passes shared uncached helpers on every call and never becomes part of a node
 * tree.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes.RandFunction3_2Node;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Logis;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qlogisCall.class)
final class Rf_qlogisCallGen {

    /**
     * Used only in the accepts assertions, to confirm that a receiver of this class does not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized. It is what links Rf_qlogisCall
        // receivers to the cached and uncached implementations below.
        LibraryExport.register(Rf_qlogisCall.class, new InteropLibraryExports());
    }

    private Rf_qlogisCallGen() {
    }

    @GeneratedBy(Rf_qlogisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qlogisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qlogisCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qlogisCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qlogisCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled. Zero means no call has been
             * specialized yet.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Resolved on first specialization and then reused, so the lookup happens once per
             * cached library instance.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the helper nodes and profiles for execute. It is a child node so that the
             * nodes it holds are adopted into this tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Fails only when a receiver of this class reports a dynamic-dispatch target,
                // which this export does not expect.
                assert !(receiver instanceof Rf_qlogisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                return receiver instanceof Rf_qlogisCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_qlogisCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qlogisCall arg0Value = (Rf_qlogisCall) arg0Value_;
                int state = state_;
                // Fast path: once bit 0 is set and the cache is present, the stored helpers are
                // forwarded unchanged.
                if ((state & 0b1) != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means the cache is not ready, so compiled code is invalidated
                // before the slow path changes the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qlogisCall arg0Value, Object[] arg1Value) {
                // The lock keeps concurrent first calls from interleaving while they insert
                // children and update state_.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;

                    // insert adopts the new ExecuteData as a child of this library node. It is
                    // adopted before its own children are attached through insertAccessor.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is fetched only when the field is still null.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((RandFunction3_2Node.create()));
                    s1_.function_ = (Logis.QLogis.create());
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    // The handler node comes from the receiver's upCallsImpl. It is adopted only
                    // if it is actually a Node, so a non-node implementation is still stored, just
                    // without adoption.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode__);
                    // The cache is published before the state bit, so a reader that sees bit 0 set
                    // also finds execute_cache filled.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs, so the call itself does not
                    // hold it. hasLock tells the finally block not to unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if an exception was thrown before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization and MONOMORPHIC afterwards,
                // since only one cache entry exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qlogisCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunction3_2Node node_;
                @CompilationFinal Logis.QLogis function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Used to adopt accessors for execute.
                 */
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qlogisCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once in the constructor, because this variant has no specialization step to
             * fill it lazily.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qlogisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                return receiver instanceof Rf_qlogisCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached library is shared and not tied to one call site, so it must not be
                // adopted into a node tree.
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
                return ((Rf_qlogisCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qlogisCall arg0Value = (Rf_qlogisCall) arg0Value_;
                // On each call this builds the same argument list as the cached path, but with
                // uncached singletons and the receiver's uncached handler node. No per-site
                // profiling is kept.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Logis.QLogis.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
