/*
 * Supplies the InteropLibrary implementation for norm_randCall receivers and registers it from a
 * static initializer. The cached library builds, under its lock, an ExecuteData node holding two
 * class profiles, two branch profiles and the exception handler. It records this with a state bit
 * and passes these values, with the context reference, to norm_randCall.execute on every later
 * call. The uncached library passes uncached profiles and the receiver's uncached exception
 * handler, with a context reference looked up at construction.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(norm_randCall.class)
final class norm_randCallGen {

    /**
     * Consulted only by the assertion in accepts, to confirm that receivers do not bring their own
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Once this class is initialized, InteropLibrary lookups for norm_randCall receivers
        // resolve through this export.
        LibraryExport.register(norm_randCall.class, new InteropLibraryExports());
    }

    private norm_randCallGen() {
    }

    @GeneratedBy(norm_randCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, norm_randCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof norm_randCall;
            // Each request yields a new Uncached; the receiver is only asserted on.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof norm_randCall;
            // A new cached library begins unspecialized, so its first execute goes to
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(norm_randCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until the single specialization is installed, then becomes 0b1. It is
             * volatile so that a reader seeing 0b1 also sees execute_cache.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled in by the first specialization and kept for the fast path.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            @SuppressWarnings("static-method")
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof norm_randCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // True exactly for norm_randCall instances.
                return receiver instanceof norm_randCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((norm_randCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                norm_randCall arg0Value = ((norm_randCall) arg0Value_);
                // Specialized case: the stored profiles and handler are reused without taking the
                // lock.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // With no cache yet, any compiled code that relied on one is dropped and
                // specialization happens in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Example: the first call sees state_ 0, builds ExecuteData, sets state_ to 0b1, then
             * runs norm_randCall.execute; later calls go through the fast path above.
             */
            private Object executeAndSpecialize(norm_randCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is adopted as this library's child before its own fields are
                    // filled in.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference lookup happens once per library, and the result is
                    // cached in the field.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler type is not required to be a Node, so it is adopted under
                    // ExecuteData only when it is one.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Publishing the cache before the volatile state write keeps a fast-path
                    // reader from seeing the bit without the data.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // Unlocking before the call keeps the upcall itself outside the lock; clearing
                    // hasLock stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only when specialization threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // A nonzero state means the one specialization is active, hence monomorphic.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups the per-library helpers: the profiles are compilation constants, and the
             * handler is a child node.
             */
            @GeneratedBy(norm_randCall.class)
            private static final class ExecuteData extends Node {

                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Adds no cost of its own; the owning library reports it.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected Node.insert for adopting
                    // the handler.
                    return super.insert(node);
                }
            }
        }

        /**
         * Used without a node tree: it holds no specialization state and passes uncached helpers
         * on each call.
         */
        @GeneratedBy(norm_randCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilationFinal private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up eagerly, since this library never specializes.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("static-method")
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof norm_randCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof norm_randCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, because it keeps no state tied to a call site.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((norm_randCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                norm_randCall arg0Value = ((norm_randCall) arg0Value_);
                // Passes uncached profiles and the receiver's uncached exception handler together
                // with the context reference fixed at construction.
                return arg0Value.execute(arg1Value, this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
