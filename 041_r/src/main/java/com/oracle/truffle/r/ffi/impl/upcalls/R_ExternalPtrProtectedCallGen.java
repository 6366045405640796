/*
 * Connects R_ExternalPtrProtectedCall to InteropLibrary, and its static initializer registers the
 * export when the class loads. Two library variants forward isExecutable and execute to the call
 * object. Cached builds the unwrap, materialize and mirror nodes, the profiles, the context
 * reference and the handler node once, under the library lock, on the first execute. It stores
 * them in one child node and reuses them on later calls. Uncached passes the uncached variants of
 * those helpers on every call and keeps no state between calls.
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

@GeneratedBy(R_ExternalPtrProtectedCall.class)
@SuppressWarnings("javadoc")
final class R_ExternalPtrProtectedCallGen {

    private R_ExternalPtrProtectedCallGen() {
    }

    /**
     * Resolved once per class load; it is used only inside the accepts assertions, to check that a
     * receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // After this runs, InteropLibrary lookups on R_ExternalPtrProtectedCall receivers resolve
        // to the exports below.
        LibraryExport.register(R_ExternalPtrProtectedCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    @GeneratedBy(R_ExternalPtrProtectedCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_ExternalPtrProtectedCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_ExternalPtrProtectedCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_ExternalPtrProtectedCall;
            // A fresh Cached starts with state 0 and no cache, so the first execute takes the
            // specializing path.
            return new Cached();
        }

        @GeneratedBy(R_ExternalPtrProtectedCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds every cached node and profile. It stays null until executeAndSpecialize fills
             * it.
             */
            @Child private ExecuteData execute_cache;

            /**
             * Bit 0 is set once execute_cache is filled. Because the field is volatile and the
             * cache is written before it, a reader that sees the bit also sees the cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once during specialization and then reused by every later execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_ExternalPtrProtectedCall) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any instance of the call class, because all such receivers share the
                // same logic.
                return receiver instanceof R_ExternalPtrProtectedCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_ExternalPtrProtectedCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_ExternalPtrProtectedCall arg0Value = (R_ExternalPtrProtectedCall) arg0Value_;
                int state = state_;
                // Fast path: once specialized, and with the cache present, the call goes straight
                // to the cached nodes without locking.
                if (state != 0 /* execute(R_ExternalPtrProtectedCall, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means nothing is cached yet, so compiled code for this site is
                // invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(R_ExternalPtrProtectedCall arg0Value, Object[] arg1Value) {
                // The library lock makes concurrent first calls specialize one at a time instead
                // of interleaving their writes to the cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {

                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, and insertAccessor
                    // then adopts each helper node under ExecuteData.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        // The context reference is looked up only on the first specialization;
                        // later ones reuse the stored value.
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = (truffleRLanguageContextReference__);
                    }
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                        // The handler is adopted into the tree only when it is a Node; otherwise
                        // it is just stored.
                        if ((handleExceptionNode__) instanceof Node) {
                            s1_.insertAccessor((Node) (handleExceptionNode__));
                        }
                        s1_.handleExceptionNode_ = (handleExceptionNode__);
                    }
                    // The cache is published before the state bit, matching the order in which
                    // execute reads them.
                    execute_cache = s1_;
                    state_ = state = state | 0b1 /* add execute(R_ExternalPtrProtectedCall, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is released before the actual call, so a long-running upcall does
                    // not block other threads. hasLock is cleared so the finally block does not
                    // unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only if something threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost is UNINITIALIZED while the state is 0 and MONOMORPHIC afterwards, since there
             * is a single specialization.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_ExternalPtrProtectedCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * Reports NONE so that this holder does not add to the cost of the enclosing
                 * library.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_ExternalPtrProtectedCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the Uncached instance is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_ExternalPtrProtectedCall) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_ExternalPtrProtectedCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this variant is never inserted into a node tree and relies
                // only on uncached helpers.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_ExternalPtrProtectedCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_ExternalPtrProtectedCall arg0Value = (R_ExternalPtrProtectedCall) arg0Value_;
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
