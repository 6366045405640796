/*
 * Library glue that lets forceSymbolsCall answer InteropLibrary messages. A static initializer
 * registers the export, which hands out one of two libraries: a Cached one that builds and keeps
 * its nodes and profiles on the first execute, or an Uncached one that passes shared uncached
 * instances on every call. Both check the receiver type in accepts and forward isExecutable and
 * execute to forceSymbolsCall. They supply the extra parameters that its @Cached and
 * @CachedContext annotations declare.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(forceSymbolsCall.class)
final class forceSymbolsCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export with the library system when this class is initialized.
        LibraryExport.register(forceSymbolsCall.class, new InteropLibraryExports());
    }

    private forceSymbolsCallGen() {
    }

    /**
     * Export of InteropLibrary for forceSymbolsCall receivers, producing either kind of library on
     * request.
     */
    @GeneratedBy(forceSymbolsCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, forceSymbolsCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factory methods only assert the receiver type; neither library keeps a
            // reference to the receiver.
            assert receiver instanceof forceSymbolsCall;
            InteropLibrary lib = new InteropLibraryExports.Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof forceSymbolsCall;
            return new InteropLibraryExports.Cached();
        }

        /**
         * Library that specializes itself on first use and afterwards passes the same stored nodes
         * and profiles on every execute.
         */
        @GeneratedBy(forceSymbolsCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means uninitialized; bit 0 is set once execute_cache has been built. It is
             * volatile and written after execute_cache, so a thread that reads a non-zero state
             * also sees the cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once under the lock and then reused, because a later specialization finds
             * it already set.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof forceSymbolsCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only forceSymbolsCall instances, which is what makes the casts in the
                // methods below hold.
                return receiver instanceof forceSymbolsCall;
            }

            @SuppressWarnings({"unused"})
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return ((forceSymbolsCall) receiver).isExecutable();
            }

            @SuppressWarnings({"unused"})
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                forceSymbolsCall assertedReceiver_ = (forceSymbolsCall) receiver;
                // Fast path: when the state is set and the cache exists, the stored nodes and
                // profiles go straight to forceSymbolsCall.execute.
                int state_ = this.state_;
                if (state_ != 0) {
                    InteropLibraryExports.Cached.ExecuteData current_ = this.execute_cache;
                    if (current_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        return assertedReceiver_.execute(arguments, current_.dllInfoUnwrap_, truffleRLanguageContextReference__, current_.upCallProfile_, current_.ctxProfile_, current_.controlFlowExBranch_, current_.errorExBranch_, current_.handleExceptionNode_);
                    }
                }
                // First call, or cache not yet visible: leave compiled code and build the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(assertedReceiver_, arguments);
            }

            private Object executeAndSpecialize(forceSymbolsCall assertedReceiver_, Object[] arguments) {
                // The cache is built under the node's lock, and the lock is released before the
                // upcall itself runs, so the user code never executes while holding it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    int state_ = this.state_;
                    // All per-call nodes and profiles live in one adopted ExecuteData child, so a
                    // single field write makes them all visible.
                    InteropLibraryExports.Cached.ExecuteData current_ = (InteropLibraryExports.Cached.ExecuteData) super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    current_.dllInfoUnwrap_ = current_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__shared = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__shared == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__shared = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    truffleRLanguageContextReference__ = truffleRLanguageContextReference__shared;
                    current_.upCallProfile_ = ValueProfile.createClassProfile();
                    current_.ctxProfile_ = ValueProfile.createClassProfile();
                    current_.controlFlowExBranch_ = BranchProfile.create();
                    current_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's UpCallsRFFI and is adopted as a child
                    // only if it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = assertedReceiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        current_.insertAccessor((Node) handleExceptionNode__);
                    }
                    current_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = current_;
                    // Example: a state of 0 becomes 0b1; after that, execute takes the fast path
                    // and getCost reports MONOMORPHIC.
                    state_ = state_ | 0b1;
                    this.state_ = state_;
                    // Clearing hasLock keeps the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return assertedReceiver_.execute(arguments, current_.dllInfoUnwrap_, truffleRLanguageContextReference__, current_.upCallProfile_, current_.ctxProfile_, current_.controlFlowExBranch_, current_.errorExBranch_, current_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if building the cache threw.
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

            @GeneratedBy(forceSymbolsCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode dllInfoUnwrap_;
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
                    // Widens access to the protected Node.insert so the enclosing library can
                    // adopt children into this node.
                    return super.insert(node);
                }
            }
        }

        /**
         * Library for use without an adopting parent. isAdoptable is false and the receiving
         * methods are TruffleBoundary. Each execute passes uncached profiles, the uncached unwrap
         * node and the receiver's uncached handler.
         */
        @GeneratedBy(forceSymbolsCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached library is created and shared by all of its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof forceSymbolsCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof forceSymbolsCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings({"unused"})
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((forceSymbolsCall) receiver).isExecutable();
            }

            @SuppressWarnings({"unused"})
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                forceSymbolsCall assertedReceiver_ = (forceSymbolsCall) receiver;
                // The handler is fetched from the receiver on every call, so receivers with
                // different UpCallsRFFI instances each get their own.
                return assertedReceiver_.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), assertedReceiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
