/*
 * Supplies the InteropLibrary implementation for registerCCallableCall objects, so that an interop
 * execute on one reaches registerCCallableCall.execute with the two string-unwrap nodes, context
 * reference, profiles and exception handler that method takes. A static initializer registers one
 * export, which hands out either a Cached node or an Uncached instance. The Cached node starts
 * empty; its first execute takes the node lock, builds one ExecuteData holder with every helper,
 * publishes it and sets state bit 1, and later calls go straight to the delegate with that holder.
 * The Uncached variant passes uncached helpers on every call.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

@GeneratedBy(registerCCallableCall.class)
@SuppressWarnings("unused")
final class registerCCallableCallGen {

    private registerCCallableCallGen() {
    }

    /**
     * Resolved once when the class loads and used only inside the accepts assertions, which
     * require that a registerCCallableCall receiver has no dynamic dispatch target (dispatch
     * returns null), since this export is bound to the receiver's concrete class.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization and links registerCCallableCall to its only export, so
        // library lookups for that receiver class are answered by InteropLibraryExports.
        com.oracle.truffle.api.library.LibraryExport.register(registerCCallableCall.class, new com.oracle.truffle.api.library.LibraryExport[]{ new InteropLibraryExports() });
    }

    @GeneratedBy(registerCCallableCall.class)
    private static final class InteropLibraryExports extends com.oracle.truffle.api.library.LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        private InteropLibraryExports() {
            super(com.oracle.truffle.api.interop.InteropLibrary.class, registerCCallableCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiver) {
            assert receiver instanceof registerCCallableCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof registerCCallableCall;
            return new Cached();
        }

        @GeneratedBy(registerCCallableCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof registerCCallableCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain class test, so every registerCCallableCall instance shares
                // this one specialization.
                return receiver instanceof registerCCallableCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The Cached node owns child nodes through ExecuteData, so it must be adopted into
                // a node tree before messages are sent through it.
                assert assertAdopted();
                return ((registerCCallableCall) receiver).isExecutable();
            }

            @Override
            public java.lang.Object execute(java.lang.Object arg0Value_, java.lang.Object... arg1Value) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                registerCCallableCall arg0Value = (registerCCallableCall) arg0Value_;
                int state = this.state_;
                ExecuteData s1_;
                s1_ = this.execute_cache;
                // The fast path needs both the active bit and a non-null holder;
                // executeAndSpecialize writes execute_cache before the volatile state_, so a
                // thread that reads state 1 also sees the holder.
                if (state != 0 /* is-active execute(Object[], FFIUnwrapString, FFIUnwrapString, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__;
                    return arg0Value.execute(arg1Value, s1_.pkgNameUnwrap_, s1_.functionNameUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Only a node that was never specialized gets here, so compiled code that assumed
                // the empty state is invalidated before the slow path fills the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private java.lang.Object executeAndSpecialize(registerCCallableCall arg0Value, java.lang.Object[] arg1Value) {
                // The lock serializes specialization; two threads that both miss the fast path
                // each build a holder in turn, and the later write to execute_cache is the one
                // kept.
                java.util.concurrent.locks.Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__;
                    // Inserting the holder adopts it as a child of this node, and insertAccessor
                    // then adopts each helper under the holder, so the whole group hangs off one
                    // @Child field.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.pkgNameUnwrap_ = s1_.insertAccessor((FFIUnwrapString) FFIUnwrapStringNodeGen.create());
                    s1_.functionNameUnwrap_ = s1_.insertAccessor((FFIUnwrapString) FFIUnwrapStringNodeGen.create());
                    {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        // The context reference is looked up at most once per node and reused by
                        // later specializations and by the fast path.
                        if (truffleRLanguageContextReference__1 == null) {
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
                        // The handler is built from the receiver's upCallsImpl, so the handler a
                        // call site keeps depends on the receiver that specializes it.
                        handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // only adopt the handler if it is a node
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                    }
                    // Stored whether or not it was adopted above, so the delegate always receives
                    // the handler object itself.
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s1_;
                    // 0b1 is the only state bit; getCost reports MONOMORPHIC once it is set and
                    // UNINITIALIZED while state_ is 0.
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapString, FFIUnwrapString, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    this.state_ = state;
                    // The lock is dropped before the delegate runs, so the upcall never executes
                    // while holding it; clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = (com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) truffleRLanguageContextReference__;
                    return arg0Value.execute(arg1Value, s1_.pkgNameUnwrap_, s1_.functionNameUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when setup threw before the early unlock, for example if
                    // creating a helper node failed.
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
             * Holder of all per-site helpers; null until the first execute and replaced as a whole
             * on each specialization.
             */
            @Node.Child private ExecuteData execute_cache;

            @GeneratedBy(registerCCallableCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString pkgNameUnwrap_;
                @Child FFIUnwrapString functionNameUnwrap_;
                /**
                 * These are CompilationFinal fields, so compiled code treats the profile
                 * references as constants once the holder is set.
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
                    // Exposes the protected Node.insert so the enclosing Cached node can adopt
                    // helpers as children of this holder rather than of itself.
                    return super.insert(node);
                }

            }

            /**
             * 0 before the first execute and 1 afterwards; nothing resets it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily by executeAndSpecialize and read by the fast path; null only before
             * the first specialization.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        }

        @GeneratedBy(registerCCallableCall.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof registerCCallableCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof registerCCallableCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of node trees, which is why it holds no
                // child nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because one instance serves any receiver and call site
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((registerCCallableCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public java.lang.Object execute(java.lang.Object arg0Value_, java.lang.Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                registerCCallableCall arg0Value = (registerCCallableCall) arg0Value_;
                // Uses uncached string-unwrap instances, uncached profiles and the handler from
                // getUncachedHandleUpCallExceptionNode, so no node is created per call.
                return arg0Value.execute(arg1Value, FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up when the Uncached is constructed, so each createUncached call performs one
             * lookup.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);

        }
    }
}
