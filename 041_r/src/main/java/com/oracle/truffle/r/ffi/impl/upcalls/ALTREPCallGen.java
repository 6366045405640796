/*
 * Registers the InteropLibrary export for ALTREPCall and supplies two implementations of it.
 * Cached is specialized on its first execute and then reuses the nodes and profiles it stored,
 * while Uncached passes uncached variants on every call. Both accept only ALTREPCall receivers,
 * answer isExecutable by delegating, and route execute to ALTREPCall.execute with the varargs
 * array as the argument list. In Cached, state_ moves from 0 to 1 when executeAndSpecialize fills
 * execute_cache under the library lock, and getCost reports that change.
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

@GeneratedBy(ALTREPCall.class)
final class ALTREPCallGen {

    /**
     * This is resolved once and used only inside assertions, to check that an ALTREPCall receiver
     * does not declare a dynamic dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The export is registered when this class is initialized, which connects ALTREPCall to
        // the Cached and Uncached libraries below.
        LibraryExport.register(ALTREPCall.class, new InteropLibraryExports());
    }

    private ALTREPCallGen() {
    }

    @GeneratedBy(ALTREPCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ALTREPCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ALTREPCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ALTREPCall;
            return new Cached();
        }

        @GeneratedBy(ALTREPCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * A value of 0 means not yet specialized, and bit 1 means execute_cache and the
             * context reference are filled in. The field is volatile, so a thread that sees the
             * bit also sees those earlier writes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Keeping all cached nodes and profiles in one child node adopts them into this
             * library's tree together.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ALTREPCall) || ALTREPCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the class is checked, so any ALTREPCall instance shares this one cached
                // library.
                return receiver instanceof ALTREPCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ALTREPCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ALTREPCall arg0Value = (ALTREPCall) arg0Value_;
                // This is the fast path: once the state bit is set and the cache exists, the
                // stored nodes and profiles are passed straight to ALTREPCall.execute.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specializing writes fields that compiled code treats as final, so the compiled
                // code is invalidated before they change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(ALTREPCall arg0Value, Object[] arg1Value) {
                // The lock serializes changes to this library's node tree when several threads
                // reach this path.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The insert call adopts ExecuteData as a child of this library, and then the
                    // nodes stored in it are adopted by ExecuteData through insertAccessor.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only the first time and is kept in a
                    // field for later calls.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is stored either way, but it is adopted as a child only when it
                    // is a Node.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s1_;
                    // The state bit is set only after execute_cache is assigned, so the fast path
                    // never sees the bit without a complete cache.
                    this.state_ = state = state | 1;
                    // The lock is released before the upcall runs, so the upcall does not hold it.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The cost is UNINITIALIZED before the first execute and MONOMORPHIC after it,
                // because there is only one specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(ALTREPCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this container from adding to the cost of the library that owns
                    // it.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // This makes the protected insert available to the enclosing library, so it
                    // can adopt nodes under ExecuteData.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(ALTREPCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The context reference is looked up once for each Uncached instance and reused by
             * every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * TruffleBoundary keeps the uncached paths out of partial evaluation.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ALTREPCall) || ALTREPCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ALTREPCall;
            }

            @Override
            public boolean isAdoptable() {
                // Because it is not adoptable, this library is never inserted into an AST and can
                // be used from anywhere.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ALTREPCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                ALTREPCall arg0Value = (ALTREPCall) arg0Value_;
                // Uncached nodes and profiles are passed on every call, and the handler comes from
                // getUncachedHandleUpCallExceptionNode on the receiver's upCallsImpl.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
