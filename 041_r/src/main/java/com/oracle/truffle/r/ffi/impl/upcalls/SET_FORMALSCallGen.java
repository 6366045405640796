/*
 * Registers the InteropLibrary export that lets SET_FORMALSCall objects be executed, with a cached
 * library that specializes once and an uncached library that never does. On the first cached
 * execute, under the library lock, it creates an ExecuteData holder with two unwrap nodes, a
 * SetFunctionFormals node, two class profiles, two branch profiles and the exception handler from
 * upCallsImpl, stores it and sets the state bit; later calls pass those stored values directly.
 * The uncached library hands over shared uncached equivalents each time. Both call the receiver's
 * execute with its ten parameters in the same order.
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

@GeneratedBy(SET_FORMALSCall.class)
final class SET_FORMALSCallGen {

    /**
     * Resolved once per class load; only the accepts assertions use it, to confirm a
     * SET_FORMALSCall receiver does not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SET_FORMALSCallGen() {
    }

    static {
        // The static initializer makes these library factories findable for SET_FORMALSCall as
        // soon as this class is initialized.
        LibraryExport.register(SET_FORMALSCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SET_FORMALSCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag registers an ordinary export for SET_FORMALSCall rather than a
            // default export.
            super(InteropLibrary.class, SET_FORMALSCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_FORMALSCall;
            // Each request produces a new Uncached whose only state is the context reference
            // looked up when it is built.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_FORMALSCall;
            // A new cached library holds no specialization yet, so its first execute goes through
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(SET_FORMALSCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means no specialization; bit 0 means execute_cache is populated. Because compiled
             * code folds this field, it is only changed after invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Looked up on first specialization and kept, so repeated specializations do not
             * repeat the lookup.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * As a child, the holder and the nodes inserted into it are adopted into this
             * library's tree.
             */
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_FORMALSCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the receiver's type, so one cached library serves any
                // SET_FORMALSCall.
                return receiver instanceof SET_FORMALSCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_FORMALSCall)receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_FORMALSCall arg0Value = (SET_FORMALSCall) arg0Value_;
                int state = state_;
                // Both a nonzero state and a non-null holder are needed to reuse the cached nodes;
                // otherwise execution falls through to specialization.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidating before specializing is required because compilation-final fields
                // are about to be written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Under the library lock this builds a new ExecuteData every time it runs, replacing
             * any earlier holder, stores it in execute_cache and sets bit 0. The lock is released
             * before the receiver's execute so the upcall runs without it; hasLock tells the
             * finally block whether an exception arrived before that release and the lock still
             * needs unlocking.
             */
            private Object executeAndSpecialize(SET_FORMALSCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read after acquiring the lock so the bit is ORed into the current state.
                int state = state_;
                try {
                    ExecuteData s1_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is adopted first so the nodes inserted into it below attach to a
                    // node already in the tree.
                    s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) (FFIUnwrapNode.create()));
                    s1_.yUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) (FFIUnwrapNode.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference_;
                        if (contextReference == null) {
                            // At most one context lookup per cached library instance; the result
                            // is stored for the fast path.
                            this.truffleRLanguageContextReference_ = contextReference = lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = contextReference;
                    }
                    // This is the node that performs the formals update inside the receiver's
                    // execute; it is adopted like the unwrap nodes.
                    s1_.node_ = s1_.insertAccessor((MiscNodes.SetFunctionFormals) (MiscNodes.SetFunctionFormals.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler is requested from the receiver's upCallsImpl and adopted only if
                    // it is a Node; either way it is stored in the holder.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeValue = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNodeValue instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNodeValue);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNodeValue;
                    // The holder is stored before the state bit is set, so a caller that sees
                    // state 1 also finds the holder.
                    execute_cache = s1_;
                    // State moves from 0 to 1; getCost then reports MONOMORPHIC.
                    state_ = state = state | 0b1;
                    lock.unlock();
                    // Marks the lock as released so the finally block does not unlock it again.
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // getCost has two outcomes: UNINITIALIZED before the first execute, MONOMORPHIC
                // once bit 0 is set.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(SET_FORMALSCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIUnwrapNode yUnwrap_;
                @Node.Child MiscNodes.SetFunctionFormals node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                <T extends Node> T insertAccessor(T node) {
                    // Opens the protected insert to the enclosing library so it can adopt nodes
                    // into this holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so the holder contributes no cost of its own.
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(SET_FORMALSCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Obtained once at construction and reused for every uncached execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_FORMALSCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_FORMALSCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared uncached instance out of node trees.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC, since this library never specializes.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_FORMALSCall)receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SET_FORMALSCall arg0Value = (SET_FORMALSCall) arg0Value_;
                // Supplies uncached unwrap nodes, the uncached SetFunctionFormals node, uncached
                // profiles and the uncached handler from upCallsImpl on every call.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, MiscNodesFactory.SetFunctionFormalsNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
