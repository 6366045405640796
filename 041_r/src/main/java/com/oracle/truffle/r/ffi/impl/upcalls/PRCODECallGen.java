/*
 * Supplies and registers the InteropLibrary implementation for PRCODECall receivers. The Cached
 * variant creates an ExecuteData holder on its first execute. The holder contains the unwrap,
 * materialize and native-mirror nodes, the profiles and the exception handler, and is reused after
 * that. The Uncached variant builds the same argument list from uncached instances on every call.
 * Both variants pass ten arguments to PRCODECall.execute in its declared parameter order: the
 * arguments array, three conversion nodes, the context reference, four profiles and the handler.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PRCODECall.class)
final class PRCODECallGen {

    /**
     * Consulted only by the accepts assertions, which check that a PRCODECall receiver declares no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The static initializer registers the exports when this class loads, so library lookups
        // for PRCODECall receivers can find them.
        LibraryExport.register(PRCODECall.class, new InteropLibraryExports());
    }

    private PRCODECallGen() {
    }

    @GeneratedBy(PRCODECall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds these exports to InteropLibrary and PRCODECall; the false flag makes this a
            // regular export, not a default one.
            super(InteropLibrary.class, PRCODECall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof PRCODECall;
            // No per-receiver state is kept, so one Uncached type serves every PRCODECall.
            InteropLibrary cachedLibrary_ = new Uncached();
            return cachedLibrary_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof PRCODECall;
            // Each Cached library starts empty; executeAndSpecialize fills it the first time
            // execute is called.
            return new Cached();
        }

        @GeneratedBy(PRCODECall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until executeCache is stored; bit 0 is then set. Being volatile, the write
             * publishes the cache to threads that later read the bit.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;

            /**
             * Lazily resolved under the lock during the first specialization and read without
             * locking afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof PRCODECall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only PRCODECall instances are accepted; the dynamic-dispatch check runs only
                // with assertions enabled.
                boolean accepts = receiver_ instanceof PRCODECall;
                return accepts;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this cached library sits inside a node tree, since its children
                // depend on that adoption.
                assert assertAdopted();
                return ((PRCODECall) receiver).isExecutable();
            }

            /**
             * Execute version specialized to a library instance.
             */
            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRCODECall call_ = (PRCODECall) receiver_;
                int state = stateBits;
                // When the state bit is set and the holder exists, the three conversion nodes and
                // the profiles come straight from the holder.
                if (state != 0 /* execute(Object[]) */) {
                    ExecuteData s1_ = executeCache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_;
                        TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                        ctxRef_ = contextRef;
                        return call_.execute(arguments, s1_.xUnwrap, s1_.materializeNode, s1_.toNativeWrapperNode, ctxRef_, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                    }
                }
                // Reaching here means nothing is cached yet, so compiled code is invalidated and
                // the interpreter builds the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call_, arguments);
            }

            private Object executeAndSpecialize(PRCODECall call, Object[] arguments) {
                // Taking the lock stops two threads from inserting holders into this library at
                // once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    // Inserting the holder first gives it a parent, so the child nodes created
                    // next are adopted under it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // The unwrap node, the materialize node and the native-mirror node each become
                    // adopted children of the holder.
                    s1_.xUnwrap = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef_ = contextRef;
                    s1_.upCallProfile = ValueProfile.createClassProfile();
                    s1_.ctxProfile = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch = BranchProfile.create();
                    s1_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // A handler that is not a Node cannot be adopted, so it is only stored.
                    if (handleExceptionNode instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode);
                    }
                    s1_.handleExceptionNode = handleExceptionNode;
                    // The holder is assigned before stateBits, which guarantees that the fast path
                    // finds it once the bit is visible.
                    executeCache = s1_;
                    state = state | 0b1 /* add execute(Object[]) */;
                    stateBits = state;
                    // The lock is dropped before PRCODE runs, so re-entrant or slow upcalls cannot
                    // block other threads that are specializing. hasLock becomes false so the
                    // finally block does not unlock twice.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s1_.xUnwrap, s1_.materializeNode, s1_.toNativeWrapperNode, ctxRef_, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                } finally {
                    // This unlock runs only if building the cache threw an exception before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // UNINITIALIZED until the first specialization, then MONOMORPHIC, since execute
                // has a single specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * One child node holding every cached dependency of execute, so the library needs only
             * one guarded field.
             */
            @GeneratedBy(PRCODECall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap;
                @Node.Child FFIMaterializeNode materializeNode;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE means the holder adds nothing to cost reporting beyond what the library
                    // reports.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected Node.insert callable from the enclosing library, so new
                    // children are parented to this holder.
                    return super.insert(node);
                }

            }
        }

        /**
         * Shared library used when caching is not possible; it allocates nothing per call and
         * cannot be adopted.
         */
        @GeneratedBy(PRCODECall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, when the instance is created, and reused by every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof PRCODECall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                boolean accepts = receiver_ instanceof PRCODECall;
                return accepts;
            }

            @Override
            public boolean isAdoptable() {
                // False keeps this shared instance out of node trees.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, since one instance serves every PRCODECall receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((PRCODECall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                PRCODECall call_ = (PRCODECall) receiver_;
                // Passes uncached unwrap, materialize and native-mirror nodes, uncached profiles
                // and the receiver's uncached exception handler. TruffleBoundary keeps this call
                // out of compiled code.
                return call_.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

    }
}
