/*
 * Registers how InteropLibrary messages reach SET_SYMVALUECall, with two library variants that
 * supply the nodes and profiles its execute method takes as parameters. Cached builds those
 * objects once, on its first execute, under a lock, and stores them in an ExecuteData child. Later
 * calls pass the stored objects straight through. Uncached passes shared uncached instances on
 * every call behind Truffle boundaries and cannot be adopted into a tree. The static initializer
 * registers InteropLibraryExports, which hands out these variants for SET_SYMVALUECall receivers.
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

@GeneratedBy(SET_SYMVALUECall.class)
final class SET_SYMVALUECallGen {

    /**
     * Used only inside the accepts assertions, to check that a SET_SYMVALUECall receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, binding the export to SET_SYMVALUECall for
        // InteropLibrary lookups.
        LibraryExport.register(SET_SYMVALUECall.class, new InteropLibraryExports());
    }

    private SET_SYMVALUECallGen() {
    }

    @GeneratedBy(SET_SYMVALUECall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SET_SYMVALUECall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_SYMVALUECall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_SYMVALUECall;
            // Each Cached instance specializes on its own, so separate call sites keep separate
            // caches.
            return new Cached();
        }

        @GeneratedBy(SET_SYMVALUECall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is filled; compiled code treats the value as
             * constant, so changes happen only after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and reused by every later call through this
             * instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until the first execute; holds every node and profile passed to
             * SET_SYMVALUECall.execute.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_SYMVALUECall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // SET_SYMVALUECall is final, so this accepts exactly instances of that class.
                return receiver instanceof SET_SYMVALUECall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_SYMVALUECall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_SYMVALUECall arg0Value = (SET_SYMVALUECall) arg0Value_;
                // Fast path: with bit 0 set and the cache present, the stored nodes and the
                // context reference are passed straight through.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.vUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached only before the first specialization; compiled code is discarded and the
                // cache is built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(SET_SYMVALUECall arg0Value, Object[] arg1Value) {
                // The library lock serializes building the cache; state is read under it but not
                // re-checked before a new ExecuteData is built.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData under this library node, and insertAccessor then
                    // adopts the unwrap nodes under ExecuteData.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.vUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only when no earlier specialization
                    // stored one.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl at specialization time; it
                    // is adopted as a child only when it is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set, and the fast path also
                    // checks for null.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is dropped before the upcall runs, so the upcall body never holds
                    // it; the finally block unlocks only if building threw first.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.vUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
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
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_SYMVALUECall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode vUnwrap_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt nodes
                    // under this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(SET_SYMVALUECall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the Uncached instance is created, and shared by every execute
             * call on it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_SYMVALUECall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_SYMVALUECall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is used without ever being inserted into a node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it serves any SET_SYMVALUECall without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_SYMVALUECall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SET_SYMVALUECall arg0Value = (SET_SYMVALUECall) arg0Value_;
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), (((SET_SYMVALUECall) arg0Value).upCallsImpl.getUncachedHandleUpCallExceptionNode()));
            }

        }
    }
}
