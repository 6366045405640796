/*
 * Supplies the InteropLibrary export for INTEGER_NO_NACall and registers it in the static
 * initializer, so library lookups for that receiver class resolve to it. The export has two
 * library forms. Uncached casts the receiver and calls its execute behind a TruffleBoundary,
 * passing the uncached unwrap node, NoNANode, profiles and the receiver's uncached exception
 * handler. Cached starts with state_ at zero. On its first execute it builds one ExecuteData child
 * under the node lock, holding the unwrap node, NoNANode, four profiles and a handler node. It
 * then sets bit 0 and calls execute with those members. Later calls take the fast path and reuse
 * that cache.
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
import com.oracle.truffle.r.ffi.impl.nodes.NoNANode;
import com.oracle.truffle.r.ffi.impl.nodes.NoNANodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(INTEGER_NO_NACall.class)
final class INTEGER_NO_NACallGen {

    @GeneratedBy(INTEGER_NO_NACall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, INTEGER_NO_NACall.class, false);
        }

        /**
         * The delegate is only checked, not stored, because Uncached casts whatever receiver it is
         * handed on each call.
         */
        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof INTEGER_NO_NACall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        /**
         * Returns an empty Cached; nothing is built until its first execute.
         */
        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof INTEGER_NO_NACall;
            InteropLibrary lib = new Cached();
            return lib;
        }

        @GeneratedBy(INTEGER_NO_NACall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and reused for every execute through this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Besides the instanceof test, the assertion checks that an accepted receiver does
                // not also resolve through dynamic dispatch.
                assert !(receiver_ instanceof INTEGER_NO_NACall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof INTEGER_NO_NACall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library is never adopted into a node tree, so it can be shared
                // across call sites.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                INTEGER_NO_NACall dispatchedReceiver_ = ((INTEGER_NO_NACall) receiver_);
                return dispatchedReceiver_.isExecutable();
            }

            /**
             * Builds nothing: every helper comes from its uncached form, and the handler comes
             * from the receiver's upCallsImpl on each call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                INTEGER_NO_NACall dispatchedReceiver_ = ((INTEGER_NO_NACall) receiver_);
                return dispatchedReceiver_.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, NoNANodeGen.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), dispatchedReceiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(INTEGER_NO_NACall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is installed. Since the field is compilation-final,
             * it changes only after invalidating compiled code, and volatile makes the write seen
             * by other threads.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Resolved lazily on first specialization and kept for all later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the single set of cached nodes and profiles that every fast-path call passes
             * to execute.
             */
            @Node.Child private Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof INTEGER_NO_NACall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof INTEGER_NO_NACall;
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED until the first execute sets bit 0, then MONOMORPHIC because only
                // one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be inserted under a parent node before it is used.
                assert assertAdopted();
                INTEGER_NO_NACall dispatchedReceiver_ = ((INTEGER_NO_NACall) receiver_);
                return dispatchedReceiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                INTEGER_NO_NACall dispatchedReceiver_ = ((INTEGER_NO_NACall) receiver_);
                int state = state_;
                // The fast path needs both the state bit and a non-null cache; failing either
                // falls through to specialization.
                if (state != 0 /* is-active execute(Object, Object[]) */) {
                    Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null /* is-active execute(Object, Object[], FFIUnwrapNode, ContextReference<RContext>, NoNANode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = this.truffleRLanguageContextReference_;
                        return dispatchedReceiver_.execute(arguments, s0_.xUnwrap_, ctxRef_, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // state_ and execute_cache are about to change, so compiled code that assumed
                // their values is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dispatchedReceiver_, arguments);
            }

            /**
             * Builds the cache while holding the node lock, publishes it, then runs the call with
             * the lock released.
             */
            private Object executeAndSpecialize(INTEGER_NO_NACall dispatchedReceiver_, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_;
                    int state = state_;
                    {
                        // Adopts ExecuteData as a child of this library. Its own children go
                        // through insertAccessor because insert is protected.
                        Cached.ExecuteData s0_ = super.insert(new Cached.ExecuteData());
                        s0_.xUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef_ = truffleRLanguageContextReference__;
                        s0_.node_ = s0_.insertAccessor((NoNANode.create()));
                        s0_.upCallProfile_ = (ValueProfile.createClassProfile());
                        s0_.ctxProfile_ = (ValueProfile.createClassProfile());
                        s0_.controlFlowExBranch_ = (BranchProfile.create());
                        s0_.errorExBranch_ = (BranchProfile.create());
                        // The handler node is adopted only when it is a Node, since the interface
                        // type does not require that.
                        UpCallsRFFI.HandleUpCallExceptionNode updatedNode = dispatchedReceiver_.upCallsImpl.createHandleUpCallExceptionNode();
                        if (updatedNode instanceof Node) {
                            s0_.insertAccessor(((Node) updatedNode));
                        }
                        s0_.handleExceptionNode_ = updatedNode;
                        // The cache is written before the volatile state write, so a thread that
                        // reads the set bit also sees the cache.
                        execute_cache = s0_;
                        state = state | 0b1 /* add-active execute(Object, Object[]) */;
                        state_ = state;
                        // The lock is dropped before running the upcall; hasLock=false keeps the
                        // finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return dispatchedReceiver_.execute(arguments, s0_.xUnwrap_, ctxRef_, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                } finally {
                    // True only if something threw before the early unlock, for example while
                    // creating a node.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Groups the cached arguments of the one execute specialization into a single node,
             * with NONE cost so it does not add to the library's reported cost.
             */
            @GeneratedBy(INTEGER_NO_NACall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child NoNANode node_;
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

                @SuppressWarnings({"unchecked", "unused"})
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

            }
        }
    }

    /**
     * Dynamic dispatch library, used to verify that accepted receivers do not dispatch dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Holder class only; it is never instantiated.
     */
    private INTEGER_NO_NACallGen() {
    }

    static {
        // Runs when the class is initialized, making the export known for INTEGER_NO_NACall
        // receivers.
        LibraryExport.register(INTEGER_NO_NACall.class, new InteropLibraryExports());
    }

}
