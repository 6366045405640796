/*
 * Registers an InteropLibrary export for Rf_signCall receivers, so that interop execute calls
 * reach Rf_signCall.execute with a SignNode, a context reference, profiles and an exception
 * handler. The Cached variant creates these helpers once, under the library lock, on the first
 * execute. It stores them in a child ExecuteData node and afterwards takes a fast path that reads
 * them back. The Uncached variant passes shared uncached instances on every call. Both variants
 * accept only Rf_signCall instances.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_signCall.class)
final class Rf_signCallGen {

    private Rf_signCallGen() {
    }

    static {
        // Runs when the class is loaded; library lookups for Rf_signCall find this export only
        // after it has been registered.
        LibraryExport.register(Rf_signCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_signCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_signCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_signCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_signCall;
            return new Cached();
        }

        /**
         * Used only inside the accepts assertions, to check that the receiver does not also use
         * dynamic dispatch.
         */
        private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

        @GeneratedBy(Rf_signCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until the cache exists, then holds bit 0b1. It is set under the lock and
             * read without it, hence volatile. Because it is compilation-final, every change first
             * invalidates compiled code.
             */
            @CompilationFinal private volatile int state_;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child holder for every cached helper; being a child, the SignNode and handler it
             * holds are adopted into the tree.
             */
            @Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_signCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_signCall;
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_signCall receiverCasted_ = (Rf_signCall) arg0;
                return receiverCasted_.isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_signCall receiverCasted_ = (Rf_signCall) arg0;
                int s0_ = state_;
                // Both the state bit and a non-null holder are needed; otherwise execution goes to
                // specialization.
                if (s0_ != 0 /* is-state_ 0b1 */ ) {
                    ExecuteData s0_execute_ = execute_cache;
                    if (s0_execute_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef1_ = truffleRLanguageContextReference_;
                        return receiverCasted_.execute(arguments, ctxRef1_, s0_execute_.node_, s0_execute_.upCallProfile_, s0_execute_.ctxProfile_, s0_execute_.controlFlowExBranch_, s0_execute_.errorExBranch_, s0_execute_.handleExceptionNode_);
                    }
                }
                // Compiled code is dropped before specializing, because the fields it treated as
                // constants are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arguments);
            }

            /**
             * Creates the holder and its helpers while holding the lock, then calls the receiver
             * with them. Every call replaces any earlier holder.
             */
            private Object executeAndSpecialize(Object arg0, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s0_ = state_;
                try {
                    Rf_signCall receiverCasted_ = (Rf_signCall) arg0;
                    TruffleLanguage.ContextReference<RContext> ctxRef1_ = null;
                    ExecuteData s0_execute_ = super.insert(new ExecuteData());
                    ctxRef1_ = truffleRLanguageContextReference_;
                    if (ctxRef1_ == null) {
                        // The context reference is looked up only when it has not been stored yet
                        // and is then kept for later calls.
                        truffleRLanguageContextReference_ = ctxRef1_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_execute_.node_ = s0_execute_.insertAccessor(MathFunctionsNodes.SignNode.create());
                    s0_execute_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_execute_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_execute_.controlFlowExBranch_ = BranchProfile.create();
                    s0_execute_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl and is adopted only when
                    // it is a Node instance.
                    s0_execute_.handleExceptionNode_ = receiverCasted_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (s0_execute_.handleExceptionNode_ instanceof Node) {
                        s0_execute_.insertAccessor((Node) s0_execute_.handleExceptionNode_);
                    }
                    // The holder is stored before the state bit is set, so any reader that sees
                    // the bit finds the cache filled.
                    execute_cache = s0_execute_;
                    state_ = s0_ = s0_ | 0b1;
                    // Unlocking before the upcall keeps the lock out of SignNode and the handler;
                    // hasLock false prevents a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiverCasted_.execute(arguments, ctxRef1_, s0_execute_.node_, s0_execute_.upCallProfile_, s0_execute_.ctxProfile_, s0_execute_.controlFlowExBranch_, s0_execute_.errorExBranch_, s0_execute_.handleExceptionNode_);
                } finally {
                    // Only true when something threw before the explicit unlock, so the lock is
                    // never left held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s0_ = state_;
                // A single specialization exists, so the cost is either UNINITIALIZED or
                // MONOMORPHIC.
                return s0_ == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_signCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.SignNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so that only the enclosing library node counts in cost reports.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node__) {
                    // Exposes the protected Node.insert so the enclosing library can adopt helpers
                    // into this holder.
                    return super.insert(node__);
                }
            }
        }

        @GeneratedBy(Rf_signCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once at construction and shared by all execute calls on this uncached
             * instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_signCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_signCall;
            }

            @Override
            public boolean isAdoptable() {
                // Shared uncached instance that is never inserted into a tree, so it cannot be
                // adopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_signCall receiverCasted_ = (Rf_signCall) arg0;
                return receiverCasted_.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0, Object... arguments) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_signCall receiverCasted_ = (Rf_signCall) arg0;
                // Supplies the uncached SignNode, profiles and handler in the same argument order
                // as the cached call.
                return receiverCasted_.execute(arguments, truffleRLanguageContextReference_, MathFunctionsNodes.SignNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverCasted_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
