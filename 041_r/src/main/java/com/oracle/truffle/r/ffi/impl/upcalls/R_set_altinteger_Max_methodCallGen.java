/*
 * Registers, when the class is initialized, the InteropLibrary export for
 * R_set_altinteger_Max_methodCall. It has a cached variant and an uncached variant. Both accept
 * only instances of that class and delegate isExecutable and execute to it. The cached variant
 * builds its unwrap node, profiles, context reference and handler node once, under a lock, on the
 * first execute. It keeps them in an ExecuteData child node and sets a state bit, so later calls
 * reuse them without locking. The uncached variant passes shared uncached instances on every call.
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

@GeneratedBy(R_set_altinteger_Max_methodCall.class)
final class R_set_altinteger_Max_methodCallGen {

    private R_set_altinteger_Max_methodCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to confirm that a receiver does not declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Library lookups for the receiver class find these exports through this registration.
        LibraryExport.register(R_set_altinteger_Max_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altinteger_Max_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altinteger_Max_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altinteger_Max_methodCall;
            // Each call returns a new Uncached, and each one looks up its own context reference at
            // construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altinteger_Max_methodCall;
            // Each cached library gets its own specialization state and node cache.
            return new Cached();
        }

        @GeneratedBy(R_set_altinteger_Max_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until the first execute specializes; it is a child so that its nodes are
             * adopted into the tree.
             */
            @Child private ExecuteData execute_cache;
            /**
             * 0 means uninitialized; bit 0b1 is set once execute_cache is filled. Compiled code
             * treats the value as constant and is invalidated by the slow path before it changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altinteger_Max_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so every instance of the class shares
                // this export.
                return receiver instanceof R_set_altinteger_Max_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use, unlike the
                // uncached one.
                assert assertAdopted();
                return ((R_set_altinteger_Max_methodCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altinteger_Max_methodCall upCall = (R_set_altinteger_Max_methodCall) receiver;
                int state = state_;
                // Fast path: once the state bit is set and the cache is present, the call reuses
                // the cached nodes without taking the lock.
                if (state != 0 /* is-active */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return upCall.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is discarded before specializing, because specializing
                // changes compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(upCall, arguments);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(R_set_altinteger_Max_methodCall upCall, Object[] arguments) {
                // The lock makes filling the cache and setting the state bit happen together with
                // respect to other threads specializing.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is inserted as a child of this library, so the nodes it adopts
                    // through insertAccessor join the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only once and then kept for every later
                    // call.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = upCall.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // just stored.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set; the fast path also checks
                    // the cache for null.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1 /* add-active */;
                    // The lock is released before the upcall runs; hasLock = false stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return upCall.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // This releases the lock only if something threw before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // There is one specialization, so the cost is UNINITIALIZED before the first
                // execute and MONOMORPHIC after it.
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altinteger_Max_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        @GeneratedBy(R_set_altinteger_Max_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The context reference is resolved once, when the instance is constructed.
             */
            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * TruffleBoundary keeps the uncached paths out of partial evaluation.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altinteger_Max_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altinteger_Max_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached instance is never inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altinteger_Max_methodCall) receiver).isExecutable();
            }

            @SuppressWarnings({"unchecked", "unused"})
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altinteger_Max_methodCall upCall = (R_set_altinteger_Max_methodCall) receiver;
                // Each call passes the uncached unwrap node, the uncached value and branch
                // profiles, and the implementation's uncached handler, so no state is kept between
                // calls.
                return upCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
