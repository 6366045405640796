/*
 * Makes RAW_GET_REGIONCall callable through the Truffle interop protocol by registering an
 * InteropLibrary export for that class when this holder class is initialized. The export supplies
 * two library flavors that only accept RAW_GET_REGIONCall receivers and forward isExecutable and
 * execute to the receiver's own methods, passing the argument array through unchanged. The Cached
 * flavor builds one ExecuteData child on its first execute, holding the unwrap node, the
 * RawGetRegionNode, four profiles and the exception handler, and reuses it on later calls. The
 * Uncached flavor passes shared uncached variants of the same parameters on every call.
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
import com.oracle.truffle.r.ffi.impl.nodes.RawGetRegionNode;
import com.oracle.truffle.r.ffi.impl.nodes.RawGetRegionNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAW_GET_REGIONCall.class)
final class RAW_GET_REGIONCallGen {

    /**
     * Resolved once and used only inside assertions, to check that an accepted receiver does not
     * pick its library through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs in the static initializer, so the export is known to the interop
        // library as soon as this class is loaded.
        LibraryExport.register(RAW_GET_REGIONCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private RAW_GET_REGIONCallGen() {
    }

    @GeneratedBy(RAW_GET_REGIONCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RAW_GET_REGIONCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver type is checked only by assertion, and a fresh Uncached instance is
            // returned on each call.
            assert receiver instanceof RAW_GET_REGIONCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RAW_GET_REGIONCall;
            return new Cached();
        }

        @GeneratedBy(RAW_GET_REGIONCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until executeAndSpecialize has filled execute_cache, then bit 1 is set; being
             * compilation-final, compiled code treats it as a constant and must be invalidated
             * when it changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node carrying every cached argument of the receiver's execute; null until the
             * first call.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RAW_GET_REGIONCall) || RAW_GET_REGIONCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RAW_GET_REGIONCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAW_GET_REGIONCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAW_GET_REGIONCall arg0Value = (RAW_GET_REGIONCall) arg0Value_;
                int state = state_;
                // Fast path: once state_ is nonzero and the cache is visible, the stored nodes and
                // profiles go straight to the receiver's execute.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached on the first call or when the cache is not yet visible; compiled code is
                // left and invalidated before specializing under the lock.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(RAW_GET_REGIONCall arg0Value, Object[] arg1Value) {
                // The library's lock serializes specialization, and state_ is read only after
                // locking so that concurrent first calls see each other's update.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // ExecuteData is inserted as a child first, so the nodes later added through
                    // insertAccessor are adopted beneath this library.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only once; a repeated specialization
                    // reuses the stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RawGetRegionNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation, so it may or
                    // may not be a node; only a node handler is inserted as a child.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // the exception handler is only adopted when it is a node
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set, and the fast path still
                    // checks the cache for null.
                    execute_cache = s1_;
                    state_ = state |= 1;
                    // The lock is released before running the upcall so the call itself does not
                    // hold it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                // With a single specialization the cost is UNINITIALIZED before the first execute
                // and MONOMORPHIC afterwards.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(RAW_GET_REGIONCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child RawGetRegionNode node_;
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
                    // Exposes the protected Node.insert so the enclosing library can adopt
                    // children into this node.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(RAW_GET_REGIONCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the instance is built, which happens on each createUncached call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RAW_GET_REGIONCall) || RAW_GET_REGIONCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RAW_GET_REGIONCall;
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
                return ((RAW_GET_REGIONCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAW_GET_REGIONCall arg0Value = (RAW_GET_REGIONCall) arg0Value_;
                // Each cached parameter is replaced by its shared uncached form, and the exception
                // handler is fetched from the receiver's upcall implementation on every call.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, RawGetRegionNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
