/*
 * Registers the InteropLibrary implementation for setDotSymbolValuesCall receivers and supplies
 * both a cached and an uncached variant. The cached variant specializes on its first execute:
 * under the node lock it builds one ExecuteData child holding two unwrap nodes, class and branch
 * profiles and an exception-handler node. It then stores that child and sets bit 0 of state_.
 * Later executes read the stored child and forward straight to the receiver's execute. The
 * uncached variant passes the shared uncached forms of the same helpers on every call and runs
 * behind Truffle boundaries.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(setDotSymbolValuesCall.class)
@SuppressWarnings("javadoc")
final class setDotSymbolValuesCallGen {

    /**
     * Resolved once per class load and used only inside assertions, to check that an accepted
     * receiver does not redirect dispatch through DynamicDispatchLibrary.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, so that InteropLibrary lookups for setDotSymbolValuesCall
        // receivers find InteropLibraryExports.
        LibraryExport.register(setDotSymbolValuesCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private setDotSymbolValuesCallGen() {
    }

    @GeneratedBy(setDotSymbolValuesCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, setDotSymbolValuesCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof setDotSymbolValuesCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof setDotSymbolValuesCall;
            return new Cached();
        }

        @GeneratedBy(setDotSymbolValuesCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been installed, and 0 means not yet specialized.
             * The field is volatile, so a fast-path read can see a value written under the lock by
             * another thread.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization only and then reused by every later fast-path
             * execute.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until the first execute. After that it holds every node and profile that is
             * passed to the receiver's execute.
             */
            @Node.Child private setDotSymbolValuesCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @SuppressWarnings("static-method")
            public boolean accepts(Object receiverValue) {
                // Acceptance is a plain instanceof test. The assertion also requires that dispatch
                // returns null for such a receiver.
                assert !(receiverValue instanceof setDotSymbolValuesCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof setDotSymbolValuesCall;
            }

            @SuppressWarnings("static-method")
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                setDotSymbolValuesCall receiverValue_ = (setDotSymbolValuesCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @SuppressWarnings("static-method")
            public Object execute(Object receiverValue, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                setDotSymbolValuesCall receiverValue_ = (setDotSymbolValuesCall) receiverValue;
                // Fast path: the cache is used only when the state bit is set and the field is
                // non-null. Both are checked because the two fields are written separately.
                int state = state_;
                if (state != 0) {
                    setDotSymbolValuesCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverValue_.execute(argumentsArray, s1_.dllInfoUnwrap_, s1_.nameUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // If no cache is present, this invalidates any compiled code that assumed this
                // branch was never taken, and then specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, argumentsArray);
            }

            private Object executeAndSpecialize(setDotSymbolValuesCall receiverValue_, Object[] argumentsArray) {
                // The lock makes concurrent first calls build and install the cache one at a time.
                // state_ is read again under the lock so that the bit is ORed onto the current
                // value.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library node, so the unwrap
                    // nodes placed into it below get a parent.
                    setDotSymbolValuesCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new setDotSymbolValuesCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s1_.dllInfoUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.nameUnwrap_ = s1_.insertAccessor(com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is fetched only if no earlier specialization stored
                    // one.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl. It is adopted only when
                    // it is a Node, because the handler type need not be a Node subclass.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiverValue_.upCallsImpl.createHandleUpCallExceptionNode());
                    if ((handleExceptionNode__ instanceof Node)) {
                        s1_.insertAccessor(((Node) (handleExceptionNode__)));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode__);

                    // The cache is stored before the state bit is set, so a reader that sees the
                    // bit and a non-null cache gets a fully filled ExecuteData.
                    this.execute_cache = s1_;
                    this.state_ = state |= 0b1;
                    // The lock is released before the receiver's execute runs, so the call does
                    // not hold the node lock. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.execute(argumentsArray, s1_.dllInfoUnwrap_, s1_.nameUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception was thrown before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * There is one specialization, so the cost is UNINITIALIZED before the first execute
             * and MONOMORPHIC after it.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(setDotSymbolValuesCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode dllInfoUnwrap_;
                @Node.Child FFIUnwrapString nameUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(setDotSymbolValuesCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the instance is created, and shared by all of its execute
             * calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * The boundary keeps this method body out of partially evaluated code.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof setDotSymbolValuesCall) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof setDotSymbolValuesCall;
            }

            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                setDotSymbolValuesCall receiverValue_ = (setDotSymbolValuesCall) receiverValue;
                return receiverValue_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... argumentsArray) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                setDotSymbolValuesCall receiverValue_ = (setDotSymbolValuesCall) receiverValue;
                // The uncached unwrap nodes and profiles stand in for the per-site ones. The
                // handler comes from getUncachedHandleUpCallExceptionNode and is cast to the
                // handler interface.
                return receiverValue_.execute(argumentsArray, FFIUnwrapNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((UpCallsRFFI.HandleUpCallExceptionNode) receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode()));
            }

        }

    }
}
