/*
 * Makes BODYCall objects executable through Truffle interop by registering an InteropLibrary
 * export for the BODYCall class when this class is initialized. The export comes in two forms, and
 * both accept only BODYCall instances. Cached builds one set of child nodes and profiles on its
 * first execute, while holding the library lock, then sets an active bit; later calls hand that
 * set straight to BODYCall.execute. Uncached hands shared uncached nodes and profiles to the same
 * BODYCall.execute, along with a context reference it looks up once per instance. Each form
 * answers isExecutable by asking the receiver.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BODYCall.class)
final class BODYCallGen {

    /**
     * Used only inside the accepts assertions, to check that a BODYCall receiver does not redirect
     * dispatch to another export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization, so the export is known to the library system as soon as
        // this class is loaded.
        LibraryExport.register(BODYCall.class, new InteropLibraryExports());
    }

    /**
     * Only a holder for the nested export classes and the static registration; it is never
     * instantiated.
     */
    private BODYCallGen() {
    }

    @GeneratedBy(BODYCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag registers this as an explicit export for BODYCall rather than a
            // default export.
            super(InteropLibrary.class, BODYCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof BODYCall;
            // A new uncached instance is made for each request; it keeps no specialization state,
            // only its context reference.
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof BODYCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(BODYCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled; zero means execute has not yet
             * specialized, which getCost reports as UNINITIALIZED.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily in executeAndSpecialize and then reused, so the language lookup
             * happens once per cached library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached node and profile for execute in one child, so they are adopted
             * and replaced together.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Besides the type check, this asserts that no BODYCall uses dynamic dispatch,
                // because this export assumes static dispatch.
                assert !(receiver instanceof BODYCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BODYCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((BODYCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BODYCall bodyCall = (BODYCall) receiver;
                int state = state_;
                // The fast path needs both the active bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if (state != 0 /* is-active */) {
                    InteropLibraryExports.Cached.ExecuteData cache = execute_cache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = contextReference;
                        return bodyCall.execute(args, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef_, cache.node_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // The slow path writes CompilationFinal fields, so compiled code that assumed the
                // old state must be invalidated before they change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(bodyCall, args);
            }

            /**
             * Builds ExecuteData while holding the library lock, fills it with fresh nodes and
             * profiles, publishes it, and then runs the first call. For example, on a first call
             * state_ is 0; afterwards state_ is 1 and later calls take the fast path in execute.
             */
            private Object executeAndSpecialize(BODYCall bodyCall, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    // insert adopts the holder into this library node, so the children added to it
                    // below become part of the AST.
                    InteropLibraryExports.Cached.ExecuteData cache = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    cache.xUnwrap_ = cache.insertAccessor(FFIUnwrapNode.create());
                    cache.materializeNode_ = cache.insertAccessor(FFIMaterializeNode.create());
                    cache.toNativeWrapperNode_ = cache.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> contextReference_ = truffleRLanguageContextReference_;
                    // The context reference is fetched only when none is stored yet; later
                    // specializations reuse the stored one.
                    if (contextReference_ == null) {
                        truffleRLanguageContextReference_ = contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef_ = contextReference_;
                    cache.node_ = cache.insertAccessor(MiscNodes.GetFunctionBody.create());
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl, and it is
                    // adopted only when it is a Node, since the handler type need not be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = bodyCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        cache.insertAccessor((Node) (handleExceptionNode__));
                    }
                    cache.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the volatile state_ write, so a thread that sees
                    // the active bit also sees the filled cache.
                    this.execute_cache = cache;
                    state_ = state = state | 0b1 /* add-active */;
                    // The lock is released before the upcall runs, so the call does not execute
                    // under it; clearing hasLock keeps the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return bodyCall.execute(args, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef_, cache.node_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows the single active bit: either uninitialized or specialized to one
                // cached set.
                int state = state_;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(BODYCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Node.Child MiscNodes.GetFunctionBody node_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so that the enclosing library can adopt
                    // children into this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * Serves calls made without a cached library node; its answers are the same as those of
         * Cached.
         */
        @GeneratedBy(BODYCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up when the instance is constructed, so each createUncached call performs one
             * context lookup.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof BODYCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BODYCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance from being inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC, the cost Truffle assigns to uncached library instances.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((BODYCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BODYCall bodyCall = (BODYCall) receiver;
                // Passes the shared uncached versions of every node and profile, and the
                // receiver's uncached exception handler, in the same argument order the cached
                // path uses.
                return bodyCall.execute(args, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, MiscNodesFactory.GetFunctionBodyNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), bodyCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
