/*
 * Registers the InteropLibrary export for Rf_qunifCall when the class is initialized, providing a
 * cached and an uncached library implementation. The cached one specializes on its first execute.
 * It takes the library lock, builds an ExecuteData node that holds the helper node, the function
 * object, the profiles and the exception-handler node, publishes it, and sets a state bit. Later
 * calls reuse that node. The uncached one calls Rf_qunifCall.execute with uncached singletons
 * behind a TruffleBoundary. Both accept only Rf_qunifCall receivers and forward isExecutable
 * unchanged.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Unif;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qunifCall.class)
final class Rf_qunifCallGen {

    private Rf_qunifCallGen() {
    }

    /**
     * Used only inside assertions, to check that a receiver does not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The static block runs once at class initialization, making these exports available to
        // the library lookup for Rf_qunifCall.
        LibraryExport.register(Rf_qunifCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qunifCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qunifCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only type-checked, not stored, so one uncached instance can serve
            // any Rf_qunifCall.
            assert receiver instanceof Rf_qunifCall;
            InteropLibrary uncached;
            uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qunifCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qunifCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until the first execute specializes, then 0b1; it is written under the lock and
             * read without it.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * The context reference is looked up once and then reused by every later execute.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Null until the first specialization; it holds all cached arguments so they are
             * published together through one field.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // This export does not expect dynamic dispatch, so the assertion fails if the
                // dispatch library reports a dispatch target for the receiver.
                assert !(receiver instanceof Rf_qunifCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qunifCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use; this is checked
                // only with assertions enabled.
                assert assertAdopted();
                return ((Rf_qunifCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qunifCall receiver_ = (Rf_qunifCall) receiver;
                int state = stateBits;
                // Fast path, taken when the state bit is set and the cache node is present.
                if (state != 0 /* is-state_0 executeAndSpecialize(receiver_, args) */) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null) {
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference;
                        return receiver_.execute(args, ctxRef__, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Specializing changes what compiled code may assume, so the code is deoptimized
                // and invalidated before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, args);
            }

            private Object executeAndSpecialize(Rf_qunifCall receiver_, Object[] args) {
                // The lock serializes specialization between threads; each pass through here
                // inserts a new ExecuteData that replaces the earlier one.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new node as a child of this library node, so its own
                    // children can later be adopted through it.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    // Looked up lazily, only on the first specialization.
                    if (truffleRLanguageContextReference_ == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference_;
                    s0_.node = s0_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s0_.function = Unif.QUnif.create();
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    // HandleUpCallExceptionNode is an interface type, so the handler is adopted
                    // only when it is actually a Node.
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode = handleExceptionNode__;
                    // The cache field is assigned before the state bit is set.
                    this.executeCache = s0_;
                    this.stateBits = state = state | 0b1 /* add-state_0 executeAndSpecialize(receiver_, args) */;
                    // The lock is released before the upcall runs, so execute does not run while
                    // holding it; clearing hasLock keeps the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(args, ctxRef__, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    // Reached with the lock still held only if something threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // There is only one specialization, so the cost is UNINITIALIZED before it exists
                // and MONOMORPHIC afterwards.
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qunifCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node;
                @CompilationFinal Unif.QUnif function;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T n) {
                    return super.insert(n);
                }

            }

        }

        @GeneratedBy(Rf_qunifCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Captured once at construction, because an uncached instance has no lazy state.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qunifCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qunifCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC, the usual cost for an uncached library that handles any
                // receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qunifCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qunifCall receiver_ = (Rf_qunifCall) receiver;
                ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference;
                // Every cached argument is replaced by its uncached counterpart, and the handler
                // comes from the upcall implementation's uncached node.
                return receiver_.execute(args, ctxRef__, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Unif.QUnif.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
