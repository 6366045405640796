/*
 * Implements InteropLibrary for Rf_dnbinom_muCall so interop callers can ask isExecutable and
 * execute. The static initializer registers the export, which hands out a Cached or an Uncached
 * library for each receiver. Cached starts with state_ equal to 0; its first execute takes the
 * lock, builds one ExecuteData holding all nodes and profiles, and sets the active bit. Later
 * calls read that cached data directly. Uncached passes the getUncached singleton of each node and
 * profile on every call.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNBinom;

import java.util.concurrent.locks.Lock;

// CheckStyle: stop
@GeneratedBy(Rf_dnbinom_muCall.class)
final class Rf_dnbinom_muCallGen {

    /**
     * Used only inside assertions, to check that a receiver does not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_dnbinom_muCallGen() {
    }

    static {
        // Registration has to happen before a library can be resolved for Rf_dnbinom_muCall
        // receivers, which is why it sits in class initialization.
        LibraryExport.register(Rf_dnbinom_muCall.class, new Rf_dnbinom_muCallGen.InteropLibraryExports());
    }

    @GeneratedBy(Rf_dnbinom_muCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this export as not using a default export.
            super(InteropLibrary.class, Rf_dnbinom_muCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Rf_dnbinom_muCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_dnbinom_muCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_dnbinom_muCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until the first execute; it is non-null whenever bit 0 of state_ is set.
             */
            @Node.Child private ExecuteData execute_cache;
            /**
             * Volatile, so a thread that sees the active bit also sees the execute_cache written
             * before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Only Rf_dnbinom_muCall instances are accepted; any other receiver needs a
                // different library instance.
                assert !(receiver instanceof Rf_dnbinom_muCall) || ((DynamicDispatchLibrary)(Object)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dnbinom_muCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_dnbinom_muCall)receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dnbinom_muCall rcv = (Rf_dnbinom_muCall) receiver;
                int state = state_;
                // Fast path. The state bit and the cache are both checked, and if either is
                // missing the call falls through to specialization.
                if (state != 0 /* is-active */) {
                    InteropLibraryExports.Cached.ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRefValue = truffleRLanguageContextReference_;
                        return rcv.execute(argumentsArray, ctxRefValue, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Compiled code that assumed the uninitialized state is invalidated, because the
                // cache is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rcv, argumentsArray);
            }

            private Object executeAndSpecialize(Rf_dnbinom_muCall rcv, Object[] argumentsArray) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The lock keeps concurrent first calls from building and installing ExecuteData
                // at the same time. A second thread entering here builds and installs a fresh
                // ExecuteData.
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRefValue0;
                    ctxRefValue0 = null;
                    // Insert adopts ExecuteData as a child of this library, so its own inserted
                    // nodes get a parent chain.
                    InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    ctxRefValue0 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up once and then reused from the field by
                    // every later call.
                    if (ctxRefValue0 == null) {
                        truffleRLanguageContextReference_ = ctxRefValue0 = lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                    s0_.function_ = DNBinom.DNBinomMu.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeValue = rcv.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is declared through an interface type, so it is adopted into the
                    // tree only when it actually is a Node.
                    if (handleExceptionNodeValue instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNodeValue);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNodeValue;
                    // The cache is published before the state bit, so the fast path never sees the
                    // bit set while execute_cache is still null.
                    execute_cache = s0_;
                    state |= 0b1 /* add-active */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the upcall never holds it.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return rcv.execute(argumentsArray, ctxRefValue0, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // The state is 0 before the first execute and 0b1 after it, which gives
                // UNINITIALIZED or MONOMORPHIC.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dnbinom_muCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal DNBinom.DNBinomMu function_;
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

                /**
                 * Exposes the protected Node.insert so the enclosing library can adopt the child
                 * nodes it creates.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dnbinom_muCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The reference is resolved once per Uncached instance, when the instance is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_dnbinom_muCall) || ((DynamicDispatchLibrary)(Object)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_dnbinom_muCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can be shared without being placed in any node
                // tree.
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
                return ((Rf_dnbinom_muCall)receiver).isExecutable();
            }

            /**
             * The boundary keeps this uncached path from being inlined into compiled callers.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... argumentsArray) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dnbinom_muCall rcv = (Rf_dnbinom_muCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRefValue = truffleRLanguageContextReference_;
                // Every call receives fresh uncached singletons, so no profiling or specialization
                // builds up here.
                return rcv.execute(argumentsArray, ctxRefValue, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), DNBinom.DNBinomMu.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), rcv.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
