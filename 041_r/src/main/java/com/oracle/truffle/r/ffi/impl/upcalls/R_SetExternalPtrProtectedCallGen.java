/*
 * Registers and implements the InteropLibrary export for R_SetExternalPtrProtectedCall, so interop
 * callers can ask isExecutable and invoke execute on it. The static initializer registers an
 * exports object whose factory methods build either a Cached or an Uncached library. On its first
 * execute, the Cached library creates every helper node and profile under the library lock and
 * reuses them afterwards. The Uncached library passes shared uncached helpers on every call. Both
 * accept only instances of the call class and forward to its execute with the nine parameters it
 * declares.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_SetExternalPtrProtectedCall.class)
@SuppressWarnings("unused")
final class R_SetExternalPtrProtectedCallGen {

    /**
     * Used only inside assertions, to confirm that an accepted receiver does not also declare
     * dynamic dispatch, which this static export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so the library framework can find these exports for the
        // receiver class.
        LibraryExport.register(R_SetExternalPtrProtectedCall.class, new InteropLibraryExports());
    }

    private R_SetExternalPtrProtectedCallGen() {
    }

    @GeneratedBy(R_SetExternalPtrProtectedCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The final false marks this export as not being the default export for the receiver
            // class.
            super(InteropLibrary.class, R_SetExternalPtrProtectedCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_SetExternalPtrProtectedCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_SetExternalPtrProtectedCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(R_SetExternalPtrProtectedCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Specialization bits: 0 means execute has not yet run on this library instance, and
             * bit 0 is set once execute_cache has been filled. The field is volatile so other
             * threads see the write, and CompilationFinal so compiled code can fold the value.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and kept for every later call on this library
             * instance.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the helper nodes for this instance; as a child, it brings its own children
             * into this library's node tree.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_SetExternalPtrProtectedCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the Java class, so any instance of the call class is
                // accepted.
                return receiver instanceof R_SetExternalPtrProtectedCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this cached library has been inserted into a parent
                // tree before it is used.
                assert assertAdopted();
                return ((R_SetExternalPtrProtectedCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_SetExternalPtrProtectedCall arg0Value = (R_SetExternalPtrProtectedCall) receiver;
                // Fast path: if bit 0 is set and the cache is present, the stored helpers are
                // reused without locking. For example, state_ == 1 with a non-null execute_cache
                // goes straight to the receiver's execute.
                int state = state_;
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData data = execute_cache;
                    if (data != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRefLocal = truffleRLanguageContextReference__;
                        return arg0Value.execute(args, data.xUnwrap_, data.protUnwrap_, ctxRefLocal, data.upCallProfile_, data.ctxProfile_, data.controlFlowExBranch_, data.errorExBranch_, data.handleExceptionNode_);
                    }
                }
                // Reaching here means nothing is cached yet, so compiled code that relied on this
                // state is invalidated before specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, args);
            }

            private Object executeAndSpecialize(R_SetExternalPtrProtectedCall arg0Value, Object[] args) {
                // The lock serializes specialization so that node insertion into this library
                // happens one thread at a time; hasLock records whether the finally block still
                // has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRefLocal = null;
                    // A new ExecuteData is built and adopted on every entry to this method; it
                    // replaces whatever execute_cache held before.
                    InteropLibraryExports.Cached.ExecuteData data = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    data.xUnwrap_ = data.insertAccessor((FFIUnwrapNode.create()));
                    data.protUnwrap_ = data.insertAccessor((FFIUnwrapNode.create()));
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is resolved only while the field is still null; after
                    // that the stored reference is reused.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRefLocal = truffleRLanguageContextReference__1;
                    data.upCallProfile_ = ValueProfile.createClassProfile();
                    data.ctxProfile_ = ValueProfile.createClassProfile();
                    data.controlFlowExBranch_ = BranchProfile.create();
                    data.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's implementation. It is
                    // adopted under ExecuteData only if it is a Node, and otherwise it is stored
                    // without insertion.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeLocal = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNodeLocal instanceof Node) {
                        data.insertAccessor(((Node) handleExceptionNodeLocal));
                    }
                    data.handleExceptionNode_ = handleExceptionNodeLocal;
                    // Storing the cache and then setting bit 0 (for example 0 | 0b1 = 1) lets
                    // later calls take the lock-free path in execute.
                    this.execute_cache = data;
                    this.state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the upcall itself never
                    // holds the specialization lock; clearing hasLock keeps the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(args, data.xUnwrap_, data.protUnwrap_, ctxRefLocal, data.upCallProfile_, data.ctxProfile_, data.controlFlowExBranch_, data.errorExBranch_, data.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // A single cached form exists, so any nonzero state reports MONOMORPHIC.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_SetExternalPtrProtectedCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode protUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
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

        @GeneratedBy(R_SetExternalPtrProtectedCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once at construction, because the uncached library has no specialization
             * step.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_SetExternalPtrProtectedCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_SetExternalPtrProtectedCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library is used outside any node tree, so it cannot be inserted as
                // a child.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_SetExternalPtrProtectedCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_SetExternalPtrProtectedCall arg0Value = (R_SetExternalPtrProtectedCall) receiver;
                // Every call passes uncached unwrap nodes and profiles plus the implementation's
                // uncached exception handler, so no per-call state is kept here; TruffleBoundary
                // keeps this path out of compiled code.
                return arg0Value.execute(args, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
