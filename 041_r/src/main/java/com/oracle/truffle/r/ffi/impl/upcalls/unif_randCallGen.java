/*
 * Registers the InteropLibrary implementation for unif_randCall receivers, in a cached form and an
 * uncached form. Cached starts empty. Its first execute, under the node lock, builds an
 * ExecuteData child holding two class profiles, two branch profiles and an exception-handler node,
 * stores it, and sets bit 0 of state_. Every later execute sees the bit and forwards those stored
 * objects and the context reference to unif_randCall.execute. Uncached needs no setup and passes
 * uncached profiles and handler on each call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(unif_randCall.class)
@SuppressWarnings("javadoc")
final class unif_randCallGen {

    /**
     * Used only by the assertions in accepts, to confirm that the receiver has no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Class loading registers these exports, which ties unif_randCall to
        // InteropLibraryExports.
        LibraryExport.register(unif_randCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private unif_randCallGen() {
    }

    @GeneratedBy(unif_randCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, unif_randCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // A new Uncached per request. The receiver is checked only by assertion.
            assert receiverValue instanceof unif_randCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            // A new Cached with state_ 0, so its first execute specializes.
            assert receiverValue instanceof unif_randCall;
            return new Cached();
        }

        @GeneratedBy(unif_randCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 before the first execute and 0b1 after. It is volatile so that threads reading the
             * fast path see the value set under the lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and kept for every later call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until executeAndSpecialize stores it. It is the single holder of the profiles
             * and the handler node.
             */
            @Node.Child private unif_randCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @SuppressWarnings("static-method")
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof unif_randCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only unif_randCall instances are accepted, and subclasses are impossible because
                // the class is final.
                return receiverValue instanceof unif_randCall;
            }

            @SuppressWarnings("static-method")
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                unif_randCall receiverValue_ = (unif_randCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            public Object execute(Object receiverValue, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                unif_randCall receiverValue_ = (unif_randCall) receiverValue;
                int state = state_;
                // Both the bit and the cache field are tested, because they are separate writes.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverValue_.execute(argumentsArray, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means no cache existed. Compiled code for this site is invalidated
                // before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, argumentsArray);
            }

            private Object executeAndSpecialize(unif_randCall receiverValue_, Object[] argumentsArray) {
                // Taking the node lock serializes first-time specialization across threads.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the holder first lets handler nodes inserted into it below join
                    // this node tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // Only the first specialization performs the lookup. The field is then reused.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler is created by the receiver's upCallsImpl, and it is adopted only
                    // if it is actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiverValue_.upCallsImpl.createHandleUpCallExceptionNode());
                    if ((handleExceptionNode__ instanceof Node)) {
                        s1_.insertAccessor(((Node) (handleExceptionNode__)));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode__);

                    // The cache is written before the state bit, matching the order the fast path
                    // checks.
                    this.execute_cache = s1_;
                    this.state_ = state |= 0b1;
                    // The lock is dropped before the upcall runs. hasLock is cleared so that
                    // finally skips a second unlock.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.execute(argumentsArray, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if something threw between lock() and the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With one specialization, the cost moves from UNINITIALIZED to MONOMORPHIC after the
             * first execute.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(unif_randCall.class)
            private static final class ExecuteData extends Node {

                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(unif_randCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof unif_randCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof unif_randCall;
            }

            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                unif_randCall receiverValue_ = (unif_randCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argumentsArray) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                unif_randCall receiverValue_ = (unif_randCall) receiverValue;
                // Passes uncached profiles and the uncached handler from upCallsImpl in place of
                // per-site cached ones.
                return receiverValue_.execute(argumentsArray, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((UpCallsRFFI.HandleUpCallExceptionNode) receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode()));
            }

        }

    }
}
