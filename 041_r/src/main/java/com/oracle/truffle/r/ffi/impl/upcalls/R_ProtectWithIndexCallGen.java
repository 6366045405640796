/*
 * Exports InteropLibrary for R_ProtectWithIndexCall receivers in two forms, a cached library that
 * builds its helper nodes and profiles on the first execute and reuses them, and an uncached
 * library that passes shared uncached instances on every call. Both forms end in
 * R_ProtectWithIndexCall.execute, which receives the argument array, an unwrap node, a context
 * reference, a ProtectWithIndexNode, two class profiles, two branch profiles and the
 * exception-handling node. In the cached form state_ goes from 0 to 1 exactly once, under the node
 * lock, and from then on execute reads the helpers from execute_cache without locking.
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
import com.oracle.truffle.r.ffi.impl.nodes.ProtectWithIndexNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_ProtectWithIndexCall.class)
final class R_ProtectWithIndexCallGen {

    /**
     * Resolved once for the class and used only inside assertions, to check that an accepted
     * receiver reports no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_ProtectWithIndexCallGen() {
    }

    static {
        // Runs when the class loads, so the export is registered for R_ProtectWithIndexCall before
        // any library for that receiver class is created.
        LibraryExport.register(R_ProtectWithIndexCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_ProtectWithIndexCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_ProtectWithIndexCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Uncached keeps no per-receiver data, so the receiver is only checked by assertion
            // and one instance serves any R_ProtectWithIndexCall.
            assert receiverValue instanceof R_ProtectWithIndexCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_ProtectWithIndexCall;
            // A new cached library starts with state_ 0 and no execute_cache, so its first execute
            // goes through executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(R_ProtectWithIndexCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means not yet specialized and 1 means execute_cache is filled; being
             * compilation-final, compiled code treats it as a constant, which is why the slow path
             * invalidates before changing it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily on the first specialization and then reused for every later call of
             * this library instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds every per-call helper as one child, so all of them are adopted into this
             * library's node tree together.
             */
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_ProtectWithIndexCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only an instanceof check decides acceptance; subclasses of the receiver would
                // also pass, which the dispatch assertion above guards in debug runs.
                return receiverValue instanceof R_ProtectWithIndexCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // isExecutable needs no cached state and simply asks the receiver.
                return ((R_ProtectWithIndexCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue_, Object... argsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_ProtectWithIndexCall receiverValue = (R_ProtectWithIndexCall) receiverValue_;
                int state = state_;
                // Fast path: taken once specialization has run; the null check on the cache below
                // keeps a reader from using a half-set state.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverValue.execute(argsValue, s1_.xUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code and invalidating it is required because state_ is about to
                // change from 0 to 1 and compiled code assumed it constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argsValue);
            }

            private Object executeAndSpecialize(R_ProtectWithIndexCall receiverValue, Object[] argsValue) {
                // The lock keeps two threads from specializing this library at the same time and
                // inserting two ExecuteData children.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new holder as a child of this library; the helpers are
                    // then adopted into the holder through insertAccessor.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only when none is stored yet, so repeated
                    // specialization keeps the first one.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor((ProtectWithIndexNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl and is adopted
                    // only when it is actually a Node, since its declared interface type need not
                    // be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiverValue.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is written before state_, so a thread that reads state 1 on the
                    // fast path also finds a filled cache.
                    this.execute_cache = s1_;
                    // Only one specialization exists, so bit 0 is the whole state and state_ only
                    // ever holds 0 or 1.
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs so the call itself does not hold
                    // it; clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue.execute(argsValue, s1_.xUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with hasLock still true only when something before the unlock threw,
                    // and then it releases the lock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first execute has specialized, then MONOMORPHIC
                // since only one cached shape exists.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_ProtectWithIndexCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child ProtectWithIndexNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from counting toward the cost reported for the
                    // library's node tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert callable from the outer library, returning
                    // the same node after adopting it into this holder.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(R_ProtectWithIndexCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached library is built and passed unchanged to every
             * execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_ProtectWithIndexCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_ProtectWithIndexCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library is never inserted into a node tree and can be
                // shared between callers.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_ProtectWithIndexCall) receiverValue).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue_, Object... argsValue) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                R_ProtectWithIndexCall receiverValue = (R_ProtectWithIndexCall) receiverValue_;
                // Each call gets the shared uncached unwrap, ProtectWithIndexNode, profile and
                // handler instances instead of cached nodes, so no specialization or locking
                // happens here.
                return receiverValue.execute(argsValue, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ProtectWithIndexNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
