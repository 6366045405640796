/*
 * Supplies the InteropLibrary implementation for Rf_qnchisqCall objects, so interop callers can
 * query them as executable and run them. There are two variants. Cached builds its helper nodes
 * and profiles once, under a lock, on the first execute, and reuses them on every later call.
 * Uncached passes shared uncached instances on every call and is never adopted into a tree. Both
 * variants forward to Rf_qnchisqCall.execute with the argument array, the R context reference, a
 * RandFunction3_2Node, a QNChisq function, two class profiles, two branch profiles and the
 * receiver's upcall exception handler. The state_ bit set in executeAndSpecialize is what moves
 * Cached from the slow path to the fast path.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.QNChisq;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qnchisqCall.class)
final class Rf_qnchisqCallGen {

    private Rf_qnchisqCallGen() {
    }

    /**
     * Resolved once for the class and used only inside assertions, to check that an accepted
     * receiver reports no dynamic dispatch target, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized and ties Rf_qnchisqCall to this export,
        // so library lookups for that receiver class find the Cached and Uncached variants below.
        LibraryExport.register(Rf_qnchisqCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qnchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qnchisqCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qnchisqCall;
            // Each request builds a new Uncached, which looks up its context reference once at
            // construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qnchisqCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qnchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute has specialized; bit 0b1 then means execute_cache is
             * filled. It is volatile, so a thread that reads the bit also sees the cache written
             * before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily inside executeAndSpecialize and reused by the fast path afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnchisqCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnchisqCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this cached library sits in a node tree, since its
                // children and profiles are only meaningful there. It runs only with assertions
                // enabled.
                assert assertAdopted();
                return ((Rf_qnchisqCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qnchisqCall arg0Value = (Rf_qnchisqCall) arg0Value_;
                {
                    // The fast path needs both the state bit and a non-null cache. If either is
                    // missing, execution falls through to specialization.
                    int state = state_;
                    if (state != 0) {
                        ExecuteData s1_ = this.execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // Reached on the first call. This discards any compiled code for this node and
                // continues in the interpreter, because the next step changes the node tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qnchisqCall arg0Value, Object[] arg1Value) {
                // Holding the node's lock keeps two threads from building and installing the cache
                // at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The container is adopted as a child first, so the insertAccessor calls below
                    // attach each helper beneath it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only when none is stored yet. On later
                    // specializations the stored reference is kept.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s1_.function_ = QNChisq.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation. It is adopted
                    // as a child only when it actually is a Node, because the interface type does
                    // not guarantee that.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is published before the state bit is set, so a fast-path reader
                    // that sees state != 0 also finds the filled cache.
                    this.execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the call itself does not
                    // hold it. Clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks here only when an exception escaped before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With a single specialization, the cost is UNINITIALIZED before the first execute
                // and MONOMORPHIC after it.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qnchisqCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal QNChisq function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt child nodes
                    // into this container.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qnchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance and passed on every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnchisqCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnchisqCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are shared rather than tied to one call site, so they must
                // not be inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it handles every receiver with no per-site
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qnchisqCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnchisqCall arg0Value = (Rf_qnchisqCall) arg0Value_;
                // Every call receives the shared uncached node, function, profiles and handler, so
                // no state is kept between calls.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), QNChisq.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
