/*
 * Supplies the InteropLibrary implementations for gdClipCall and registers them when the class
 * loads. The cached library starts empty. Its first execute takes a lock, builds an ExecuteData
 * node holding the profiles and the exception handler, records the language context reference and
 * sets a state bit. Later calls then go straight to gdClipCall.execute with those stored objects.
 * The uncached library passes uncached profiles and the uncached handler on every call and cannot
 * be adopted into a node tree.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdClipCall.class)
@SuppressWarnings("unused")
final class gdClipCallGen {
    /**
     * Used only by the accepts assertions, to check that a gdClipCall receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class load and hands this export object to LibraryExport for gdClipCall.
        LibraryExport.register(gdClipCall.class, new InteropLibraryExports());
    }

    private gdClipCallGen() {
    }

    @GeneratedBy(gdClipCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdClipCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof gdClipCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            // Neither factory keeps the delegate; all state lives in the library instance, which
            // then accepts any gdClipCall.
            assert delegate instanceof gdClipCall;
            return new Cached();
        }

        @GeneratedBy(gdClipCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0b1 is set once execute_cache is filled, and 0 means the next call must still
             * specialize. The field is volatile because the fast path reads it without the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node that holds the profiles and the handler node, so they stay attached to
             * this library's tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {

            }

            @Override
            public boolean accepts(Object delegate) {
                // The assertion rejects receivers that also have a dynamic dispatch export; the
                // result itself is a plain instanceof check.
                assert !(delegate instanceof gdClipCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(delegate) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate instanceof gdClipCall;
            }

            @Override
            public boolean isExecutable(Object delegate) {
                assert accepts(delegate) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((gdClipCall) delegate).isExecutable();
            }

            @Override
            public Object execute(Object delegate_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdClipCall delegate = (gdClipCall) delegate_;
                // State_ is read before execute_cache, and both must be set for the fast path;
                // otherwise control falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return delegate.execute(arguments, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Discards compiled code, because specializing rewrites compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(delegate, arguments);
            }

            private Object executeAndSpecialize(gdClipCall delegate, Object[] arguments) {
                Lock lock = getLock();
                // Specialization runs under the node lock, and hasLock tracks whether the finally
                // block still has to release it.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Insert adopts the new holder under this library before its fields are
                    // filled.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only the first time and is then reused by
                    // every later call.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = delegate.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a Node, since its declared type alone
                    // doesn't guarantee that.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is published before the volatile state bit, so a fast-path reader
                    // that sees the bit also finds execute_cache.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1;
                    // The lock is released before the upcall, so gdClip and its handler run
                    // without holding it, and finally then skips the unlock.
                    lock.unlock();
                    hasLock = false;
                    return delegate.execute(arguments, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first execute has specialized, then MONOMORPHIC,
                // since there is a single cache entry.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(gdClipCall.class)
            private static final class ExecuteData extends Node {
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder doesn't add to the cost of the library node.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdClipCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once when the uncached library is constructed and shared by all of its
             * calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object delegate) {
                assert !(delegate instanceof gdClipCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(delegate) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate instanceof gdClipCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returns false, so this instance cannot be adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object delegate) {
                assert accepts(delegate) : "Invalid library usage. Library does not accept given receiver.";
                return ((gdClipCall) delegate).isExecutable();
            }

            /**
             * TruffleBoundary keeps this path out of compiled code. Each call gets uncached
             * profiles, which record nothing, and the handler from
             * getUncachedHandleUpCallExceptionNode.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object delegate_, Object... arguments) {
                assert accepts(delegate_) : "Invalid library usage. Library does not accept given receiver.";
                gdClipCall delegate = (gdClipCall) delegate_;
                return delegate.execute(arguments, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), delegate.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
