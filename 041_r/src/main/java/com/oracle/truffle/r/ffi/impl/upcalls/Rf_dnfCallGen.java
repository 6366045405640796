/*
 * Routes InteropLibrary messages sent to Rf_dnfCall objects into Rf_dnfCall.isExecutable and
 * Rf_dnfCall.execute. A static initializer registers an export with a Cached and an Uncached
 * library. The Cached library fills one ExecuteData child on its first execute with a
 * RandFunction4_1Node, a Dnf instance, two class profiles, two branch profiles and the handler
 * from upCallsImpl, and passes them on every later call. The Uncached library passes uncached
 * equivalents each time. Either way, Rf_dnfCall.execute receives the raw argument array and
 * returns the computed value, or -1 on failure.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Dnf;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dnfCall.class)
final class Rf_dnfCallGen {
    /**
     * Used only by the assertions in both accepts methods, to check that an Rf_dnfCall receiver
     * has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_;
    static {
        DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    }

    static {
        // Runs when this class is loaded and ties InteropLibraryExports to Rf_dnfCall, so library
        // lookups for such receivers are served by it.
        LibraryExport.register(Rf_dnfCall.class, new InteropLibraryExports());
    }

    private Rf_dnfCallGen() {
    }

    @GeneratedBy(Rf_dnfCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_dnfCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Every call returns a new Uncached instance, whose context reference is resolved in
            // its field initializer.
            assert receiver instanceof Rf_dnfCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // The new Cached instance has state_ 0 and no cache, so its first execute specializes.
            assert receiver instanceof Rf_dnfCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dnfCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is the only flag and is set right after execute_cache is stored; volatile
             * ordering lets a reader that sees it nonzero also see that store.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and reused unchanged afterwards.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the adopted ExecuteData; null means execute has not yet specialized.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnfCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The receiver's class alone decides acceptance; the dynamic dispatch check above
                // is assertion-only.
                return receiver instanceof Rf_dnfCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dnfCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dnfCall arg0Value = (Rf_dnfCall)arg0Value_;
                    // Reuses the cache only when the state is nonzero and execute_cache is
                    // present; otherwise it specializes.
                    int state = state_;
                    if (state != 0) {
                        ExecuteData s1_ = execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                    // Invalidates compiled code that relied on the unspecialized state before the
                    // cache is built.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_dnfCall arg0Value, Object[] arg1Value) {
                // The lock keeps concurrent first calls from inserting ExecuteData children at the
                // same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    ExecuteData s1_ = null;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    int state = state_;
                    // ExecuteData is adopted first so that the node and handler inserted into it
                    // below become part of this library's tree.
                    s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Goes through insertAccessor because ExecuteData exposes its protected insert
                    // only that way.
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction4_1Node.create());
                    s1_.function_ = Dnf.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Built from the receiver's own upCallsImpl; adopted under ExecuteData only if
                    // the returned handler is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (UpCallsRFFI.HandleUpCallExceptionNode) (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // Storing the cache before setting the state bit means any reader that sees a
                    // nonzero state finds a filled cache.
                    execute_cache = s1_;
                    state = state |= 0b1;
                    state_ = state;
                    // The upcall below runs after the lock is released; hasLock is cleared so
                    // finally does not release it again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Still holding the lock here means a setup step threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // Only one specialization exists, so cost moves from UNINITIALIZED straight to
                // MONOMORPHIC on the first execute.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups the cached arguments of Rf_dnfCall.execute into one adopted child so the fast
             * path reads a single field; it reports cost NONE for itself.
             */
            @GeneratedBy(Rf_dnfCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction4_1Node node_;
                @CompilationFinal Dnf function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dnfCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved at construction, whereas Cached resolves its reference during
             * specialization.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnfCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dnfCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into an AST, so each method here runs behind TruffleBoundary and
                // keeps no per-call-site state.
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dnfCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dnfCall arg0Value = (Rf_dnfCall)arg0Value_;
                // Supplies the uncached form of every object Cached stores in ExecuteData, in the
                // same parameter order, with the handler from upCallsImpl's uncached accessor.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction4_1NodeGen.getUncached(), Dnf.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
