/*
 * Makes Rf_plnormCall callable through Truffle's InteropLibrary, so that the interop execute
 * message runs Rf_plnormCall.execute with the context reference, nodes and profiles that method
 * takes. A static initializer registers an export whose createCached yields a per-site library and
 * whose createUncached yields a library with no cached state. The cached library builds all
 * helpers at once, under a lock, on its first execute, stores them in one child node, and passes
 * them on every later call. The uncached library passes shared uncached instances each time. Both
 * accept only Rf_plnormCall receivers and forward isExecutable unchanged.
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
import com.oracle.truffle.r.runtime.nmath.distr.LogNormal;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_plnormCall.class)
final class Rf_plnormCallGen {

    /**
     * Resolved once when the class loads; it is read only inside assertions, to check that an
     * accepted receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization and binds Rf_plnormCall receivers to the cached and
        // uncached libraries built by the export below.
        LibraryExport.register(Rf_plnormCall.class, new InteropLibraryExports());
    }

    private Rf_plnormCallGen() {
    }

    @GeneratedBy(Rf_plnormCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares an InteropLibrary export for Rf_plnormCall receivers; the false argument
            // marks it as not being a default export.
            super(InteropLibrary.class, Rf_plnormCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // This is only an assertion; with assertions off any receiver still gets an Uncached,
            // and that library's accepts check is what rejects foreign receivers.
            assert receiverValue instanceof Rf_plnormCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_plnormCall;
            // Each call returns a fresh instance, so specialization state and helper nodes belong
            // to one call site and are not shared.
            return new Cached();
        }

        @GeneratedBy(Rf_plnormCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled; 0 means uninitialized. The volatile
             * write comes after the cache is assigned, so a thread that reads a nonzero value also
             * sees the cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on first specialization and then reused; CompilationFinal lets compiled
             * code treat it as a constant.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * All helpers hang off this single child, so inserting it adopts them into this
             * library's node tree in one step.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_plnormCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_plnormCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library holds child nodes, so it has to be adopted into a tree before
                // it is used.
                assert assertAdopted();
                Rf_plnormCall dispatchedValue = (Rf_plnormCall) receiverValue;
                return dispatchedValue.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_plnormCall dispatchedValue = (Rf_plnormCall) receiverValue;
                int state = state_;
                ExecuteData s1_;
                TruffleLanguage.ContextReference<RContext> ctxRef__;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing the call goes to executeAndSpecialize.
                if (state != 0 && (s1_ = this.execute_cache) != null) {
                    ctxRef__ = truffleRLanguageContextReference_;
                } else {
                    // Invalidates compiled code that was built for the uninitialized state, so it
                    // is recompiled to use the newly built helpers.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(dispatchedValue, argsValue);
                }
                // The helpers are passed in the same order as the parameters of
                // Rf_plnormCall.execute.
                return dispatchedValue.execute(argsValue, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
            }

            private Object executeAndSpecialize(Rf_plnormCall dispatchedValue, Object[] reflectionArguments) {
                // The lock serializes specialization so that two threads cannot both build and
                // install helpers; hasLock tells the finally block whether it still has to release
                // it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read under the lock, so the OR below keeps any bits already set.
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is adopted before its own children are inserted, so each child
                    // gets a parent that already belongs to this tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference_;
                    if (contextReference == null) {
                        truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = contextReference;
                    // insertAccessor adopts the node under ExecuteData; without it the node would
                    // have no parent.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s1_.function_ = LogNormal.PLNorm.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = dispatchedValue.upCallsImpl.createHandleUpCallExceptionNode();
                    // Adopted only when the handler is actually a Node; any other implementation
                    // is stored without adoption.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set, so the fast path never sees
                    // bit 0 without a cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so other threads are not
                    // blocked for as long as that call takes.
                    lock.unlock();
                    hasLock = false;
                    return dispatchedValue.execute(reflectionArguments, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if something threw before the unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }

            }

            /**
             * Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards, because
             * only one specialization exists.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_plnormCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal LogNormal.PLNorm function_;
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

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_plnormCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * TruffleBoundary keeps these methods out of partial evaluation, because the uncached
             * path is not meant to be compiled inline.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_plnormCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_plnormCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_plnormCall dispatchedValue = (Rf_plnormCall) receiverValue;
                return dispatchedValue.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argsValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_plnormCall dispatchedValue = (Rf_plnormCall) receiverValue;
                // Uses the uncached variants of the node, function and profiles, and the exception
                // handler that upCallsImpl provides for the uncached case.
                return dispatchedValue.execute(argsValue, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(),
                                LogNormal.PLNorm.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), dispatchedValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
