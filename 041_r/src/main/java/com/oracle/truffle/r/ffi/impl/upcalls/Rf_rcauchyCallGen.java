/*
 * Connects Rf_rcauchyCall to InteropLibrary, and the static block at the end registers that link
 * when the class loads. A cached library, on its first execute, creates a RandFunction2Node, a
 * Cauchy.RCauchy function, two class profiles, two branch profiles and the receiver's exception
 * handler. It stores them in one holder node and reuses them on later calls. An uncached library
 * passes shared uncached instances every time and keeps no state. Both kinds accept a receiver by
 * its type alone and delegate to the receiver's execute method.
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
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_rcauchyCall.class)
final class Rf_rcauchyCallGen {

    private Rf_rcauchyCallGen() {
    }

    /**
     * Describes how cached and uncached InteropLibrary instances are built for receivers of type
     * Rf_rcauchyCall.
     */
    @GeneratedBy(Rf_rcauchyCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rcauchyCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_rcauchyCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rcauchyCall;
            return new Cached();
        }

        /**
         * One-specialization library. execute_cache is empty until the first execute fills it, and
         * it is reused afterwards.
         */
        @GeneratedBy(Rf_rcauchyCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks a filled cache. Volatile for cross-thread reads; compilation-final so
             * compiled code can treat it as constant until invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled during the first specialization and read by each fast-path call afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_rcauchyCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rcauchyCall call = ((Rf_rcauchyCall) receiver);
                int state = state_;
                // Delegates directly only when the state bit is set and the cache is non-null;
                // otherwise it falls to the slow path.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        return call.execute(arguments, truffleRLanguageContextReference__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code built on the uninitialized state before the tree is
                // changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            /**
             * Under the library lock, creates and publishes a new ExecuteData, then performs the
             * call with its contents.
             */
            private Object executeAndSpecialize(Rf_rcauchyCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The holder is adopted as a child first, so the nodes inserted into it below
                    // are linked into this tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2Node.create());
                    s1_.function_ = s1_.insertAccessor(Cauchy.RCauchy.create());
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    // The handler's declared type is an interface, so it is adopted only when it
                    // is a Node; the field gets it either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // Storing the cache before setting the state bit means a reader that sees bit
                    // 0 also finds a filled cache.
                    this.execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The upcall runs after the lock is released. Clearing hasLock keeps the
                    // finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, truffleRLanguageContextReference__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Still true only when an exception was thrown before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a type check. The assertion requires that such a receiver not also
                // declare dynamic dispatch.
                assert (!(receiver instanceof Rf_rcauchyCall) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null)) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rcauchyCall;
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED before the first specialization, MONOMORPHIC after it, since there
                // is just one.
                int state = state_;
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_rcauchyCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2Node node_;
                @Node.Child Cauchy.RCauchy function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing Cached access to Node's protected insert, so it can fill
                    // the fields from outside.
                    return super.insert(node);
                }
            }
        }

        /**
         * Library with no per-call-site state, usable by any caller. Its messages are behind
         * TruffleBoundary, so they are not partially evaluated.
         */
        @GeneratedBy(Rf_rcauchyCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, when this instance is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rcauchyCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rcauchyCall call = ((Rf_rcauchyCall) receiver);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                // Uncached instances are passed in the same order as the cached path, so the
                // receiver's execute gets an identical argument list.
                return call.execute(arguments, truffleRLanguageContextReference__, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), Cauchy.RCauchy.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert (!(receiver instanceof Rf_rcauchyCall) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null)) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rcauchyCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC in every case, since it serves all receivers without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Used only in the accepts assertions, to check that the receiver does not declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization, making the export available for Rf_rcauchyCall.
        LibraryExport.register(Rf_rcauchyCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }
}
