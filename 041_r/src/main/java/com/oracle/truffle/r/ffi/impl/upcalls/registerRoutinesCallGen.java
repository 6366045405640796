/*
 * Supplies the InteropLibrary implementation for registerRoutinesCall, turning an interop execute
 * on one into a call of registerRoutinesCall.execute with an FFIUnwrapNode, the R context
 * reference, two class profiles, two branch profiles and an exception handler node. The Cached
 * node runs setup once per call site: its first execute locks, builds an ExecuteData holder,
 * stores it in execute_cache and sets state_ to 1, and later executes reuse that holder directly.
 * The Uncached variant, registered through the same static export, passes uncached helpers on each
 * call and is never adopted into a node tree.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

@GeneratedBy(registerRoutinesCall.class)
@SuppressWarnings("unused")
final class registerRoutinesCallGen {

    private registerRoutinesCallGen() {
    }

    /**
     * Consulted only in the accepts assertions, to require that registerRoutinesCall receivers
     * have no dynamic dispatch target.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Executed at class initialization; registers the single export that answers
        // InteropLibrary lookups for registerRoutinesCall.
        com.oracle.truffle.api.library.LibraryExport.register(registerRoutinesCall.class, new com.oracle.truffle.api.library.LibraryExport[]{ new InteropLibraryExports() });
    }

    @GeneratedBy(registerRoutinesCall.class)
    private static final class InteropLibraryExports extends com.oracle.truffle.api.library.LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        private InteropLibraryExports() {
            super(com.oracle.truffle.api.interop.InteropLibrary.class, registerRoutinesCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiver) {
            assert receiver instanceof registerRoutinesCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof registerRoutinesCall;
            // Each cached request gets a new, empty node; specialization happens later, on its
            // first execute.
            return new Cached();
        }

        @GeneratedBy(registerRoutinesCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof registerRoutinesCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any registerRoutinesCall is accepted, so a cached node never has to respecialize
                // for a different receiver class.
                return receiver instanceof registerRoutinesCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Required because the node holds child nodes that need an adopted parent.
                assert assertAdopted();
                return ((registerRoutinesCall) receiver).isExecutable();
            }

            @Override
            public java.lang.Object execute(java.lang.Object arg0Value_, java.lang.Object... arg1Value) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                registerRoutinesCall arg0Value = (registerRoutinesCall) arg0Value_;
                int state = this.state_;
                ExecuteData s1_;
                s1_ = this.execute_cache;
                // execute_cache is written before the volatile state_, so seeing state 1 means the
                // holder is visible; the null check covers the moment before publication.
                if (state != 0 /* is-active execute(Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__;
                    return arg0Value.execute(arg1Value, s1_.dllInfoUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Only an unspecialized node reaches this point; compiled code is invalidated so
                // the next compilation includes the filled cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private java.lang.Object executeAndSpecialize(registerRoutinesCall arg0Value, java.lang.Object[] arg1Value) {
                java.util.concurrent.locks.Lock lock = getLock();
                boolean hasLock = true;
                // Setup runs under the node lock; concurrent first calls each build and store a
                // holder one after the other, and the last stored one stays.
                lock.lock();
                int state = this.state_;
                try {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__;
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // The cached path creates its own FFIUnwrapNode, while Uncached uses
                    // FFIUnwrapNodeGen.getUncached().
                    s1_.dllInfoUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) FFIUnwrapNode.create());
                    {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__1 == null) {
                            // Resolved once and kept in the field, so a later specialization
                            // reuses it.
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                        }
                        truffleRLanguageContextReference__ = truffleRLanguageContextReference__1;
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__;
                    {
                        // Created from the receiver's upCallsImpl, so the handler is fixed by
                        // whichever receiver specializes the node.
                        handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // only adopt the handler if it is a node
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                    }
                    // Kept in the holder even when it is not a Node and so was not adopted.
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s1_;
                    // Setting the single bit marks the holder as active; getCost then switches
                    // from UNINITIALIZED to MONOMORPHIC.
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state;
                    // Released before calling the delegate, so registerRoutines runs unlocked;
                    // hasLock false keeps the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__;
                    return arg0Value.execute(arg1Value, s1_.dllInfoUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception escaped setup before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0 /* is-uninitialized */) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Null until the first execute; each specialization replaces it as a whole.
             */
            @Node.Child private ExecuteData execute_cache;

            @GeneratedBy(registerRoutinesCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode dllInfoUnwrap_;
                /**
                 * CompilationFinal lets compiled code treat these profile references as constants.
                 */
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing Cached node access to the protected Node.insert so
                    // helpers become children of this holder.
                    return super.insert(node);
                }

            }

            /**
             * 0 before the first execute, 1 afterwards; nothing clears it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        }

        @GeneratedBy(registerRoutinesCall.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof registerRoutinesCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof registerRoutinesCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted, which is why it keeps no child nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((registerRoutinesCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public java.lang.Object execute(java.lang.Object arg0Value_, java.lang.Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                registerRoutinesCall arg0Value = (registerRoutinesCall) arg0Value_;
                // Passes uncached unwrap, profile and handler instances, creating no nodes per
                // call.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once per Uncached instance, at construction.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);

        }
    }
}
