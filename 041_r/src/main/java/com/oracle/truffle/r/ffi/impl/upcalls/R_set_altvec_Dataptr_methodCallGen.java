/*
 * Binds InteropLibrary messages to R_set_altvec_Dataptr_methodCall receivers through an export
 * registered at class initialization. The Cached library specializes once: on the first execute it
 * builds an ExecuteData child with the FFIUnwrapNode applied to arguments[0], class profiles for
 * the context state and upcall implementation, branch profiles for the exception paths, and the
 * receiver's exception handler. Later calls from that site reuse the child. The Uncached library
 * supplies uncached equivalents on every call. Both hand execute straight to the receiver's
 * execute, which performs the upcall and returns 0.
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

@GeneratedBy(R_set_altvec_Dataptr_methodCall.class)
final class R_set_altvec_Dataptr_methodCallGen {

    private R_set_altvec_Dataptr_methodCallGen() {
    }

    /**
     * Used only in the accepts assertions, to confirm that a receiver has no dynamic dispatch of
     * its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the cached and uncached factories for the receiver class once, when this
        // holder class is initialized.
        LibraryExport.register(R_set_altvec_Dataptr_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altvec_Dataptr_methodCall.class)
    @SuppressWarnings("javadoc")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altvec_Dataptr_methodCall.class, false);
        }

        /**
         * A new Uncached per request; the receiver type is checked only under assertions.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof R_set_altvec_Dataptr_methodCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        /**
         * A fresh, unspecialized node per request, so each call site that adopts one keeps its own
         * cache.
         */
        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_set_altvec_Dataptr_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altvec_Dataptr_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until executeAndSpecialize builds it under the lock.
             */
            @Node.Child private ExecuteData execute_cache;

            /**
             * Set lazily on first specialization and reused by the fast path in execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Only bit 0b1 is ever set; it records that execute_cache has been built, and getCost
             * reads it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                // Returns true for any instance of the receiver type; the assertion also requires
                // that dynamic dispatch yields null for it.
                assert !(arg0Value instanceof R_set_altvec_Dataptr_methodCall) || (((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value)) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altvec_Dataptr_methodCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altvec_Dataptr_methodCall receiver = (R_set_altvec_Dataptr_methodCall) arg0Value;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altvec_Dataptr_methodCall receiver = (R_set_altvec_Dataptr_methodCall) arg0Value;
                int state_ = this.state_;
                // The fast path requires both the state bit and a non-null cache; otherwise the
                // call is specialized.
                if (state_ != 0 /* is-active execute(Object, Object[]) */ && (execute_cache != null)) {
                    ExecuteData s1_ = execute_cache;
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specialization changes compilation-final fields, so compiled code that assumed
                // them constant is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arg1Value);
            }

            private Object executeAndSpecialize(R_set_altvec_Dataptr_methodCall receiver, Object[] arg1Value) {
                // Building the holder is serialized on the library lock.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    {
                        // The holder is adopted first so the unwrap and handler nodes inserted
                        // into it through insertAccessor get a parent.
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        s1_.classDescriptorUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__1 == null) {
                            // The context reference is looked up only if an earlier specialization
                            // has not already stored it.
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__1;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        // Only a handler that is a Node is adopted; other handler types are kept
                        // without insertion.
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) (handleExceptionNode__));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before the state bit; the fast path checks both, so
                        // it never sees a half-built setup.
                        execute_cache = s1_;
                        state_ = state_ | 0b1 /* add-active execute(Object, Object[]) */;
                        this.state_ = state_;
                        // Unlocking before the receiver runs keeps the upcall outside the lock;
                        // hasLock = false tells the finally block that the lock is already
                        // released.
                        lock.unlock();
                        hasLock = false;
                        return receiver.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED while state_ is 0, otherwise MONOMORPHIC, as there is a single
             * specialization.
             */
            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups the per-site nodes and profiles passed to the receiver's execute; node fields
             * are children and profiles are compilation-final.
             */
            @GeneratedBy(R_set_altvec_Dataptr_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * NONE because this holder only carries state for the enclosing library.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the enclosing library access to the protected Node.insert, returning the
                 * argument's own type.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return ((T) (super.insert(node)));
                }
            }
        }

        /**
         * Serves all call sites: each execute passes uncached profiles,
         * FFIUnwrapNodeGen.getUncached() and the receiver's uncached exception handler.
         */
        @GeneratedBy(R_set_altvec_Dataptr_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * The context reference is fixed at construction and used for every execute.
             */
            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * These methods are TruffleBoundary, so partial evaluation does not inline them.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof R_set_altvec_Dataptr_methodCall) || (((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value)) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altvec_Dataptr_methodCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altvec_Dataptr_methodCall receiver = (R_set_altvec_Dataptr_methodCall) arg0Value;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value, Object... arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altvec_Dataptr_methodCall receiver = (R_set_altvec_Dataptr_methodCall) arg0Value;
                return receiver.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Not adoptable, so one shared instance is used without being placed into any tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC marks this as the unspecialized variant.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }

    }
}
