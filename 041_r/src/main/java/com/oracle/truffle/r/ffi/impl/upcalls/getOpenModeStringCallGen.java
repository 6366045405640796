/*
 * Exposes getOpenModeStringCall objects to Truffle interop as executable values, so that callers
 * can run them through InteropLibrary. A static initializer registers one export, and that export
 * hands out one of two libraries. The Cached library builds and adopts its helper nodes and
 * profiles under a lock on the first execute, then reuses them. The Uncached library passes shared
 * uncached helpers on every call. Both end in getOpenModeStringCall.execute with the same argument
 * list: unwrap, materialize and native-mirror nodes, the R context reference, two class profiles,
 * two branch profiles and an up-call exception handler.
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

@GeneratedBy(getOpenModeStringCall.class)
final class getOpenModeStringCallGen {

    /**
     * Resolved once when the class loads and read only by the accepts assertions, which check that
     * a receiver does not use dynamic dispatch, since this export binds directly to the receiver's
     * class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization and ties getOpenModeStringCall to this export, so
        // InteropLibrary lookups for such receivers reach the Cached and Uncached libraries below.
        LibraryExport.register(getOpenModeStringCall.class, new InteropLibraryExports());
    }

    private getOpenModeStringCallGen() {
    }

    @GeneratedBy(getOpenModeStringCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, getOpenModeStringCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver type is checked only by this assertion; with assertions off, any
            // receiver gets a library.
            assert receiver instanceof getOpenModeStringCall;
            InteropLibrary library = new InteropLibraryExports.Uncached();
            return library;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof getOpenModeStringCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(getOpenModeStringCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 1 is set once execute_cache has been filled, and 0 means no call has been
             * specialized yet. The field is volatile so that a thread that sees the bit also sees
             * the cache written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during the first specialization and then kept, so every later
             * execute on this library reuses the same reference.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof getOpenModeStringCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof getOpenModeStringCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return ((getOpenModeStringCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                getOpenModeStringCall call = (getOpenModeStringCall) receiver;
                // The fast path is taken only after executeAndSpecialize has stored the cache and
                // raised the state bit; the extra null check covers a reader that sees the state
                // before the cache.
                int state = this.state_;
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData s0_;
                    if ((s0_ = this.execute_cache) != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                        return call.execute(arguments, s0_.xUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }

                // Reaching here means nothing is cached yet. Compiled code is invalidated because
                // specialization is about to install new children, and code compiled against the
                // empty state would be stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(call, arguments);
            }

            private Object executeAndSpecialize(getOpenModeStringCall call, Object[] arguments) {
                // The library lock makes the child insertions and field writes below happen one
                // thread at a time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    // The holder is inserted first, so the helper nodes inserted into it next join
                    // this library's node tree.
                    InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                    if (ctxRef == null) {
                        this.truffleRLanguageContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver seen on this first call. It is adopted
                    // only when it really is a Node, because its declared interface type need not
                    // be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is raised, so the fast path never
                    // finds state 1 paired with a cache that was never written.
                    this.execute_cache = s0_;
                    this.state_ = state |= 1;
                    // The lock is released before the up-call, so it is not held while the call
                    // runs; hasLock then stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s0_.xUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if building the cache threw. In that case
                    // state_ is still 0, and the next call tries to specialize again.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // There is only one specialization, so any nonzero state means MONOMORPHIC.
                return state == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            /**
             * Keeps every cached helper for the single execute specialization in one child node,
             * so the first call installs them together and the fast path reads them through one
             * field.
             */
            @GeneratedBy(getOpenModeStringCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from being counted as a node of its own; the
                    // enclosing Cached reports the cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected Node.insert so it can
                    // adopt nodes under this holder; the cast returns the same node, typed as it
                    // was passed in.
                    return (T) super.insert(node);
                }
            }
        }

        /**
         * Serves calls without a node tree and keeps no per-call state beyond the context
         * reference, so nothing is specialized and each call takes the same path.
         */
        @GeneratedBy(getOpenModeStringCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Unlike Cached, this library resolves the context reference once, at construction
                // rather than on the first execute.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof getOpenModeStringCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof getOpenModeStringCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library from being inserted as a child into a node
                // tree.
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
                return ((getOpenModeStringCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                getOpenModeStringCall call = (getOpenModeStringCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                // Every helper here is an uncached instance, and the uncached profiles record
                // nothing, so this path does no profiling.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), ctxRef, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
