/*
 * Makes SET_BODYCall objects executable through InteropLibrary by forwarding isExecutable and
 * execute to the receiver's methods, supplying the nodes and profiles that execute expects. The
 * Cached variant specializes on its first execute: under the library lock it builds an ExecuteData
 * with x and y FFIUnwrapNode children, a SetFunctionBody node, class and branch profiles and the
 * handler node. It then marks the state as 1 and reuses that cache on later calls. The Uncached
 * variant passes shared uncached helpers on each call and keeps no state beyond a context
 * reference fetched at construction.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SET_BODYCall.class)
final class SET_BODYCallGen {

    private SET_BODYCallGen() {
    }

    /**
     * Used only in assertions, to confirm that a receiver does not supply its own dynamic dispatch
     * target, which would bypass this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Loading this class registers both variants for the SET_BODYCall receiver class.
        LibraryExport.register(SET_BODYCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SET_BODYCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Non-default export, applying only to SET_BODYCall receivers.
            super(InteropLibrary.class, SET_BODYCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // Only an assertion checks the receiver; one uncached library serves any SET_BODYCall.
            assert receiverObject instanceof SET_BODYCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof SET_BODYCall;
            // A new cached library holds nothing until its first execute fills execute_cache.
            return new Cached();
        }

        @GeneratedBy(SET_BODYCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means unspecialized and 1 means execute_cache is set. The cache is written first,
             * and volatile ordering lets a reader that sees 1 also see it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled once during specialization, then read on every fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node owning every cached helper, so all of them are adopted into this
             * library's tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof SET_BODYCall) ||
                                (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                                receiverObject) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is decided by class alone, with no per-instance guard.
                return receiverObject instanceof SET_BODYCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances must be adopted before use; Uncached omits this assertion.
                assert assertAdopted();
                SET_BODYCall receiver = (SET_BODYCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_BODYCall receiver = (SET_BODYCall) receiver_;
                // The state is read once into a local. The cache is used only if the bit is set
                // and the cache is non-null; otherwise execution falls through to specialization.
                int state_ = this.state_;
                if (state_ != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (TruffleLanguage.ContextReference<RContext>) truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // First call: compiled code built on the empty state is invalidated before the
                // cache is built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(SET_BODYCall receiver, Object[] arguments) {
                // The lock makes the writes to execute_cache, the context reference and state_
                // happen under mutual exclusion.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert makes ExecuteData a child of this library. Its helpers then go
                    // through insertAccessor, so they are adopted as ExecuteData's children.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.yUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Only the first specialization performs the lookup; a reference that is
                    // already set is reused.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(MiscNodes.SetFunctionBody.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler node is created by the receiver's UpCallsRFFI and is adopted
                    // only if it is a Node, since the interface does not force that.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Storing the cache before setting the bit keeps the fast-path check on state_
                    // meaningful.
                    this.execute_cache = s1_;
                    this.state_ = state_ = state_ | 0b1;
                    // Unlocked before running the upcall; setting hasLock to false prevents a
                    // second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first execute and MONOMORPHIC afterwards,
                // because there is a single specialization.
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_BODYCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIUnwrapNode yUnwrap_;
                @Node.Child MiscNodes.SetFunctionBody node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected insert, so helpers are
                    // adopted under this node.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SET_BODYCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once when the instance is created, unlike Cached, which fetches it on the
             * first execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = (TruffleLanguage.ContextReference<RContext>) lookupContextReference(
                            TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof SET_BODYCall) ||
                                (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                                receiverObject) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof SET_BODYCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never placed in a node tree, so none of its methods assert adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC, since a single instance handles every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SET_BODYCall receiver = (SET_BODYCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SET_BODYCall receiver = (SET_BODYCall) receiver_;
                // Arguments are passed in the same order as the cached path: x unwrap, y unwrap,
                // context reference, SetFunctionBody, two class profiles, two branch profiles and
                // the receiver's uncached handler.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, MiscNodesFactory.SetFunctionBodyNodeGen.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
