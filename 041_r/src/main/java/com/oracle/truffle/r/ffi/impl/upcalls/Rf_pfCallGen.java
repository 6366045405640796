/*
 * Registers the InteropLibrary implementation of Rf_pfCall in a static initializer and offers two
 * variants of it. The Cached variant specializes lazily. Its first execute finds state_ at 0,
 * deoptimizes, and under the library lock builds one ExecuteData node that holds the helper nodes
 * and profiles. It then sets bit 0 of state_, so later calls take the fast path with those same
 * objects. The Uncached variant is not adoptable and passes fresh uncached helpers on every call
 * behind a TruffleBoundary. Both variants end in Rf_pfCall.execute, which holds the actual upcall
 * logic.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pf;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pfCall.class)
final class Rf_pfCallGen {

    /**
     * Used only inside the accepts assertions, to confirm that an Rf_pfCall receiver does not also
     * use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, so the library lookup for Rf_pfCall finds these
        // exports.
        LibraryExport.register(Rf_pfCall.class, new InteropLibraryExports());
    }

    /**
     * Only a holder for the static registration; it is never instantiated.
     */
    private Rf_pfCallGen() {
    }

    @GeneratedBy(Rf_pfCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pfCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Exports are created only for Rf_pfCall receivers; the assert catches misuse when
            // assertions are enabled.
            assert receiver instanceof Rf_pfCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pfCall;
            // Each cached library gets its own specialization state, so separate call sites
            // specialize independently.
            return new Cached();
        }

        @GeneratedBy(Rf_pfCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache is ready; volatile for cross-thread visibility, and
             * CompilationFinal so compiled code treats it as a constant and is invalidated when it
             * changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once, on the first specialization, then reused for every call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child field so the helper nodes inside become part of this library's node tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pfCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact type check: only Rf_pfCall receivers are handled by this export.
                return receiver instanceof Rf_pfCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be inserted into an AST before use; the Uncached variant
                // covers non-adopted use.
                assert assertAdopted();
                return ((Rf_pfCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pfCall rfCall = (Rf_pfCall) receiver;
                int state = state_;
                // Both checks are needed: state nonzero says specialization happened, and data
                // non-null guards the field read separately.
                if (state != 0) {
                    ExecuteData data = execute_cache;
                    if (data != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return rfCall.execute(arguments, ctxRef, data.node_, data.function_, data.upCallProfile_, data.ctxProfile_,
                                data.controlFlowExBranch_, data.errorExBranch_, data.handleExceptionNode_);
                    }
                }
                // Any compiled code that assumed the uninitialized state is discarded before the
                // cache is built.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rfCall, arguments);
            }

            private Object executeAndSpecialize(Rf_pfCall rfCall, Object[] arguments) {
                // The lock serializes specialization, so two threads cannot insert ExecuteData
                // children concurrently.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the new node as a child, so its own children (node_, handler)
                    // get a parent chain.
                    ExecuteData data = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // Assigns both the field and the local, so the lookup happens at most once
                        // per library instance.
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__1;
                    data.node_ = data.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    data.function_ = Pf.create();
                    data.upCallProfile_ = ValueProfile.createClassProfile();
                    data.ctxProfile_ = ValueProfile.createClassProfile();
                    data.controlFlowExBranch_ = BranchProfile.create();
                    data.errorExBranch_ = BranchProfile.create();
                    // The same factory named in the @Cached annotation on Rf_pfCall.execute.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = rfCall.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only Node implementations are adopted; a handler that is not a Node is
                    // stored without insertion.
                    if (handleExceptionNode instanceof Node) {
                        data.insertAccessor((Node) (handleExceptionNode));
                    }
                    data.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the volatile state_ write, so a thread that reads
                    // bit 0 as set also finds the data.
                    execute_cache = data;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall so the R computation does not run
                    // while holding it; hasLock=false stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return rfCall.execute(arguments, ctxRef, data.node_, data.function_, data.upCallProfile_, data.ctxProfile_,
                            data.controlFlowExBranch_, data.errorExBranch_, data.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization, and MONOMORPHIC after it,
                // since only one cache entry ever exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_pfCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Pf function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this grouping node from counting in cost reports; the enclosing
                    // library reports the cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the outer library can adopt children
                    // under this node.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_pfCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached library is built, instead of on every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Uncached messages stay out of partial evaluation, because they may be reached from
             * any call site.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pfCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pfCall;
            }

            @Override
            public boolean isAdoptable() {
                // Shared uncached instances are never inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_pfCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pfCall rfCall = (Rf_pfCall) receiver;
                // Passes uncached helper nodes and profiles, so no per-site profiling or
                // specialization happens on this path.
                return rfCall.execute(arguments, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Pf.getUncached(), ValueProfile.getUncached(),
                        ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), rfCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
