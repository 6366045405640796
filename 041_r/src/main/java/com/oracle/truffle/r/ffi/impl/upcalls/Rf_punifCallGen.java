/*
 * Makes Rf_punifCall objects executable through Truffle's InteropLibrary by registering an export
 * with two implementations. The uncached implementation passes uncached helper nodes and profiles
 * on every call. The cached implementation stays empty until its first execute, when it builds an
 * ExecuteData node holding freshly created helpers under a lock, sets state bit 0b1 and reuses
 * that node afterwards. Both paths end in Rf_punifCall.execute and pass the helpers in the order
 * of its parameters. The static block ties the export to the receiver class so library lookups
 * find it.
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
import com.oracle.truffle.r.runtime.nmath.distr.Unif;

import java.util.concurrent.locks.Lock;

/**
 * Cached and Uncached exports for {@link Rf_punifCall} and managed {@link LibraryFactory factory}.
 */
@GeneratedBy(Rf_punifCall.class)
final class Rf_punifCallGen {

    /**
     * Private so the class is never instantiated; it only holds the static registration and nested
     * types.
     */
    private Rf_punifCallGen() {
    }


    /**
     * Resolved once and used only in the accepts assertions, to check that a receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export at class initialisation, mapping Rf_punifCall receivers to the
        // Cached and Uncached implementations below.
        LibraryExport.register(Rf_punifCall.class, new InteropLibraryExports());
    }


    @GeneratedBy(Rf_punifCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The final false marks this as an export for this receiver class rather than a
            // default export for all receivers.
            super(InteropLibrary.class, Rf_punifCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            // Checked only when assertions are on; the receiver is not kept, so one Uncached can
            // serve any Rf_punifCall.
            assert receiver_ instanceof Rf_punifCall;
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_punifCall;
            // A new Cached starts with state 0 and no cache; it specializes on the first execute.
            return new Cached();
        }

        @GeneratedBy(Rf_punifCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and reused for every execute.
             */
            @SuppressWarnings("hiding") private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_punifCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the receiver's class.
                return receiver_ instanceof Rf_punifCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it never joins a node tree; this is why it holds no child
                // nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates to Rf_punifCall.isExecutable, which always returns true.
                return ((Rf_punifCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_punifCall receiver = (Rf_punifCall)receiver_;
                // The boundary keeps this call out of compiled code. Arguments follow
                // Rf_punifCall.execute's parameter order, and the exception node comes from the
                // receiver's upCallsImpl.
                return receiver.execute(arguments, this.truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Unif.PUnif.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_punifCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until executeAndSpecialize stores it; the fast path checks for null as well as
             * the state bit.
             */
            @Node.Child private ExecuteData execute_cache;
            /**
             * Bit 0b1 means execute_cache is ready. The field is volatile, so a state written
             * under the lock is seen by unlocked reads.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily during the first specialization.
             */
            @SuppressWarnings("hiding") @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_punifCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_punifCall;
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // State 0 means no execute has specialized the node yet.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Needed because this library owns child nodes, which need an adopting parent.
                assert assertAdopted();
                return ((Rf_punifCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_punifCall receiver = (Rf_punifCall)receiver_;
                int state = this.state_;
                Rf_punifCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = this.execute_cache;
                // Fast path: reuse the cached helpers once the bit is set and the cache is
                // present.
                if ((state & 0b1) != 0 /* is-active execute(Object, Object[], ContextReference, RandFunction3_2Node, Unif.PUnif, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s0_ != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return receiver.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                }
                // Specializing changes the node's state, so compiled code that assumed the fast
                // path is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(Rf_punifCall receiver, Object[] arguments) {
                // The lock serializes specialization when several threads reach the slow path.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The new holder is adopted as this node's child before its own child fields
                    // are filled.
                    Rf_punifCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new Rf_punifCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Only the first specialization performs the context lookup.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s0_.node_ = s0_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s0_.function_ = Unif.PUnif.create();
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The node comes from the receiver's upCallsImpl and is adopted only if it is
                    // actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit, so a reader that sees the bit also
                    // sees the cache.
                    this.execute_cache = s0_;
                    state = state | 0b1 /* add-active execute(Object, Object[], ContextReference, RandFunction3_2Node, Unif.PUnif, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state;
                    // The lock is released before the upcall runs, so the call never holds it.
                    // Clearing hasLock keeps the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    // The first call uses the helpers that were just built.
                    return receiver.execute(arguments, ctxRef__, s0_.node_, s0_.function_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // If setup throws before the early unlock, the lock is released here.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @SuppressWarnings("static-method")
            @GeneratedBy(Rf_punifCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * A child node, adopted via insertAccessor; the profiles and PUnif are plain
                 * compilation-final values.
                 */
                @Node.Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Unif.PUnif function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                /**
                 * Declared a child, but adopted only when the created object is a Node.
                 */
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                    super();
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from adding to the reported cost; the enclosing
                    // Cached reports it.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing Cached can adopt nodes into
                    // this holder.
                    return super.insert(node);
                }
            }
        }
    }
}
