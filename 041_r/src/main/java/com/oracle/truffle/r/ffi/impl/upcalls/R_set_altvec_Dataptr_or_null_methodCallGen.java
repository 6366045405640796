/*
 * Supplies the InteropLibrary implementation for R_set_altvec_Dataptr_or_null_methodCall and
 * registers it when the class is initialized. createCached hands out a Cached node. On its first
 * execute, that node takes the library lock and builds one ExecuteData child holding the unwrap
 * node, the two class profiles, the two branch profiles and the exception-handler node. It then
 * sets a state bit so later calls take the fast path straight into the call object's execute. The
 * Uncached variant runs behind a TruffleBoundary and passes shared uncached nodes and profiles on
 * every call. It resolves the context reference once at construction.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altvec_Dataptr_or_null_methodCall.class)
final class R_set_altvec_Dataptr_or_null_methodCallGen {

    /**
     * Used only inside assertions, to check that receivers carry no dynamic-dispatch export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering at class initialization makes the export discoverable when InteropLibrary
        // resolves this receiver class.
        LibraryExport.register(R_set_altvec_Dataptr_or_null_methodCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * The holder has no instances; it exists for its static registration and nested types.
     */
    private R_set_altvec_Dataptr_or_null_methodCallGen() {
    }

    /**
     * Builds the cached and uncached library instances for this receiver class.
     */
    @GeneratedBy(R_set_altvec_Dataptr_or_null_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altvec_Dataptr_or_null_methodCall.class, false);
        }

        /**
         * The asserted receiver type is the only one accepts will allow.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altvec_Dataptr_or_null_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each call creates a fresh Cached node with its own uninitialized state.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altvec_Dataptr_or_null_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altvec_Dataptr_or_null_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means nothing is cached yet. Bit 0 is set only after execute_cache is assigned,
             * so a non-zero value implies a populated cache.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization, then reused for all later calls.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached execute parameter except the context reference; it stays null
             * until executeAndSpecialize fills it.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            /**
             * Only instances of the call class are accepted. The assertion also fails if such an
             * instance has a dynamic-dispatch export.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altvec_Dataptr_or_null_methodCall) || ((DynamicDispatchLibrary) R_set_altvec_Dataptr_or_null_methodCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altvec_Dataptr_or_null_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altvec_Dataptr_or_null_methodCall) receiver).isExecutable();
            }

            /**
             * Fast path: with state set and the cache present, it calls straight into the object's
             * execute with the cached nodes and profiles.
             */
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altvec_Dataptr_or_null_methodCall arg0Value = (R_set_altvec_Dataptr_or_null_methodCall) arg0Value_;
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching this point means the node is not yet specialized, so compiled code is
                // invalidated before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * The lock makes sure concurrent first calls build and publish the cache safely. The
             * upcall itself runs after the lock is released.
             */
            private Object executeAndSpecialize(R_set_altvec_Dataptr_or_null_methodCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting adopts ExecuteData as a child of this node, so its own children
                    // can then be adopted through insertAccessor.
                    ExecuteData s1_ = (super.insert((new ExecuteData())));
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is resolved only while the field is null; later
                    // specializations reuse it.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Same expression as the cached default in the @Cached annotation on execute's
                    // handleExceptionNode parameter.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // Adoption is attempted only when the handler is a Node; otherwise it is
                    // stored as a plain field.
                    if ((handleExceptionNode___) instanceof Node) {
                        s1_.insertAccessor(((Node) (handleExceptionNode___)));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is assigned before the volatile state write, so a reader that sees
                    // the bit also finds the cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // Released before the upcall, so a call that reenters the same library does
                    // not run while holding the lock.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the single specialization is installed, and MONOMORPHIC
             * after that.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups the per-site nodes and profiles so a single child insertion installs them
             * all.
             */
            @GeneratedBy(R_set_altvec_Dataptr_or_null_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder from counting as a separate node in cost reporting.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes as
                    // children of this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * Serves calls that have no specialized node; every operation either is a boundary or
         * returns a constant.
         */
        @GeneratedBy(R_set_altvec_Dataptr_or_null_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when this instance is constructed and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altvec_Dataptr_or_null_methodCall) || ((DynamicDispatchLibrary) R_set_altvec_Dataptr_or_null_methodCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altvec_Dataptr_or_null_methodCall;
            }

            /**
             * Returning false means this instance is never inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altvec_Dataptr_or_null_methodCall) receiver).isExecutable();
            }

            /**
             * Passes uncached unwrap nodes, profiles and exception handler on every call, so no
             * per-site state is kept.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altvec_Dataptr_or_null_methodCall arg0Value = (R_set_altvec_Dataptr_or_null_methodCall) arg0Value_;
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
