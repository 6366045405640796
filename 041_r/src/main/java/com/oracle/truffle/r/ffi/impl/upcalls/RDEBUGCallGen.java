/*
 * Makes RDEBUGCall callable through the Truffle interop protocol by registering an InteropLibrary
 * export for that class when this holder class is initialized. Both library flavors accept only
 * RDEBUGCall receivers and forward isExecutable and execute to the receiver, passing the argument
 * array through unchanged. The Cached flavor specializes on its first execute under the library
 * lock, storing the unwrap node, four profiles and the exception handler in one ExecuteData child
 * that later calls reuse. The Uncached flavor instead hands shared uncached variants to the
 * receiver on every call.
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

@GeneratedBy(RDEBUGCall.class)
final class RDEBUGCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not pick its library
     * through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, making the export available for RDEBUGCall
        // receivers.
        LibraryExport.register(RDEBUGCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private RDEBUGCallGen() {
    }

    @GeneratedBy(RDEBUGCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RDEBUGCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only checked by assertion; every call returns a new Uncached
            // instance.
            assert receiver instanceof RDEBUGCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RDEBUGCall;
            return new Cached();
        }

        @GeneratedBy(RDEBUGCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until execute_cache is filled, then has bit 1 set; compiled code treats it
             * as a constant, so changing it requires invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on first specialization and reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the cached arguments for the receiver's execute; null before the first call.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RDEBUGCall) || RDEBUGCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RDEBUGCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDEBUGCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDEBUGCall arg0Value = (RDEBUGCall) arg0Value_;
                int state = state_;
                // Fast path: with state_ set and the cache visible, the stored nodes and profiles
                // are passed to the receiver without locking.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached on the first call or if the cache is not yet visible; compiled code is
                // invalidated and specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(RDEBUGCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization, and state_ is read after acquiring it so
                // that a concurrent specialization is not missed.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData first lets its insertAccessor calls adopt the unwrap
                    // node and handler beneath this library.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // Only the first specialization looks the context reference up.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The upcall implementation decides the handler type; a handler that is not a
                    // node is stored but not inserted as a child.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // the exception handler is only adopted when it is a node
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit, and the fast path also checks for
                    // a null cache.
                    execute_cache = s1_;
                    state_ = state |= 1;
                    // Unlocking before the upcall keeps the lock out of the call itself; hasLock
                    // set to false prevents the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                // There is one specialization, so the cost moves from UNINITIALIZED to MONOMORPHIC
                // after the first execute.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(RDEBUGCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected Node.insert for adopting
                    // children here.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(RDEBUGCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved when the instance is constructed, once per createUncached call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RDEBUGCall) || RDEBUGCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RDEBUGCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDEBUGCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RDEBUGCall arg0Value = (RDEBUGCall) arg0Value_;
                // Shared uncached forms stand in for every cached parameter, and the handler is
                // taken from the receiver's upcall implementation on each call.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
