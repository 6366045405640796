/*
 * Registers an InteropLibrary export so that R_set_altlogical_Sum_methodCall objects can be
 * executed through interop. Cached specializes on its first execute: under the library lock it
 * builds an ExecuteData child holding the unwrap node, profiles and exception handler, then sets a
 * state bit so later calls skip straight to the receiver. Uncached keeps no state and passes
 * uncached helpers on every call. Both variants accept only that class and delegate isExecutable
 * and execute to the receiver.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altlogical_Sum_methodCall.class)
final class R_set_altlogical_Sum_methodCallGen {

    /**
     * Serves only the accepts assertions, which verify that an accepted receiver does not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altlogical_Sum_methodCallGen() {
    }

    static {
        // Performed during class initialization; it maps the receiver class to this export
        // factory.
        LibraryExport.register(R_set_altlogical_Sum_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altlogical_Sum_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altlogical_Sum_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion only guards misuse; a fresh Uncached is built per request and looks up
            // its context reference on construction.
            assert receiver instanceof R_set_altlogical_Sum_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // The new Cached starts with state 0 and no cache, so its first execute specializes.
            assert receiver instanceof R_set_altlogical_Sum_methodCall;
            return new Cached();
        }

        /**
         * Cached variant: execute reads state_ and execute_cache without locking, and only
         * executeAndSpecialize writes them while holding the lock.
         */
        @GeneratedBy(R_set_altlogical_Sum_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 means execute_cache is ready. Being compilation-final, it may change only
             * after compiled code is invalidated, and volatile makes the write visible to unlocked
             * readers.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled in at most once per instance, the first time specialization finds it null.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until specialization. Once set, it holds every helper passed to the receiver's
             * execute.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Acceptance is a plain type check; the assertion flags a receiver of the exported
                // class that unexpectedly supports dynamic dispatch.
                assert !(receiver_ instanceof R_set_altlogical_Sum_methodCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_set_altlogical_Sum_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altlogical_Sum_methodCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altlogical_Sum_methodCall arg0Value = (R_set_altlogical_Sum_methodCall) receiver_;
                int state = state_;
                // Uses the cached helpers only when both the state bit and the cache are present;
                // any other case goes on to specialize.
                if ((state) != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return arg0Value.execute(arg1, s1_.classDescriptorUnwrap_, truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Drops compiled code that assumed the uninitialized state, because the fields it
                // folded are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1);
            }

            private Object executeAndSpecialize(R_set_altlogical_Sum_methodCall arg0Value, Object[] arg1Value) {
                // Holding the library lock keeps two threads from building helpers at the same
                // time; state is read only after locking.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the holder through insert gives its later children a parent in this
                    // library's tree.
                    ExecuteData s1_ = (ExecuteData) super.insert(new ExecuteData());
                    // Goes through insertAccessor since Node.insert is protected and the child
                    // must be inserted by the holder itself.
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ((ValueProfile.createClassProfile()));
                    s1_.ctxProfile_ = ((ValueProfile.createClassProfile()));
                    s1_.controlFlowExBranch_ = ((BranchProfile.create()));
                    s1_.errorExBranch_ = ((BranchProfile.create()));
                    // Created from the receiver's own UpCallsRFFI, and adopted only if the
                    // returned object is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is assigned before the state is published; the fast path also
                    // rejects a null cache.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* represents execute(Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // Unlocks before invoking the upcall so that it does not run under the lock;
                    // hasLock = false keeps finally from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Covers an exception thrown while building helpers, when the lock is still
                    // held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED while state is 0; afterwards MONOMORPHIC, since a single
                // specialization is all this variant has.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
            /**
             * Bundles the helpers so one assignment to execute_cache publishes them all together.
             */
            @GeneratedBy(R_set_altlogical_Sum_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData(){
                }

                @Override
                public NodeCost getCost() {
                    // NONE stops this holder from being counted as a node in cost reports.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        /**
         * Stateless variant for calls made outside a node tree: helpers come from uncached
         * singletons or from the receiver on each call.
         */
        @GeneratedBy(R_set_altlogical_Sum_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, at construction time, and reused for every execute on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_set_altlogical_Sum_methodCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_set_altlogical_Sum_methodCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // No adoption check here, because this variant is never adopted.
                return ((R_set_altlogical_Sum_methodCall) receiver_).isExecutable();
            }

            @Override
            public boolean isAdoptable() {
                // Prevents this instance from being adopted, so it can be shared without a parent.
                return false;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arg1) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altlogical_Sum_methodCall arg0Value = (R_set_altlogical_Sum_methodCall) receiver_;
                // Fetches the uncached exception handler from the receiver on each call, so the
                // handler follows that receiver's UpCallsRFFI.
                return arg0Value.execute(arg1, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because no per-site specialization happens on this path.
                return NodeCost.MEGAMORPHIC;
            }

        }
    }
}
