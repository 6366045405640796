/*
 * Exposes Rf_PrintValueCall objects to Truffle interop so that callers can ask isExecutable and
 * run execute on them. The static initializer registers InteropLibraryExports, which supplies
 * either an Uncached library or a Cached one. Uncached passes uncached helpers on every call.
 * Cached, on its first execute, builds an ExecuteData child holding the unwrap node, the
 * RfPrintValueNode, two class profiles, two branch profiles and the handler node. It then flips
 * state_ to 0b1, so later calls take the fast path. Both libraries delegate to receiver.execute,
 * which does the printing and returns 0.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_PrintValueCall.class)
final class Rf_PrintValueCallGen {

    private Rf_PrintValueCallGen() {
    }

    /**
     * Consulted only in the accepts assertions, to confirm that receivers of this class declare no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is loaded, and ties this export to Rf_PrintValueCall for
        // interop lookups.
        LibraryExport.register(Rf_PrintValueCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_PrintValueCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_PrintValueCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // Only the receiver's type is checked; the receiver is not captured by the returned
            // library.
            assert receiverObject instanceof Rf_PrintValueCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_PrintValueCall;
            return new Cached();
        }

        @GeneratedBy(Rf_PrintValueCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance and shared by all of its execute calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // A non-null dispatch result would mean this receiver's messages belong to another
                // export, which is not expected here.
                assert !(receiver_ instanceof Rf_PrintValueCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_PrintValueCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into an AST, so one instance can be shared across call sites.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because it serves any accepted receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // This cast depends on accepts having held for the receiver.
                Rf_PrintValueCall receiver = (Rf_PrintValueCall) receiver_;
                {
                    return receiver.isExecutable();
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_PrintValueCall receiver = (Rf_PrintValueCall) receiver_;
                {
                    // Every call passes uncached nodes and no-op profiles, including the uncached
                    // RfPrintValueNode. The handler is taken from this receiver's upCallsImpl on
                    // each call.
                    return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, MiscNodes.RfPrintValueNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                }
            }

        }
        @GeneratedBy(Rf_PrintValueCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Is 0 before the first execute and 0b1 after. It is volatile so that a value written
             * under the lock is visible to other threads, and compilation-final so that compiled
             * code folds it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Set lazily on the first specialization, then reused.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Stays null until executeAndSpecialize stores it; the fast path reads every helper
             * from here.
             */
            @Child private ExecuteData executeData_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_PrintValueCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_PrintValueCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // This library must already be adopted into an AST before it is used.
                assert assertAdopted();
                Rf_PrintValueCall receiver = (Rf_PrintValueCall) receiver_;
                {
                    return receiver.isExecutable();
                }
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_PrintValueCall receiver = (Rf_PrintValueCall) receiver_;
                // Read once, so both state checks agree even if another thread specializes
                // concurrently.
                int state = state_;
                if (state != 0 /* is-active */ ) {
                    // With only one specialization, the active state is exactly 0b1.
                    if ((state == 0b1) /* is-active execute(Object, Object[], FFIUnwrapNode, ContextReference, RfPrintValueNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        ExecuteData s1_ = this.executeData_cache;
                        // A missing cache sends the call to re-specialization rather than failing.
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            {
                                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                                return receiver.execute(arguments, s1_.valueUnwrap_, ctxRef, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                            }
                        }
                    }
                }
                // First call, or a missing cache: compiled code is invalidated before the node
                // tree is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            private Object executeAndSpecialize(Rf_PrintValueCall receiver_, Object[] arguments) {
                // Holding the AST lock keeps concurrent first calls from building two caches at
                // once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int oldState = state_;
                    int state = oldState;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // Adopting ExecuteData makes the nodes inserted into it children of this
                    // library.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.valueUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        // The context reference is looked up once and kept in the field for later
                        // specializations.
                        if (truffleRLanguageContextReference__1 == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        truffleRLanguageContextReference__ = truffleRLanguageContextReference__1;
                    }
                    s1_.node_ = s1_.insertAccessor(MiscNodes.RfPrintValueNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler node is adopted only when its runtime type is a Node, since the
                    // declared type is an interface.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before state_, so any reader that observes 0b1 also
                    // sees the cache.
                    this.executeData_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object, Object[], FFIUnwrapNode, ContextReference, RfPrintValueNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is dropped before the print runs, so receiver.execute executes
                    // without the tree lock. Setting hasLock to false prevents a second unlock in
                    // the finally block.
                    lock.unlock();
                    hasLock = false;
                    {
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return receiver_.execute(arguments, s1_.valueUnwrap_, ctxRef, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // Releases the lock if building the cache threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @GeneratedBy(Rf_PrintValueCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode valueUnwrap_;
                @Child MiscNodes.RfPrintValueNode node_;
                @CompilerDirectives.CompilationFinal private ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal private ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal private BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal private BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    // Has no cost of its own, so only the enclosing library's cost is reported.
                    return NodeCost.NONE;
                }
                <T extends Node> T insertAccessor(T node) {
                    // Makes insert callable from executeAndSpecialize, so that each helper node is
                    // adopted under this holder.
                    return super.insert(node);
                }
            }
        }
    }
}
