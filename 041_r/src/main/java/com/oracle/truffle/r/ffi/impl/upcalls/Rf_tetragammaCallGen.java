/*
 * Registers the InteropLibrary export for Rf_tetragammaCall when this class is initialized, with a
 * cached and an uncached implementation. On its first execute, the cached implementation takes a
 * lock and creates the tetragamma node, the profiles and the exception node, then stores them. It
 * sets bit 0 of its state, and later calls reuse the stored objects directly. The uncached
 * implementation passes uncached nodes and profiles on every call, outside compiled code. Both
 * implementations accept only Rf_tetragammaCall receivers and delegate to its execute method.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_tetragammaCall.class)
final class Rf_tetragammaCallGen {

    /**
     * Used only inside assertions in accepts, to check that receivers do not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(Rf_tetragammaCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_tetragammaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_tetragammaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_tetragammaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_tetragammaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_tetragammaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute has specialized. Zero means nothing is cached yet, as
             * getCost reports.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and reused by every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A child field, so the cached nodes are adopted into this library's node tree.
             */
            @Node.Child private Rf_tetragammaCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_tetragammaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_tetragammaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_tetragammaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_tetragammaCall upCall = (Rf_tetragammaCall) receiver;
                // The fast path needs both the state bit and a non-null cache. Otherwise the call
                // falls back to specializing.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active execute(Object[], ContextReference, TetraGammaNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    Rf_tetragammaCallGen.InteropLibraryExports.Cached.ExecuteData data = execute_cache;
                    if (data != null) {
                        return upCall.execute(arguments, this.truffleRLanguageContextReference_, data.node_, data.upCallProfile_, data.ctxProfile_, data.controlFlowExBranch_, data.errorExBranch_, data.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code before specializing, because the cached fields are
                // about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(upCall, arguments);
            }

            private Object executeAndSpecialize(Rf_tetragammaCall upCall, Object[] arguments) {
                // The lock makes concurrent first calls specialize one at a time. Each call that
                // reaches here builds a fresh ExecuteData that replaces the old one.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__;
                    // Adopts the new data node as a child of this library before its own children
                    // are inserted.
                    Rf_tetragammaCallGen.InteropLibraryExports.Cached.ExecuteData data = insert(new Rf_tetragammaCallGen.InteropLibraryExports.Cached.ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ =
 super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // insertAccessor adopts the tetragamma node under ExecuteData.
                    data.node_ = data.insertAccessor(MathFunctionsNodes.TetraGammaNode.create());
                    data.upCallProfile_ = ValueProfile.createClassProfile();
                    data.ctxProfile_ = ValueProfile.createClassProfile();
                    data.controlFlowExBranch_ = BranchProfile.create();
                    data.errorExBranch_ = BranchProfile.create();
                    // The exception node comes from the receiver seen during specialization. Later
                    // receivers with a different upCallsImpl still use this stored node.
                    UpCallsRFFI.HandleUpCallExceptionNode exceptionNode = upCall.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a Node implementation can be adopted; any other implementation is
                    // stored as a plain reference.
                    if (exceptionNode instanceof Node) {
                        exceptionNode =
 (UpCallsRFFI.HandleUpCallExceptionNode) data.insertAccessor((Node) exceptionNode);
                    }
                    data.handleExceptionNode_ = exceptionNode;
                    // The cache is written before the volatile state. So a thread that sees bit 0
                    // also sees the data, and the null check on the fast path guards the remaining
                    // case.
                    this.execute_cache = data;
                    this.state_ = state = state | 0b1 /* add-active execute(Object[], ContextReference, TetraGammaNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // Released before the upcall runs, so the lock is not held while R code
                    // executes. Clearing hasLock stops finally from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return upCall.execute(arguments, truffleRLanguageContextReference__, data.node_, data.upCallProfile_, data.ctxProfile_, data.controlFlowExBranch_, data.errorExBranch_, data.handleExceptionNode_);
                } finally {
                    // Releases the lock if building the cache throws before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // Only one specialization exists, so the cost is either uninitialized or
                // monomorphic.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_tetragammaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child MathFunctionsNodes.TetraGammaNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // A pure holder that adds no cost of its own to the library's reported cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt children
                    // under this data node.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_tetragammaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when each Uncached instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_tetragammaCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_tetragammaCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can serve callers without joining any node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_tetragammaCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_tetragammaCall upCall = (Rf_tetragammaCall) receiver;
                // Each call gets uncached node, profiles and exception node; the boundary keeps
                // this path out of compiled code.
                return upCall.execute(arguments, truffleRLanguageContextReference_, MathFunctionsNodes.TetraGammaNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Holds only static registration, so no instances are created.
     */
    private Rf_tetragammaCallGen() {
    }
}
