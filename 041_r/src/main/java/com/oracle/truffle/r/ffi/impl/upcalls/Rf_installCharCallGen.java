/*
 * Makes Rf_installCharCall callable through InteropLibrary. A static initializer registers
 * InteropLibraryExports, which hands out a Cached or an Uncached library for receivers of that
 * class. The Cached library starts with state_ at zero. Its first execute drops to the interpreter
 * and builds one ExecuteData holding the unwrap, materialize and native-mirror nodes, two class
 * profiles, two branch profiles and the exception handler; later calls pass those same objects
 * straight through. The Uncached library passes the uncached form of each helper on every call, so
 * both paths end in Rf_installCharCall.execute with the same ten arguments.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_installCharCall.class)
@SuppressWarnings({"unused", "javadoc"})
final class Rf_installCharCallGen {

    // Used only inside the accepts assertions, to check that a Rf_installCharCall receiver does
    // not also declare dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized; InteropLibrary looks up the exports for
        // Rf_installCharCall from this registration.
        LibraryExport.register(Rf_installCharCall.class, new Rf_installCharCallGen.InteropLibraryExports());
    }

    private Rf_installCharCallGen() {
    }

    @GeneratedBy(Rf_installCharCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_installCharCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_installCharCall;
            // Each call returns a fresh Uncached instance, which keeps no per-receiver state.
            InteropLibrary uncached_ = new Rf_installCharCallGen.InteropLibraryExports.Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert (receiver_ instanceof Rf_installCharCall);
            // The Cached library is a node, and it must be adopted into a tree before use, as
            // assertAdopted checks in its messages.
            return new Rf_installCharCallGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_installCharCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until executeAndSpecialize has built execute_cache, then bit 0b1 is set. It is
             * CompilationFinal, so compiled code treats it as constant, and a change goes through
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then reused by the fast path in
             * execute.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
            /**
             * Declared as a child so that the helper nodes inserted under ExecuteData belong to
             * this library's tree.
             */
            @Node.Child private Rf_installCharCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_installCharCall) || ((DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver)) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts by class alone; every Rf_installCharCall shares the same cached data.
                return receiver instanceof Rf_installCharCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_installCharCall receiver = (Rf_installCharCall) receiverValue;
                return receiver.isExecutable();
            }

            @SuppressWarnings("static-method")
            @Override
            public Object execute(Object receiverValue, Object... argsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_installCharCall receiver = (Rf_installCharCall) receiverValue;
                int state = state_;
                // The fast path needs both a non-zero state and a non-null cache; otherwise the
                // call falls through to specialization.
                if (state != 0) {
                    Rf_installCharCallGen.InteropLibraryExports.Cached.ExecuteData s19_ = this.execute_cache;
                    if (s19_ != null) {
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(argsArray, s19_.nameUnwrap_, s19_.materializeNode_, s19_.toNativeWrapperNode_, ctxRef__, s19_.upCallProfile_, s19_.ctxProfile_, s19_.controlFlowExBranch_, s19_.errorExBranch_, s19_.handleExceptionNode_);
                    }
                }
                // Compiled code that assumed the uninitialized state is discarded before the state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, argsArray);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Rf_installCharCall receiver, Object... argsArray) {
                // The tree lock serializes concurrent first calls, so only one thread at a time
                // builds and publishes an ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> ctxRef__ = null;
                    // insert adopts the new holder under this node, and each insertAccessor call
                    // below adopts a helper under the holder, so the helpers get a parent before
                    // they run.
                    Rf_installCharCallGen.InteropLibraryExports.Cached.ExecuteData s19_ = super.insert(new Rf_installCharCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s19_.nameUnwrap_ = s19_.insertAccessor((FFIUnwrapNode.create()));
                    s19_.materializeNode_ = s19_.insertAccessor((FFIMaterializeNode.create()));
                    s19_.toNativeWrapperNode_ = s19_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is fetched only once; later specializations reuse the
                    // stored field.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s19_.upCallProfile_ = ValueProfile.createClassProfile();
                    s19_.ctxProfile_ = ValueProfile.createClassProfile();
                    s19_.controlFlowExBranch_ = BranchProfile.create();
                    s19_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's own upCallsImpl, and it is adopted as
                    // a child only when it is actually a Node.
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s19_.insertAccessor(((Node) handleExceptionNode___));
                    }
                    s19_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set; the fast path also checks
                    // the cache for null, so a reader never uses a missing cache.
                    this.execute_cache = s19_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the R-side work does not
                    // hold the tree lock; clearing hasLock stops the finally block from unlocking
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(argsArray, s19_.nameUnwrap_, s19_.materializeNode_, s19_.toNativeWrapperNode_, ctxRef__, s19_.upCallProfile_, s19_.ctxProfile_, s19_.controlFlowExBranch_, s19_.errorExBranch_, s19_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when building the cache threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_installCharCall.class)
            @SuppressWarnings("unused")
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode nameUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from adding to the cost that its parent already
                    // reports.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected Node.insert to the enclosing library, which uses it to
                 * adopt helpers under this holder.
                 */
                private <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_installCharCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The context reference is resolved when the instance is built, because this library
             * is never specialized.
             */
            private final TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_installCharCall) || ((DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver)) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_installCharCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_installCharCall receiver = (Rf_installCharCall) receiverValue;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public Object execute(Object receiverValue, Object... argsArray) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                Rf_installCharCall receiver = (Rf_installCharCall) receiverValue;
                // Each helper is passed in its uncached form, with no profiling state, and the
                // handler is the uncached one from upCallsImpl.
                return receiver.execute(argsArray, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
