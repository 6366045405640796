/*
 * Implements the InteropLibrary messages isExecutable and execute for Rf_gsetVarCall receivers, so
 * that calls from native code reach the receiver's execute method with the helper nodes and
 * profiles that method takes. A static initializer registers one export, which yields either a
 * Cached library or an Uncached library. The Cached library builds its helpers on the first
 * execute and reuses them. The Uncached library passes uncached helpers on every call. Both
 * forward the argument array unchanged, together with three unwrap nodes, the R language context
 * reference, two class profiles, two branch profiles and an exception handler node taken from the
 * receiver's upCallsImpl.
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

@GeneratedBy(Rf_gsetVarCall.class)
final class Rf_gsetVarCallGen {
    /**
     * Resolved once when the class loads and used only inside the assertions in accepts, to check
     * that a receiver does not redirect messages through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory
                    .resolve(DynamicDispatchLibrary.class);

    static {
        // Registers this export for Rf_gsetVarCall, so InteropLibrary lookups on such receivers
        // are answered by the Cached and Uncached classes below.
        LibraryExport.register(Rf_gsetVarCall.class,
                        new LibraryExport[]{
                                        new InteropLibraryExports()
                        });
    }

    /**
     * The class is never instantiated; it only holds the static registration and the nested
     * library types.
     */
    private Rf_gsetVarCallGen() {
    }

    @GeneratedBy(Rf_gsetVarCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and to Rf_gsetVarCall as the
            // receiver class.
            super(InteropLibrary.class, Rf_gsetVarCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_gsetVarCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_gsetVarCall;
            return new Cached();
        }

        @GeneratedBy(Rf_gsetVarCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * 0 means nothing is cached yet, and 1 means execute_cache and the context reference
             * are filled. The field is volatile and compilation-final, so changing it after
             * compilation needs the invalidation done in execute.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily during the first specialization and reused by every later fast-path
             * call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Only runs under assertions: a receiver of this class must not also provide a
                // dynamic dispatch target, because this export is bound to the class itself.
                assert !(receiver instanceof Rf_gsetVarCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_gsetVarCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, this fails if this library instance has not been adopted into
                // a tree, because a cached library holds child nodes.
                assert assertAdopted();
                return ((Rf_gsetVarCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_gsetVarCall arg0Value = (Rf_gsetVarCall) arg0Value_;
                int state = state_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.symbolUnwrap_, s1_.valueUnwrap_, s1_.rhoUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching this point means the state does not match what compiled code assumed,
                // so the code deoptimizes and invalidates before it changes the node tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_gsetVarCall arg0Value, Object[] arg1Value) {
                // The tree lock serializes the changes to the children and to state_ with other
                // threads that specialize the same library.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The new ExecuteData is adopted as a child first, so the unwrap nodes
                    // inserted into it become part of this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.symbolUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.valueUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.rhoUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // Only the first specialization performs the lookup; a reference stored
                    // earlier is reused unchanged.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The receiver's upCallsImpl supplies the handler. It is adopted as a child
                    // only when it is a Node, but it is stored in either case.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set, so a reader that sees state
                    // 1 also finds the cache.
                    this.execute_cache = s1_;
                    state_ = state |= 1;
                    // The lock is released before the receiver's execute runs, so it is not held
                    // during the upcall. Setting hasLock to false stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.symbolUnwrap_, s1_.valueUnwrap_, s1_.rhoUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock when building the cache throws before the explicit unlock
                    // has been reached.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization and MONOMORPHIC afterwards,
                // because at most one cache entry exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_gsetVarCall.class)
            private static final class ExecuteData extends Node {
                @Child FFIUnwrapNode symbolUnwrap_;
                @Child FFIUnwrapNode valueUnwrap_;
                @Child FFIUnwrapNode rhoUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder out of cost accounting; the enclosing library reports
                    // the cost for the call site.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected insert method so that the enclosing library can adopt
                 * nodes under this holder.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_gsetVarCall.class)
        private static final class Uncached extends InteropLibrary {
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_gsetVarCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_gsetVarCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this as the generic fallback, in contrast to the single-entry
                // Cached variant.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_gsetVarCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_gsetVarCall arg0Value = (Rf_gsetVarCall) arg0Value_;
                // Uncached unwrap nodes and profiles are requested on every call, and the handler
                // comes from the receiver's upCallsImpl, so the argument order matches the cached
                // path without any stored state.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
