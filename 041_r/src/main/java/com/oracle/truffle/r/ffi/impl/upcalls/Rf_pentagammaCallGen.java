/*
 * Registers an InteropLibrary export for Rf_pentagammaCall when the class loads, so those objects
 * can be executed through interop. The export has two variants. Cached builds one set of helper
 * nodes and profiles under a lock on its first execute and reuses that set on every later call.
 * Uncached passes shared uncached instances on each call instead. Both variants forward
 * isExecutable and execute to the receiver. With execute they also pass a PentaGammaNode, two
 * class profiles, two branch profiles and an exception-handling node obtained from the receiver's
 * upCallsImpl.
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

@GeneratedBy(Rf_pentagammaCall.class)
final class Rf_pentagammaCallGen {

    /**
     * Resolved once and used only inside assertions, to check that a receiver does not itself use
     * dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration in the static initializer makes the export known to the library machinery
        // as soon as this class is initialized.
        LibraryExport.register(Rf_pentagammaCall.class, new InteropLibraryExports());
    }

    private Rf_pentagammaCallGen() {
    }

    @GeneratedBy(Rf_pentagammaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this as an export for Rf_pentagammaCall itself rather than a
            // default export used as a fallback for other receivers.
            super(InteropLibrary.class, Rf_pentagammaCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pentagammaCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pentagammaCall;
            return new Cached();
        }

        /**
         * Adoptable variant that specializes at most once and then stays on one fast path, which
         * is why getCost reports MONOMORPHIC after the first call.
         */
        @GeneratedBy(Rf_pentagammaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is filled, and zero means no specialization yet. The
             * field is volatile, so a thread that sees the bit also sees the cache written before
             * it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during the first specialization and kept for all later calls
             * through this instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the single set of child nodes and profiles, and stays null until
             * executeAndSpecialize runs.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion only runs with assertions enabled; the value accepts returns is a
                // plain instanceof check.
                assert !(receiver instanceof Rf_pentagammaCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pentagammaCall;
            }

            @Override
            public boolean isExecutable(Object origReceiver) {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library has to be adopted into a node tree before use; assertAdopted
                // checks that when assertions are on.
                assert assertAdopted();
                Rf_pentagammaCall receiver = (Rf_pentagammaCall) origReceiver;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object origReceiver, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pentagammaCall receiver = (Rf_pentagammaCall) origReceiver;
                int state_0 = state_;
                // The fast path needs both the state bit and a non-null cache, so a call that
                // finds either missing falls through to the slow path instead of using an
                // incomplete cache.
                if (state_0 != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(argumentsArray, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Drops any compiled code that assumed the unspecialized state before this slow
                // path changes the node, so the code is recompiled against the new cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, argumentsArray);
            }

            private Object executeAndSpecialize(Rf_pentagammaCall receiver, Object[] argumentsArray) {
                // The library lock serializes specialization, so two threads never insert child
                // nodes into this library at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state;
                try {
                    state = this.state_;
                    // Inserting the holder adopts it into this node, so the helpers inserted into
                    // it below join the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    ctxRef__ = this.truffleRLanguageContextReference_;
                    if (ctxRef__ == null) {
                        // Only the first specialization performs the lookup; afterwards the stored
                        // reference is reused.
                        this.truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // Each helper is created fresh here and then shared by every later call
                    // through this library instance.
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.PentaGammaNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is typed by an interface, so it is adopted as a child only when
                    // the concrete object is a Node.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before the state bit, the reverse of the order in which
                    // the fast path reads them, so any reader that sees the bit also finds the
                    // cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before delegating, so the upcall itself runs without
                    // holding it; clearing hasLock keeps the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(argumentsArray, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only when an exception escaped before the unlock
                    // above. In that case it is released here and the exception propagates, with
                    // state_ left at its previous value.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = state_;
                // Zero means execute has never specialized this instance.
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Holder node that groups the per-call helpers so they can be published with a single
             * field write; it does no work itself, hence NodeCost.NONE.
             */
            @GeneratedBy(Rf_pentagammaCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child MathFunctionsNodes.PentaGammaNode node_;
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

                <T extends Node> T insertAccessor(T nodeToAdopt) {
                    // Exposes the protected Node.insert so the enclosing library can adopt
                    // children into this holder.
                    return super.insert(nodeToAdopt);
                }

            }
        }

        /**
         * Shared variant for callers without a node tree. Each call passes uncached helper
         * instances, and the entry points sit behind TruffleBoundary, so compiled code calls them
         * rather than inlining them.
         */
        @GeneratedBy(Rf_pentagammaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_pentagammaCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_pentagammaCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false tells the library machinery that this instance must not be
                // inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because this one instance serves any accepted receiver
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object origReceiver) {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pentagammaCall receiver = (Rf_pentagammaCall) origReceiver;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object origReceiver, Object... argumentsArray) {
                assert accepts(origReceiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pentagammaCall receiver = (Rf_pentagammaCall) origReceiver;
                // The uncached exception handler comes from the receiver's own upCallsImpl, the
                // same field the cached path uses to create its handler.
                return receiver.execute(argumentsArray,
                        truffleRLanguageContextReference_,
                        MathFunctionsNodes.PentaGammaNode.getUncached(),
                        ValueProfile.getUncached(),
                        ValueProfile.getUncached(),
                        BranchProfile.getUncached(),
                        BranchProfile.getUncached(),
                        receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
