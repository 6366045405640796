/*
 * Registers an InteropLibrary export for Rf_asCharacterFactorCall receivers, with one cached and
 * one uncached implementation. Both check the receiver only by its class and forward execute to
 * the receiver's own execute method, along with the nodes, profiles, context reference, call
 * target and exception handler it needs. The cached variant builds all of these the first time
 * execute runs, keeps them in a single ExecuteData child node and marks state_ so later calls
 * reuse them. The uncached variant passes shared uncached instances instead and creates the call
 * target again on every call.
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

@GeneratedBy(Rf_asCharacterFactorCall.class)
final class Rf_asCharacterFactorCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver has no dynamic
     * dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_asCharacterFactorCallGen() {
    }

    static {
        // Runs when this class is loaded, so InteropLibrary lookups on Rf_asCharacterFactorCall
        // receivers resolve to the Cached and Uncached classes below.
        LibraryExport.register(Rf_asCharacterFactorCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_asCharacterFactorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_asCharacterFactorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_asCharacterFactorCall;
            // The receiver is only asserted, not stored, so every receiver of this class gets an
            // equivalent fresh instance.
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_asCharacterFactorCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_asCharacterFactorCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute has built execute_cache, and 1 afterwards. It is
             * volatile because the fast path in execute reads it without taking the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily under the lock on first specialization and reused by every later
             * call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until executeAndSpecialize runs. After that it is the single holder of every
             * per-site node and profile.
             */
            @Node.Child private Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_asCharacterFactorCall) || ((DynamicDispatchLibrary) Rf_asCharacterFactorCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is purely by class, so any Rf_asCharacterFactorCall instance shares
                // this cached library.
                return receiver instanceof Rf_asCharacterFactorCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_asCharacterFactorCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_asCharacterFactorCall call = (Rf_asCharacterFactorCall) receiver;
                {
                    int state = state_;
                    // Fast path: a nonzero state and a built cache mean every argument to
                    // call.execute is already in place, so nothing is created here.
                    if (state != 0 /* is-active execute(Object, Object[]) */) {
                        Cached.ExecuteData cache = this.execute_cache;
                        if (cache != null) {
                            TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef = contextReference;
                            return call.execute(arguments, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.callNode_, cache.callTarget_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                        }
                    }
                    // Leaving compiled code and invalidating it is needed because specialization
                    // changes node state that compiled code treated as constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(call, arguments);
                }
            }

            /**
             * Builds the cache under the library lock, publishes it, then runs the first call with
             * the same objects the fast path will reuse later.
             */
            private Object executeAndSpecialize(Rf_asCharacterFactorCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData into this library node, so the child nodes
                    // inserted into it below become part of the tree.
                    Cached.ExecuteData cache = super.insert(new Cached.ExecuteData());
                    cache.xUnwrap_ = cache.insertAccessor(FFIUnwrapNode.create());
                    cache.materializeNode_ = cache.insertAccessor(FFIMaterializeNode.create());
                    cache.toNativeWrapperNode_ = cache.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    if (contextReference == null) {
                        // The context reference is resolved only once; later specializations reuse
                        // the stored reference.
                        this.truffleRLanguageContextReference_ = contextReference = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference;
                    cache.callNode_ = cache.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // The call target comes from the context current at specialization time and is
                    // then fixed for this cache.
                    cache.callTarget_ = Rf_asCharacterFactorCall.createCallTarget(ctxRef.get());
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it actually is a Node. Otherwise
                    // it is stored as a plain reference.
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) handleExceptionNode);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before state_ is set, so a thread that sees the nonzero
                    // state also finds execute_cache filled.
                    this.execute_cache = cache;
                    state = state | 1 /* add-active execute(Object, Object[]) */;
                    state_ = state;
                    // The lock is released before the upcall runs so the call does not execute
                    // while holding it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.callNode_, cache.callTarget_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // This unlock is reached only when node creation or the context lookup throws
                    // before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first execute sets state_, then MONOMORPHIC
                // because only one cache ever exists.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_asCharacterFactorCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Node.Child UpCallBase.CallNode callNode_;
                @CompilerDirectives.CompilationFinal CallTarget callTarget_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                    super();
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) (this.insert(node));
                }
            }
        }

        @GeneratedBy(Rf_asCharacterFactorCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched once in the constructor, because uncached instances never specialize.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_asCharacterFactorCall) || ((DynamicDispatchLibrary) Rf_asCharacterFactorCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_asCharacterFactorCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are shared and never inserted into a tree, so they cannot be
                // adopted.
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
                return ((Rf_asCharacterFactorCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Rf_asCharacterFactorCall call = (Rf_asCharacterFactorCall) receiver;
                // Every call gets uncached singletons and a call target freshly requested from the
                // current context. Nothing here is kept between calls.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_asCharacterFactorCall.createCallTarget(this.truffleRLanguageContextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

}
