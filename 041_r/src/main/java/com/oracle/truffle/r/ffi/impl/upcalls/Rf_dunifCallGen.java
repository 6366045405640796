/*
 * Supplies the InteropLibrary implementation for Rf_dunifCall and registers it in a static
 * initializer, so interop messages sent to such a receiver reach its isExecutable and execute
 * methods. There are two variants. The cached one belongs to a call site: on the first execute it
 * builds the helper nodes and profiles under a lock, then reuses them. The uncached one passes
 * uncached helper instances on every call. In the cached variant, a state bit records whether the
 * ExecuteData holder has been filled. execute takes the fast path only when that bit is set and
 * the holder is present; otherwise it invalidates compiled code and specializes.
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

// Checkstyle: stop
// @formatter:off
@GeneratedBy(Rf_dunifCall.class)
@SuppressWarnings("unused")
final class Rf_dunifCallGen {

    private Rf_dunifCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver does not declare dynamic
     * dispatch, since this export is bound to the class itself.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Associates Rf_dunifCall with the exports below when this class is initialized.
        LibraryExport.register(Rf_dunifCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_dunifCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag marks this as not being a default export for the receiver class.
            super(InteropLibrary.class, Rf_dunifCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_dunifCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_dunifCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dunifCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds every cached helper for execute; as a child node it lets the nodes placed into
             * it be adopted into this library's tree.
             */
            @Node.Child private Rf_dunifCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * Looked up once during the first specialization and reused afterwards;
             * CompilationFinal lets compiled code treat it as a constant.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0 set means execute has been specialized and execute_cache filled; 0 means
             * nothing is cached yet, which getCost reports as UNINITIALIZED.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dunifCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dunifCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this library node has been adopted into a node tree before it is
                // used.
                assert assertAdopted();
                return (((Rf_dunifCall) receiver_).isExecutable());
            }

            @Override
            public Object execute(Object receiver_, Object... args_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dunifCall receiver = (Rf_dunifCall) receiver_;
                // The volatile state is read once into a local, so the checks below work on one
                // consistent value.
                int state = this.state_;
                if (state != 0) {
                    Rf_dunifCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(args_, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached when no specialization exists yet; compiled code that relied on the old
                // state is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args_);
            }

            private Object executeAndSpecialize(Rf_dunifCall receiver_, Object[] args_) {
                // The node's lock serializes concurrent specializations; the state is read again
                // under the lock, and bit 0 is added to it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The new holder is inserted as a child before its fields are filled, so nodes
                    // later put into it through insertAccessor get a parent.
                    Rf_dunifCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new Rf_dunifCallGen.InteropLibraryExports.Cached.ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                    s1_.function_ = Unif.DUnif.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception node comes from the upcall implementation and is adopted into
                    // the holder only when it actually is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The holder is published before the volatile state write, so a reader that
                    // sees bit 0 set also finds execute_cache filled.
                    execute_cache = s1_;
                    state = state | 0b1 /* add execute(Object[], ContextReference<RContext>, RandFunction3_1Node, DUnif, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) => Cached */;
                    state_ = state;
                    // The lock is released before the upcall itself runs, and clearing hasLock
                    // stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(args_, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only one specialization exists, so the cost is either UNINITIALIZED before the
                // first execute or MONOMORPHIC after it.
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dunifCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilerDirectives.CompilationFinal Unif.DUnif function_;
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
                    return super.insert(node);
                }
            }
        }

        /**
         * Used where no cached library is wanted: it cannot be adopted into a tree, reports
         * MEGAMORPHIC, and its methods are boundaries kept out of compiled code.
         */
        @GeneratedBy(Rf_dunifCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when this instance is built and shared by every call made through it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dunifCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dunifCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return (((Rf_dunifCall) receiver_).isExecutable());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... args_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dunifCall receiver = (Rf_dunifCall) receiver_;
                // Every helper passed here is an uncached instance, so this path keeps no per-site
                // profiling or node state between calls.
                return receiver.execute(args_, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), Unif.DUnif.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
// @formatter:on
// Checkstyle: resume
