/*
 * Supplies and registers the InteropLibrary implementation for COMPLEX_ELTCall receivers, in a
 * cached and an uncached variant. The static initializer registers the export, and the export
 * hands out a new Cached or Uncached library on request. A Cached library starts empty; its first
 * execute takes the library lock, builds one ExecuteData node holding every child node and profile
 * that COMPLEX_ELTCall.execute needs, publishes it, and sets the active bit in state_. Later calls
 * find that bit and the cache and pass the stored nodes straight through. The Uncached variant
 * passes uncached nodes and profiles on every call and keeps no per-site state.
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
import com.oracle.truffle.r.ffi.impl.nodes.COMPLEX_ELTNode;
import com.oracle.truffle.r.ffi.impl.nodes.COMPLEX_ELTNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(COMPLEX_ELTCall.class)
final class COMPLEX_ELTCallGen {

    /**
     * Factory the library framework asks for library instances bound to COMPLEX_ELTCall receivers.
     */
    @GeneratedBy(COMPLEX_ELTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, COMPLEX_ELTCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof COMPLEX_ELTCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof COMPLEX_ELTCall;
            return new Cached();
        }

        @GeneratedBy(COMPLEX_ELTCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until the first execute builds it; once set, it holds the adopted child
             * nodes and profiles reused by every later call.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Bit 0 marks the execute cache as installed. CompilationFinal lets compiled code
             * treat the field as a constant, so changes go through
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Context reference looked up once, during specialization, and then read by the fast
             * path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof COMPLEX_ELTCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only COMPLEX_ELTCall instances are accepted; the assert checks that such a
                // receiver does not also use dynamic dispatch.
                return receiver instanceof COMPLEX_ELTCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be adopted into a node tree before use.
                assert assertAdopted();
                COMPLEX_ELTCall arg0Value = (COMPLEX_ELTCall) arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object[] arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                COMPLEX_ELTCall arg0Value = (COMPLEX_ELTCall) arg0Value_;
                int state = state_;
                // Fast path: with the active bit set and the cache present, the call goes straight
                // to COMPLEX_ELTCall.execute with the stored nodes.
                if (state != 0 /* is-active */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means no cache yet, so compiled code is invalidated before
                // specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(COMPLEX_ELTCall arg0Value, Object[] arg1Value) {
                // Specialization happens under the library lock, so the cache and state are built
                // and published as one step.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData adopts it as a child; its own insertAccessor calls
                    // then adopt each contained node under it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // The context reference is looked up only when the field is still null and
                        // is kept for the fast path.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((COMPLEX_ELTNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception-handling node comes from the receiver's up-call
                    // implementation. It is inserted as a child only when it is a Node, because
                    // its declared type is not one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode__));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the active bit is set, so a reader that sees the
                    // bit set also finds a cache; the fast path null-checks it as well.
                    execute_cache = s1_;
                    state_ = state = state | 0b1 /* add-active */;
                    // The lock is released before the up-call runs, so the body does not execute
                    // while holding it; clearing hasLock stops the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock when setup throws before the explicit unlock above.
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

            @GeneratedBy(COMPLEX_ELTCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child COMPLEX_ELTNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(COMPLEX_ELTCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the instance is built, and reused by every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof COMPLEX_ELTCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof COMPLEX_ELTCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                COMPLEX_ELTCall arg0Value = (COMPLEX_ELTCall) arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object[] arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                COMPLEX_ELTCall arg0Value = (COMPLEX_ELTCall) arg0Value_;
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, COMPLEX_ELTNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
    /**
     * Used only by the accepts asserts to confirm that receivers do not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when the class is initialized; it is what makes this export available
        // for COMPLEX_ELTCall receivers.
        LibraryExport.register(COMPLEX_ELTCall.class, new InteropLibraryExports());
    }

    /**
     * Holder class only; it is never instantiated.
     */
    private COMPLEX_ELTCallGen() {
    }
}
