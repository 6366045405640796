/*
 * Exports InteropLibrary for R_ReadConnectionCall receivers as a cached library and an uncached
 * one, both ending in R_ReadConnectionCall.execute with the argument array, a context reference,
 * two class profiles, two branch profiles and the exception-handling node. The cached library
 * creates those helpers once, under its lock, stores them in an ExecuteData child and flips state_
 * from 0 to 1. Later calls read them back without locking. The uncached library holds only a
 * context reference and passes shared uncached helpers on each call.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_ReadConnectionCall.class)
final class R_ReadConnectionCallGen {

    /**
     * Used only in the accepts assertions, to confirm that an R_ReadConnectionCall receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_ReadConnectionCallGen() {
    }

    static {
        // Registration in the static initializer happens on class load, binding these library
        // implementations to the R_ReadConnectionCall receiver class.
        LibraryExport.register(R_ReadConnectionCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_ReadConnectionCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_ReadConnectionCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof R_ReadConnectionCall;
            // One Uncached instance can serve any receiver since it stores nothing taken from the
            // receiver.
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_ReadConnectionCall;
            return new Cached();
        }

        @GeneratedBy(R_ReadConnectionCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Starts at 0; executeAndSpecialize sets bit 0 after filling execute_cache, and
             * compiled code treats the value as constant until invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Kept separately from ExecuteData and looked up only once per library instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Child holder for the profiles and the handler node, adopted so the handler becomes
             * part of this library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_ReadConnectionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_ReadConnectionCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // No cached state is involved; the receiver always answers true.
                return ((R_ReadConnectionCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue_, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_ReadConnectionCall receiverValue = (R_ReadConnectionCall) receiverValue_;
                int state = state_;
                // Fast path once specialized; the cache is still null-checked before use.
                if (state != 0) {
                    ExecuteData s2_ = this.execute_cache;
                    if (s2_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverValue.execute(argsValue, ctxRef__, s2_.upCallProfile_, s2_.ctxProfile_, s2_.controlFlowExBranch_, s2_.errorExBranch_, s2_.handleExceptionNode_);
                    }
                }
                // Invalidation is needed because state_ is compilation-final and is about to
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argsValue);
            }

            private Object executeAndSpecialize(R_ReadConnectionCall receiverValue, Object[] argsValue) {
                // Holding the lock keeps concurrent first calls from each inserting their own
                // ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder into this library before any helper is stored in
                    // it.
                    ExecuteData s2_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only if no earlier specialization stored
                    // one.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s2_.upCallProfile_ = ValueProfile.createClassProfile();
                    s2_.ctxProfile_ = ValueProfile.createClassProfile();
                    s2_.controlFlowExBranch_ = BranchProfile.create();
                    s2_.errorExBranch_ = BranchProfile.create();
                    // The handler is built by the receiver's upCallsImpl; it is adopted into the
                    // holder only if it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiverValue.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s2_.insertAccessor(((Node) handleExceptionNode__));
                    }
                    s2_.handleExceptionNode_ = handleExceptionNode__;
                    // Storing the cache before writing the volatile state_ means a reader seeing
                    // state 1 also sees the filled cache.
                    this.execute_cache = s2_;
                    state = state | 0b1;
                    state_ = state;
                    // The upcall runs after the lock is released; hasLock false tells the finally
                    // block not to unlock again.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue.execute(argsValue, ctxRef__, s2_.upCallProfile_, s2_.ctxProfile_, s2_.controlFlowExBranch_, s2_.errorExBranch_, s2_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when an exception escaped before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED before the first execute, MONOMORPHIC afterwards, as there is just
                // one cached specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_ReadConnectionCall.class)
            private static final class ExecuteData extends Node {

                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE so the holder adds nothing to the library's reported cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert to the outer library; the given node is adopted into
                    // this holder and returned.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(R_ReadConnectionCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fixed at construction and shared by every execute on this uncached library.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_ReadConnectionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_ReadConnectionCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into a node tree, which lets the same instance be used from any
                // caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC since it handles any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_ReadConnectionCall) receiverValue).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue_, Object... argsValue) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                R_ReadConnectionCall receiverValue = (R_ReadConnectionCall) receiverValue_;
                // Passes uncached profiles and the receiver's uncached handler on every call, so
                // nothing is created or cached here.
                return receiverValue.execute(argsValue, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiverValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
