/*
 * Lets the Truffle interop layer treat a getCCallableCall object as an executable whose execute
 * message forwards to getCCallableCall.execute together with the helper nodes and profiles that
 * method takes. The static initializer registers the export, so an InteropLibrary lookup for that
 * receiver class reaches the Cached or Uncached variant below. Cached builds its helpers once, on
 * the first execute, under the node lock, stores them in executeCache and then sets stateBits so
 * later calls take the fast path. Uncached holds no per-call state and passes shared uncached
 * helpers on each call.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(getCCallableCall.class)
final class getCCallableCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization, so the export is known before any InteropLibrary
        // instance for getCCallableCall is requested.
        LibraryExport.register(getCCallableCall.class, new InteropLibraryExports());
    }

    private getCCallableCallGen() {
    }

    @GeneratedBy(getCCallableCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, getCCallableCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Both factories depend on the library having already matched the receiver class; with
            // assertions off nothing is checked here.
            assert receiverValue instanceof getCCallableCall;
            InteropLibrary uncachedInstance = new Uncached();
            return uncachedInstance;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof getCCallableCall;
            return new Cached();
        }

        @GeneratedBy(getCCallableCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means nothing is cached yet; bit 0 is set only after executeCache has been
             * stored, so a nonzero value tells execute that the cached helpers are complete.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Filled lazily by the first specialization and kept for all later calls on this
             * library instance.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            /**
             * Single holder for the adopted helper nodes and profiles; null until the first
             * executeAndSpecialize.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof getCCallableCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any getCCallableCall instance, so one cached library serves every
                // receiver of that class.
                boolean result = receiverValue instanceof getCCallableCall;
                return result;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                getCCallableCall receiver_ = (getCCallableCall) receiverValue;
                boolean result = receiver_.isExecutable();
                return result;
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                getCCallableCall receiver_ = (getCCallableCall) receiverValue;
                Object result;
                int state = stateBits;
                // Fast path: once the active bit and the cache are both present, the stored
                // helpers are reused without locking.
                if (state != 0 /* is-active */) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_1 = (this.truffleRLanguageContextReference);
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_1;
                        result = (receiver_.execute(argsValue, s0_.pkgNameUnwrap, s0_.functionNameUnwrap, ctxRef, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode));
                        return result;
                    }
                }
                // Reached on the first call, or if the cache is still null; compiled code is
                // invalidated so it gets recompiled against the newly cached state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                result = executeAndSpecialize(receiver_, argsValue);
                return result;
            }

            /**
             * Builds the cache while holding the node lock, then runs the call with that lock
             * released. Children are added through insert so they become adopted parts of this
             * node tree.
             */
            private Object executeAndSpecialize(getCCallableCall receiver_, Object[] argsValue) {
                Lock lock = getLock();
                // Tracks whether the finally block still has to unlock, because the lock is
                // released early on the success path.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.pkgNameUnwrap = s0_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    s0_.functionNameUnwrap = s0_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_1 = (this.truffleRLanguageContextReference);
                    if (truffleRLanguageContextReference_1 == null) {
                        // Lazily resolves the R context reference and keeps it in the field, so
                        // the fast path can read it directly.
                        truffleRLanguageContextReference_1 = (this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class));
                    }
                    ctxRef = truffleRLanguageContextReference_1;
                    s0_.upCallProfile = (ValueProfile.createClassProfile());
                    s0_.ctxProfile = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch = (BranchProfile.create());
                    s0_.errorExBranch = (BranchProfile.create());
                    // The exception handler comes from the receiver's UpCallsRFFI implementation
                    // and is adopted as a child only when it really is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode = handleExceptionNode;
                    // The cache is stored before the state bit is set, so a fast-path reader that
                    // sees the bit also finds a complete cache.
                    this.executeCache = s0_;
                    this.stateBits = state |= 0b1 /* add-active */;
                    // Unlocking before the call means the upcall body never runs while this
                    // library's lock is held.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argsValue, s0_.pkgNameUnwrap, s0_.functionNameUnwrap, ctxRef, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    // Reached only when setup failed before the early unlock, for example if a
                    // node factory threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Reports uninitialized until the first specialization, and monomorphic after it,
                // since only one cache entry exists.
                if (state == 0b0 /* is-state_0 uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Plain container node that lets the cached helpers be adopted under a single child
             * field.
             */
            @GeneratedBy(getCCallableCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString pkgNameUnwrap;
                @Child FFIUnwrapString functionNameUnwrap;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so only the enclosing library's cost counts.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert to the enclosing library, which uses it to
                    // adopt each helper under this holder.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(getCCallableCall.class)
        private static final class Uncached extends InteropLibrary {

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof getCCallableCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                boolean result = receiverValue instanceof getCCallableCall;
                return result;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted into a node tree, so one instance can be shared and called
                // from anywhere.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Counts as megamorphic because it handles every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                getCCallableCall receiver_ = (getCCallableCall) receiverValue;
                boolean result = receiver_.isExecutable();
                return result;
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argsValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                getCCallableCall receiver_ = (getCCallableCall) receiverValue;
                Object result;
                TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference;
                // Every helper is the shared uncached singleton; the handler comes from the
                // receiver's implementation on each call.
                result = (receiver_.execute(argsValue, (FFIUnwrapStringNodeGen.getUncached()), (FFIUnwrapStringNodeGen.getUncached()), ctxRef, (ValueProfile.getUncached()), (ValueProfile.getUncached()), (BranchProfile.getUncached()), (BranchProfile.getUncached()), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode()));
                return result;
            }

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // Resolved once at construction, unlike Cached, which looks the reference up on
                // its first execute.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

        }

    }

}
