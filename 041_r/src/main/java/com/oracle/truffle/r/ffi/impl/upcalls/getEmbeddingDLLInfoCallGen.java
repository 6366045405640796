/*
 * Implements the InteropLibrary export for getEmbeddingDLLInfoCall receivers, with a cached
 * variant that specializes on first use and an uncached variant for use outside an AST. Both
 * forward isExecutable and execute to the receiver and pass it helper nodes, value and branch
 * profiles, an RContext reference and an exception-handling node. The cached variant builds these
 * helpers once under the library lock, keeps them in an ExecuteData child and sets a state bit, so
 * later calls read the stored helpers directly. The uncached variant passes uncached singletons on
 * every call.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(getEmbeddingDLLInfoCall.class)
final class getEmbeddingDLLInfoCallGen {

    private getEmbeddingDLLInfoCallGen() {
    }

    /**
     * Resolved once for the class; it is used only inside assertions, to check that an accepted
     * receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs in the static initializer, so the export is registered as soon as this class is
        // loaded and library lookups for getEmbeddingDLLInfoCall can find it.
        LibraryExport.register(getEmbeddingDLLInfoCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(getEmbeddingDLLInfoCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag registers this as a normal rather than default export for the
            // receiver class.
            super(InteropLibrary.class, getEmbeddingDLLInfoCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof getEmbeddingDLLInfoCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof getEmbeddingDLLInfoCall;
            return new Cached();
        }

        @GeneratedBy(getEmbeddingDLLInfoCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled; zero means no specialization has
             * happened yet, which getCost reports as UNINITIALIZED.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and reused afterwards, so the lookup
             * happens at most once per Cached instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Null until executeAndSpecialize runs; afterwards it holds every helper passed to the
             * receiver's execute.
             */
            @Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof getEmbeddingDLLInfoCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof getEmbeddingDLLInfoCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((getEmbeddingDLLInfoCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                getEmbeddingDLLInfoCall arg0Value = (getEmbeddingDLLInfoCall) arg0Value_;
                int state = state_;
                // The fast path needs both a nonzero state and a non-null cache; if either check
                // fails, the call falls through to the locked slow path.
                if (state != 0 /* is-active */) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Compiled code that assumed the old state is discarded, because specializing
                // changes the fields that code treated as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds a fresh ExecuteData while holding the lock, publishes it, and then sets the
             * active bit, so a fast-path reader that sees the bit also finds the helpers in place.
             */
            private Object executeAndSpecialize(getEmbeddingDLLInfoCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the container as a child of this library node, so the helpers
                    // inserted into it next get a proper parent chain.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The reference is fetched only when no earlier specialization has stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = (truffleRLanguageContextReference__1);
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception node comes from the receiver's own upCallsImpl; it is adopted
                    // only when it is actually a Node, and is stored either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s1_;
                    state_ = state = state | 0b1 /* add-active */;
                    // The lock is released before the receiver runs, so the upcall never executes
                    // while holding it; clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when something between lock() and the
                    // explicit unlock throws.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                // There is a single specialization, so any nonzero state means monomorphic.
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(getEmbeddingDLLInfoCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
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

                /**
                 * Exposes the protected insert to the enclosing Cached class and keeps the
                 * argument's static type, so results can be assigned without casts.
                 */
                @SuppressWarnings("unchecked") <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

            }

        }

        @GeneratedBy(getEmbeddingDLLInfoCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is constructed, not on each call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof getEmbeddingDLLInfoCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof getEmbeddingDLLInfoCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are shared and never inserted into an AST, so adoption is
                // refused.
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
                return ((getEmbeddingDLLInfoCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                getEmbeddingDLLInfoCall arg0Value = (getEmbeddingDLLInfoCall) arg0Value_;
                // Every call passes uncached singletons and the receiver's uncached exception
                // node; the TruffleBoundary on this method keeps this path out of compiled code.
                return arg0Value.execute(arg1Value, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
