/*
 * Registers the InteropLibrary export that lets Rf_rlnormCall objects answer isExecutable and
 * execute. Both variants forward to Rf_rlnormCall.execute, supplying a context reference, a
 * RandFunction2Node, a LogNormal.RLNorm node, two class profiles, two branch profiles and an
 * upcall exception node. The Cached variant creates these on its first execute, keeps them in one
 * ExecuteData child and passes the same instances on every later call. The Uncached variant passes
 * uncached singletons each time. Cached state_ starts at 0; bit 0b1 is set under the AST lock
 * after the cache is stored, and reads on the fast path rely on that order.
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.LogNormal;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
@GeneratedBy(value = Rf_rlnormCall.class)
final class Rf_rlnormCallGen {

    private Rf_rlnormCallGen() {
        // no instances
    }

    /**
     * Used only in the assertions of both accepts methods, to check that an Rf_rlnormCall receiver
     * exports no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization and binds Rf_rlnormCall to the factory below.
        LibraryExport.register(Rf_rlnormCall.class, new Rf_rlnormCallGen.InteropLibraryExports());
    }

    /**
     * Produces an Uncached library for slow-path lookups and a Cached node for each specializing
     * call site.
     */
    @GeneratedBy(value = Rf_rlnormCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        @GeneratedBy(value = Rf_rlnormCall.class)
        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rlnormCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only with assertions on; otherwise the cast inside Uncached's methods is
            // what rejects a wrong receiver.
            assert receiver instanceof Rf_rlnormCall;
            InteropLibrary uncached = new Rf_rlnormCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_rlnormCall;
            return new Rf_rlnormCallGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(value = Rf_rlnormCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * 0 means no cache; after the first execute it holds 0b1. It is volatile for
             * cross-thread visibility, and CompilationFinal so compiled code treats it as constant
             * until invalidation.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled lazily by the first specialization and shared by every later call through
             * this node.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * One child holds both function nodes and the profiles, so adopting it adopts them
             * all.
             */
            @Node.Child private Cached.ExecuteData execute_cache;

            @SuppressWarnings("deprecation")
            @GeneratedBy(value = Rf_rlnormCall.class)
            Cached() {
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rlnormCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any Rf_rlnormCall instance is accepted; no other class is.
                return receiver instanceof Rf_rlnormCall;
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_rlnormCall) receiver).isExecutable();
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            public Object execute(Object receiverObj, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rlnormCall receiver = (Rf_rlnormCall) receiverObj;
                // A single read of state_ decides between the fast path and specialization.
                int state = state_;
                if (state != 0) {
                    Cached.ExecuteData s = this.execute_cache;
                    // A nonzero state normally implies the cache was stored first; a null holder
                    // falls through to specialization.
                    if (s != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = (truffleRLanguageContextReference__);
                        // On the fast path the same node_ and function_ instances are passed each
                        // time, so their own specializations carry over between calls.
                        return receiver.execute(arguments, ctxRef, s.node_, s.function_, s.upCallProfile_, s.ctxProfile_, s.controlFlowExBranch_, s.errorExBranch_, s.handleExceptionNode_);
                    }
                }
                // Reached when the cache is empty. Compiled code that assumed state 0 is discarded
                // before the cache is built.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            @GeneratedBy(value = Rf_rlnormCall.class)
            private Object executeAndSpecialize(Rf_rlnormCall receiver, java.lang.Object[] arguments) {
                // The shared AST lock serializes cache building. Because state is not re-checked
                // after locking, a thread that waited builds a second holder and replaces the
                // first.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read under the lock so that the OR below starts from the current value; for
                // example, 0 | 0b1 gives 1.
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // The holder is adopted before its fields are set, so each insertAccessor
                    // below attaches its child to an already-parented node.
                    Cached.ExecuteData s = super.insert(new Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = (contextRef);
                    // Both function nodes are created once per call site and adopted under the
                    // holder, so they can specialize on the values they see there.
                    s.node_ = s.insertAccessor(RandFunctionsNodes.RandFunction2Node.create());
                    s.function_ = s.insertAccessor(LogNormal.RLNorm.create());
                    s.upCallProfile_ = ValueProfile.createClassProfile();
                    s.ctxProfile_ = ValueProfile.createClassProfile();
                    s.controlFlowExBranch_ = BranchProfile.create();
                    s.errorExBranch_ = BranchProfile.create();
                    // The receiver's upCallsImpl supplies the exception node; it is inserted into
                    // the tree only when it is actually a Node.
                    HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s.insertAccessor(((Node) (handleExceptionNode)));
                    }
                    s.handleExceptionNode_ = handleExceptionNode;
                    // The holder is stored before the state bit is set, so any reader that sees
                    // state != 0 can use it.
                    this.execute_cache = s;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs, so other specializations on
                    // this AST are not blocked by it; hasLock stops the finally block from
                    // unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef, s.node_, s.function_, s.upCallProfile_, s.ctxProfile_, s.controlFlowExBranch_, s.errorExBranch_, s.handleExceptionNode_);
                } finally {
                    // Releases the lock only if an exception was thrown while building the cache.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards, since
                // at most one cache entry exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @SuppressWarnings("unused")
            @GeneratedBy(value = Rf_rlnormCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child RandFunctionsNodes.RandFunction2Node node_;
                @Node.Child LogNormal.RLNorm function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child HandleUpCallExceptionNode handleExceptionNode_;

                @GeneratedBy(value = Rf_rlnormCall.class)
                ExecuteData() {
                    super();
                }

                @Override
                @GeneratedBy(value = Rf_rlnormCall.class)
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @GeneratedBy(value = Rf_rlnormCall.class)
                @SuppressWarnings("static-method")
                final <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

            }
        }

        @GeneratedBy(value = Rf_rlnormCall.class)
        private static final class Uncached extends InteropLibrary {
            @SuppressWarnings("unused")
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @SuppressWarnings("deprecation")
            @GeneratedBy(value = Rf_rlnormCall.class)
            Uncached() {
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_rlnormCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_rlnormCall;
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            public boolean isAdoptable() {
                // false keeps this library out of any AST, so it is used without being inserted.
                return false;
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_rlnormCall) receiver).isExecutable();
            }

            @Override
            @GeneratedBy(value = Rf_rlnormCall.class)
            @TruffleBoundary
            public Object execute(Object receiverObj, Object... arguments) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rlnormCall receiver = (Rf_rlnormCall) receiverObj;
                // Uncached singletons are used for both function nodes and all profiles, so no
                // state is kept between calls; TruffleBoundary keeps this path out of compiled
                // code.
                return receiver.execute(arguments, this.truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2NodeGen.getUncached(), LogNormal.RLNorm.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
