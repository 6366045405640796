/*
 * Registers the `InteropLibrary` export for `Rf_errorCall` when the class is initialized and
 * supplies two library implementations that both end in `Rf_errorCall.execute`. The cached one is
 * a node built per call site. Its first `execute` builds the unwrapper, profiles and exception
 * handler under the library lock, stores them in a child holder and sets bit 0b1 of `state_`.
 * Later calls take a fast path with those objects. The uncached one is not adoptable, runs behind
 * a Truffle boundary and passes uncached profiles, an uncached unwrapper and the implementation's
 * uncached handler on every call.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_errorCall.class)
final class Rf_errorCallGen {

    /**
     * Used only inside the `accepts` assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this holder class is initialized; afterwards library lookups for
        // `Rf_errorCall` receivers resolve to these exports.
        LibraryExport.register(Rf_errorCall.class, new Rf_errorCallGen.InteropLibraryExports());
    }

    private Rf_errorCallGen() {
    }

    @GeneratedBy(Rf_errorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_errorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_errorCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_errorCall;
            return new Cached();
        }

        @GeneratedBy(Rf_errorCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means not yet specialized and 0b1 means `execute_cache` was built. Compiled code
             * treats it as a constant, and leaving state 0 invalidates that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily the first time the node specializes, then reused by later fast-path
             * calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds this site's unwrapper, profiles and exception handler; being a child keeps its
             * nodes adopted into the tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_errorCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only `Rf_errorCall` instances are accepted, so any other receiver must be served
                // by a different library.
                return receiver instanceof Rf_errorCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use; checked only with
                // assertions enabled.
                assert assertAdopted();
                return ((Rf_errorCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_errorCall target = (Rf_errorCall) receiver;
                int state = state_;
                // The fast path needs both the state bit and a non-null cache. Otherwise execution
                // falls through to specialization.
                if (state != 0 /* is-active execute(Object[], FFIUnwrapString, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return target.execute(arguments, s1_.msgUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Discards compiled code built while the node was unspecialized before
                // specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(target, arguments);
            }

            /**
             * Builds a new `ExecuteData` on every entry, replacing any earlier cache, and does not
             * recheck `state_` after taking the lock.
             */
            private Object executeAndSpecialize(Rf_errorCall target, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // `insert` adopts the holder as a child of this library node so the nodes
                    // inserted into it below get a parent.
                    ExecuteData s1_ = (ExecuteData) super.insert(new ExecuteData());
                    s1_.msgUnwrap_ = s1_.insertAccessor(FFIUnwrapStringNodeGen.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // Looks up the context reference only when none was stored yet, so it is
                        // fetched once per node.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the first receiver's `upCallsImpl`; the fast path
                    // reuses it for later receivers without comparing their implementations.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = target.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a `Node`; otherwise it is just
                    // stored.
                    if (handleExceptionNode instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is published, which is why the fast
                    // path also null-checks `execute_cache`.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapString, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the error raised by
                    // `Rf_error` is not raised while holding it. `hasLock` lets the finally block
                    // unlock only when building the cache threw first.
                    lock.unlock();
                    hasLock = false;
                    return target.execute(arguments, s1_.msgUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                // Reports `UNINITIALIZED` while `state_` is 0 and `MONOMORPHIC` after the single
                // specialization is active.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_errorCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString msgUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings({"unchecked", "hiding"})
                <T extends Node> T insertAccessor(T node) {
                    return ((T) (super.insert((T) (node))));
                }
            }
        }

        @GeneratedBy(Rf_errorCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is looked up once, when this library is constructed.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_errorCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_errorCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_errorCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_errorCall target = (Rf_errorCall) receiver;
                return target.execute(arguments, FFIUnwrapStringNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), target.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
