/*
 * Connects Rf_copyMostAttribCall objects to InteropLibrary so that callers can query and execute
 * them, offering a specializing Cached node and a shared Uncached form. The Cached form's first
 * execute goes to the interpreter and takes the node lock. Under that lock it builds an
 * ExecuteData holder with two FFIUnwrapNode children, a CopyMostAttrib node, class and branch
 * profiles and the receiver's exception-handler node, then sets the state bit. Later calls read
 * state_ and execute_cache and pass those stored helpers straight to the receiver's execute. The
 * Uncached form passes each helper's uncached instance instead and never specializes.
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
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_copyMostAttribCall.class)
final class Rf_copyMostAttribCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so InteropLibrary lookups on Rf_copyMostAttribCall
        // receivers resolve to the Cached and Uncached classes below.
        LibraryExport.register(Rf_copyMostAttribCall.class, new InteropLibraryExports());
    }

    private Rf_copyMostAttribCallGen() {
    }

    @GeneratedBy(Rf_copyMostAttribCall.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_copyMostAttribCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_copyMostAttribCall;
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_copyMostAttribCall;
            return new Cached();
        }

        @GeneratedBy(Rf_copyMostAttribCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means execute_cache has been filled. It is volatile because execute reads it
             * without the lock. It is compilation-final, so compiled code treats it as constant
             * until transferToInterpreterAndInvalidate discards that code.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during the first specialization and reused afterwards, so the
             * lookup happens only once per Cached instance.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child holder for every cached helper, so all of them are adopted into this node's
             * tree through one insert.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof Rf_copyMostAttribCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof Rf_copyMostAttribCall;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be inserted into an AST before use; this assertion catches
                // a detached instance.
                assert assertAdopted();
                Rf_copyMostAttribCall receiver_ = (Rf_copyMostAttribCall) receiverObj;
                return receiver_.isExecutable();
            }

            @SuppressWarnings("unused")
            @Override
            public Object execute(Object receiverObj, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_copyMostAttribCall receiver_ = (Rf_copyMostAttribCall) receiverObj;
                int state_ = this.state_;
                ExecuteData s0_ = null;
                // The fast path needs both the state bit and a non-null cache; either check
                // failing sends the call to executeAndSpecialize.
                if (state_ != 0 /* is-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, ContextReference<RContext>, CopyMostAttrib, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s0_ = this.execute_cache) != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                    return receiver_.execute(arguments, s0_.xUnwrap_, s0_.yUnwrap_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                }
                // Discards compiled code that assumed the uninitialized state before building the
                // cache in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            private Object executeAndSpecialize(Rf_copyMostAttribCall receiver_, Object[] arguments) {
                // The node lock serializes specialization across threads. Each call here builds a
                // new ExecuteData and replaces execute_cache with it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the holder as a child of this library node. The nested helpers
                    // then go through insertAccessor, so they become children of the holder.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.yUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> contextRef;
                    contextRef = truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    s0_.node_ = s0_.insertAccessor(AttributesAccessNodes.CopyMostAttrib.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The exception handler is supplied by the receiver's upCallsImpl. It is
                    // inserted only when it is a Node, because only nodes can be adopted, but it
                    // is stored in either case.
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode__ = (receiver_.upCallsImpl.createHandleUpCallExceptionNode());
                    if ((handleNode__) instanceof Node) {
                        s0_.insertAccessor((Node) (handleNode__));
                    }
                    s0_.handleExceptionNode_ = handleNode__;
                    // The cache is published before the state bit, and readers also check the
                    // cache for null, so a reader never uses a half-filled holder.
                    execute_cache = s0_;
                    state_ = state_ = state_ | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIUnwrapNode, ContextReference<RContext>, CopyMostAttrib, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state_;
                    // The lock is released before delegating, so the upcall itself runs outside
                    // it. Clearing hasLock keeps the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(arguments, s0_.xUnwrap_, s0_.yUnwrap_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when building the cache threw before
                    // the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_copyMostAttribCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode yUnwrap_;
                @Child AttributesAccessNodes.CopyMostAttrib node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing Cached can adopt helper nodes
                    // under this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * Shared, non-adoptable form used when no cached library node is available; each call is
         * kept out of compilation by TruffleBoundary.
         */
        @GeneratedBy(Rf_copyMostAttribCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the Uncached is constructed and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof Rf_copyMostAttribCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof Rf_copyMostAttribCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings("unused")
            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiverObj) {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                Rf_copyMostAttribCall receiver_ = (Rf_copyMostAttribCall) receiverObj;
                return receiver_.isExecutable();
            }

            @SuppressWarnings("unused")
            @Override
            @TruffleBoundary
            public Object execute(Object receiverObj, Object... arguments) {
                assert this.accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                Rf_copyMostAttribCall receiver_ = (Rf_copyMostAttribCall) receiverObj;
                // Each helper is its uncached singleton. The handler comes from the receiver's
                // upCallsImpl, so each receiver's own implementation decides how failures are
                // handled.
                return receiver_.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, AttributesAccessNodesFactory.CopyMostAttribNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
