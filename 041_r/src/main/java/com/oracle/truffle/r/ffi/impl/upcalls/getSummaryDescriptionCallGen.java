/*
 * Registers the InteropLibrary export for getSummaryDescriptionCall and supplies two library
 * implementations that forward isExecutable and execute to it. The cached variant starts
 * uninitialized. On its first execute it takes the node lock, builds one ExecuteData child holding
 * the unwrap, materialize and mirror nodes, the profiles and the exception handler, stores the
 * context reference and sets the active bit. Afterwards it passes those cached objects straight to
 * getSummaryDescriptionCall.execute. The uncached variant cannot be adopted and passes shared
 * uncached nodes and profiles on every call. Both accept only getSummaryDescriptionCall receivers.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(getSummaryDescriptionCall.class)
final class getSummaryDescriptionCallGen {

    /**
     * Used only inside assertions, to check that accepted receivers do not declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so InteropLibrary lookups for getSummaryDescriptionCall
        // receivers find these implementations.
        LibraryExport.register(getSummaryDescriptionCall.class, new InteropLibraryExports());
    }

    private getSummaryDescriptionCallGen() {
    }

    @GeneratedBy(getSummaryDescriptionCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, getSummaryDescriptionCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof getSummaryDescriptionCall;
            // Holds no per-receiver state apart from the context reference looked up at
            // construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof getSummaryDescriptionCall;
            // Each cached library gets its own instance, and so its own cache and state bits.
            return new Cached();
        }

        @GeneratedBy(getSummaryDescriptionCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once executeCache is filled, and 0 means uninitialized. Because the
             * field is volatile, a thread that reads the bit as set also sees the executeCache
             * written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up once, on the first specialization, and then reused on every fast-path
             * call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Bundles every cached execute parameter into one child node, so a single field read
             * gets them all.
             */
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof getSummaryDescriptionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Matches only by class, so one cached library serves every
                // getSummaryDescriptionCall receiver.
                return receiverValue instanceof getSummaryDescriptionCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((getSummaryDescriptionCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                getSummaryDescriptionCall receiverCasted = (getSummaryDescriptionCall) receiverValue;
                int state = stateBits;
                // The fast path needs both the active bit and a non-null cache. Otherwise
                // execution falls through to specialization.
                if (state != 0 /* is-active */) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef;
                        ctxRef = this.truffleRLanguageContextReference;
                        return receiverCasted.execute(argsArray, s0_.xUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code before the cache is built, because building it changes
                // compilation-final fields and child nodes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCasted, argsArray);
            }

            private Object executeAndSpecialize(getSummaryDescriptionCall receiverCasted, Object[] argsArray) {
                // The lock keeps concurrent first calls from inserting children into this node at
                // the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert makes ExecuteData a child of this library node, and insertAccessor
                    // then parents each nested node under ExecuteData.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    ctxRef = this.truffleRLanguageContextReference;
                    if (ctxRef == null) {
                        this.truffleRLanguageContextReference = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler is created from this receiver's upCallsImpl and is adopted only
                    // if it is actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiverCasted.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is written, so a reader that sees
                    // the bit also finds the filled cache.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active */;
                    stateBits = state;
                    // The lock is released before the upcall itself runs. hasLock is cleared so
                    // the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverCasted.execute(argsArray, s0_.xUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_,
                                    s0_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when building the cache threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards, since
                // only one cache entry ever exists.
                if (state == 0b0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(getSummaryDescriptionCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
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

                // Entry method for nested nodes inside @Cached parameters, assigns parent
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(getSummaryDescriptionCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved when the Uncached instance is created, and then reused for every call it
             * serves.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof getSummaryDescriptionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof getSummaryDescriptionCall;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be inserted into a node tree, so one instance can be used without a
                // parent.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((getSummaryDescriptionCall) receiverValue).isExecutable();
            }

            /**
             * Behind a TruffleBoundary, so this path is never inlined into compiled code. It hands
             * execute the shared uncached nodes and profiles, plus the handler from
             * getUncachedHandleUpCallExceptionNode.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argsArray) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                getSummaryDescriptionCall receiverCasted = (getSummaryDescriptionCall) receiverValue;
                return receiverCasted.execute(argsArray, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference,
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverCasted.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
