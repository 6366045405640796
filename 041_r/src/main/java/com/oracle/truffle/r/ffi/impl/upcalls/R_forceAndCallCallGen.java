/*
 * Makes R_forceAndCallCall objects executable through the InteropLibrary, so that an interop
 * execute on such an object runs its execute method with the helper nodes and profiles it needs.
 * The static initializer registers the export when the class loads, and createCached or
 * createUncached picks one of two implementations. Cached is a node: on its first execute it
 * builds one ExecuteData holding every helper under the library lock, and later calls reuse it.
 * Uncached passes shared uncached helpers and a freshly created call target on every call. Both
 * accept only R_forceAndCallCall receivers that have no dynamic dispatch target.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_forceAndCallCall.class)
final class R_forceAndCallCallGen {

    /**
     * Resolved once per class load; it is used only inside the accepts assertions, to check that
     * an accepted receiver reports no dynamic dispatch class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_forceAndCallCallGen() {
    }

    static {
        // Registration runs during class initialization, so the library can find these exports for
        // R_forceAndCallCall only once this class has been loaded.
        LibraryExport.register(R_forceAndCallCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_forceAndCallCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_forceAndCallCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_forceAndCallCall;
            // The uncached variant keeps no state per receiver, so the receiver is checked only by
            // the assertion and a new instance is returned.
            InteropLibrary uncached = new Uncached();

            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_forceAndCallCall;
            return new Cached();
        }

        @GeneratedBy(R_forceAndCallCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds 0 until the first specialization, then has bit 0 set. It is written after
             * execute_cache, so a thread that sees the bit set through this volatile field also
             * sees the cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily in executeAndSpecialize and then reused, so the language lookup
             * happens at most once per Cached instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The single cached set of helpers. It is null until the first execute, and the fast
             * path then reuses it for every later receiver without comparing receivers.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_forceAndCallCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_forceAndCallCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_forceAndCallCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverObj, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_forceAndCallCall call = (R_forceAndCallCall) receiverObj;
                // The state is read once into a local, so the fast-path test uses a single
                // consistent value.
                int state = state_;
                {
                    ExecuteData cache = execute_cache;
                    // Both the state bit and a non-null cache are needed before the cached helpers
                    // are used; otherwise control falls through to specialization.
                    if (state != 0 && cache != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextRef;
                        return call.execute(arguments, cache.eUnwrap_, cache.fUnwrap_, cache.argsUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.callNode_,
                                        cache.callTarget_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Leaving compiled code here invalidates it, so the code is recompiled with the
                // newly installed cache rather than reaching the slow path again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            /**
             * Builds the helpers while holding the library lock and inserts each node as a child
             * so it is adopted into the tree. It then publishes the cache, sets the state bit, and
             * releases the lock before running the upcall, so the upcall never runs with the lock
             * held. hasLock tells the finally block whether it still has to unlock, which covers
             * an exception thrown while the helpers are being built.
             */
            private Object executeAndSpecialize(R_forceAndCallCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // This local value is used only to OR in bit 0 when the state is published.
                    int state = state_;
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.eUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.fUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.argsUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.materializeNode_ = s0_.insertAccessor((FFIMaterializeNode.create()));
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor((FFIToNativeMirrorNode.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        // The context reference is looked up only if no earlier specialization
                        // stored it.
                        if (contextRef == null) {
                            truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef = contextRef;
                    }
                    s0_.callNode_ = s0_.insertAccessor((UpCallBaseFactory.CallNodeGen.create()));
                    // The call target is created from the context current at specialization time
                    // and stays compilation-final, so later calls through this cache reuse that
                    // same target.
                    s0_.callTarget_ = (R_forceAndCallCall.createCallTarget(ctxRef.get()));
                    s0_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s0_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch_ = (BranchProfile.create());
                    s0_.errorExBranch_ = (BranchProfile.create());
                    // The exception handler comes from the first receiver's upCallsImpl, and it is
                    // adopted as a child only when it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleNode instanceof Node) {
                        s0_.insertAccessor(((Node) handleNode));
                    }
                    s0_.handleExceptionNode_ = handleNode;
                    execute_cache = s0_;
                    // Setting the bit after assigning execute_cache keeps the fast path from
                    // seeing state 1 with a null cache.
                    state_ = state = state | 0b1;
                    // The lock is released and hasLock is cleared before the call, so the finally
                    // block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s0_.eUnwrap_, s0_.fUnwrap_, s0_.argsUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.callNode_, s0_.callTarget_,
                                    s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization and MONOMORPHIC after it,
                // because only one cache entry ever exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_forceAndCallCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode eUnwrap_;
                @Child FFIUnwrapNode fUnwrap_;
                @Child FFIUnwrapNode argsUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child UpCallBase.CallNode callNode_;
                @CompilerDirectives.CompilationFinal CallTarget callTarget_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert, so executeAndSpecialize can adopt helpers
                    // as children of this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * The fallback used where nodes cannot be cached. Every helper is an uncached singleton,
         * except that a new call target is created on every execute.
         */
        @GeneratedBy(R_forceAndCallCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_forceAndCallCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_forceAndCallCall;
            }

            @Override
            public boolean isAdoptable() {
                // Instances are never inserted into an AST, so this library can be called from any
                // location without adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_forceAndCallCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverObj, Object... arguments) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                R_forceAndCallCall call = (R_forceAndCallCall) receiverObj;
                // Three separate uncached FFIUnwrapNode arguments fill the slots for e, f and
                // args. The call target is built from the context current at each call.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(),
                                FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(),
                                R_forceAndCallCall.createCallTarget(truffleRLanguageContextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

}
