/*
 * Lets foreign callers check and invoke Rf_consCall objects through InteropLibrary, passing each
 * execute on to Rf_consCall.execute together with helper nodes, value and branch profiles, a
 * context reference and an upcall exception handler. Cached serves adopted call sites: on the
 * first execute it builds all helpers once, under the node lock, in an ExecuteData child, then
 * sets bit 0 of state_, and later calls reuse that child. Uncached is never adopted and hands over
 * the uncached helper variants on every call. Loading the class registers both kinds with the
 * library system.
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

@GeneratedBy(Rf_consCall.class)
final class Rf_consCallGen {

    private Rf_consCallGen() {
    }

    /**
     * Used only by the accepts assertions, to check that an Rf_consCall receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads, so Rf_consCall receivers resolve to the Cached and Uncached
        // creators below.
        LibraryExport.register(Rf_consCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_consCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_consCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Rf_consCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_consCall;
            return new Cached();
        }

        @GeneratedBy(Rf_consCall.class)
        private static final class Cached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Looked up once in executeAndSpecialize and kept for later fast-path calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Null until the first specialization; it then holds every per-call helper as one
             * child node.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_consCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type test, so any Rf_consCall instance is accepted whatever its
                // contents.
                return receiverValue instanceof Rf_consCall;
            }

            @Override
            public boolean isExecutable(Object  arg0Value_) {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must already be inserted in a node tree before it is used.
                assert assertAdopted();
                Rf_consCall arg0Value = (Rf_consCall)  arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            public Object execute(Object  arg0Value_, Object...arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_consCall arg0Value = (Rf_consCall)  arg0Value_;
                // Reads state_ once, so the check and the cache read below use the same snapshot.
                int state = this.state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        // Forwards the argument array unchanged plus the cached helpers, in the
                        // parameter order of Rf_consCall.execute; any exception it throws
                        // propagates to the caller.
                        return arg0Value.execute(arg1Value, s1_.carUnwrap_, s1_.cdrUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached only before specialization: leave compiled code and invalidate it so it
                // is rebuilt with the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize( arg0Value, arg1Value);
            }

            /**
             * Holds the node lock while ExecuteData is built, so two threads making the first call
             * cannot both fill the cache. The lock is released before the upcall runs, so the
             * upcall does not hold it.
             */
            private Object executeAndSpecialize(Rf_consCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData first adopts it, so the helper nodes inserted into it
                    // next become part of this tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                     s1_.carUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                     s1_.cdrUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                     s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                     s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The reference survives from any earlier run and is looked up only when still
                    // null.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                     s1_.upCallProfile_ = ValueProfile.createClassProfile();
                     s1_.ctxProfile_ = ValueProfile.createClassProfile();
                     s1_.controlFlowExBranch_ = BranchProfile.create();
                     s1_.errorExBranch_ = BranchProfile.create();
                    // upCallsImpl chooses the handler; it is adopted only when it is a Node,
                    // because the interface type may also be implemented by a non-node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = s1_.handleExceptionNode_ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }

                    // The cache is stored before state_ is set, so a fast path that sees a nonzero
                    // state also finds a filled cache; from 0, state | 0b1 gives 1.
                    this.execute_cache = s1_;
                    this.state_ = state = state | 0b1;
                    // Unlocks before the call and clears hasLock, so the finally block does not
                    // unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.carUnwrap_, s1_.cdrUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True only when an exception was thrown while the helpers were being built,
                    // before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only one specialization exists, so any nonzero state is reported as monomorphic.
                int s = this.state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_consCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode carUnwrap_;

                @Node.Child FFIUnwrapNode cdrUnwrap_;

                @Node.Child FFIMaterializeNode materializeNode_;

                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;

                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;

                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;

                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;

                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;

                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {}

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                final <T extends Node> T insertAccessor(T node) {
                    return (T) (super.insert(node));
                }
            }
        }

        @GeneratedBy(Rf_consCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once at construction and reused for every execute on this instance.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_consCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_consCall;
            }

            @Override
            @SuppressWarnings("static-method")
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object  arg0Value_) {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_consCall arg0Value = (Rf_consCall)  arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object  arg0Value_, Object...arg1Value) {
                assert accepts( arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_consCall arg0Value = (Rf_consCall)  arg0Value_;
                // The helpers are the same as in Cached, but taken from the shared uncached
                // versions on each call.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
