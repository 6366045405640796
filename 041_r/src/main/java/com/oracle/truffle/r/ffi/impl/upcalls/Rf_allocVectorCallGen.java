/*
 * Makes `Rf_allocVectorCall` objects answer the interop `isExecutable` and `execute` messages by
 * forwarding to the object's own methods, along with the helper nodes, context reference and
 * profiles that `execute` expects. Two library variants supply those helpers. `Cached` builds one
 * `ExecuteData` child node holding all helpers the first time `execute` runs, under the library
 * lock, and reuses it on later calls. `Uncached` passes shared uncached helper instances on every
 * call instead. The static initializer registers the export when the class loads, and only after
 * that can a lookup for `Rf_allocVectorCall` find it.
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
import com.oracle.truffle.r.ffi.impl.nodes.RfAllocVectorNode;
import com.oracle.truffle.r.ffi.impl.nodes.RfAllocVectorNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_allocVectorCall.class)
final class Rf_allocVectorCallGen {

    private Rf_allocVectorCallGen() {
    }

    static {
        // Registration happens in the static initializer, so the export is in place as soon as
        // this class is initialized.
        LibraryExport.register(Rf_allocVectorCall.class, new Rf_allocVectorCallGen.InteropLibraryExports());
    }

    /**
     * Resolved once for the class and used only inside the `accepts` assertions, to check that an
     * accepted receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(Rf_allocVectorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_allocVectorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_allocVectorCall;
            // A new `Uncached` is built per request, and its constructor looks up the R context
            // reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_allocVectorCall;
            // A fresh `Cached` starts with `state_` at 0 and no `execute_cache`, so its first
            // `execute` goes through `executeAndSpecialize`.
            return new Cached();
        }

        @GeneratedBy(Rf_allocVectorCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set only after `execute_cache` has been assigned, so a nonzero value means
             * the helpers were built; `getCost` also reads it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily in `executeAndSpecialize` and kept across calls, so the lookup
             * happens at most once per instance unless it yields null.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single child node grouping every helper passed to `Rf_allocVectorCall.execute`, so
             * they are adopted into this library's node tree together.
             */
            @Node.Child private Rf_allocVectorCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_allocVectorCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is purely a type check: any `Rf_allocVectorCall` instance is
                // accepted.
                return receiver instanceof Rf_allocVectorCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_allocVectorCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_allocVectorCall arg0Value = (Rf_allocVectorCall) arg0Value_;
                // Fast path: once specialized and the cache is present, the stored helpers and
                // context reference are passed straight through without locking.
                int state = state_;
                if (state != 0) {
                    Rf_allocVectorCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_,
                                        s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Not yet specialized: compiled code that reached here is invalidated, and the
                // helpers are built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_allocVectorCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization so two threads do not insert helper nodes
                // into the same tree at once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Each helper is inserted under the new `ExecuteData` via `insertAccessor`,
                    // which makes it a child of that node rather than of this library.
                    Rf_allocVectorCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new Rf_allocVectorCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((RfAllocVectorNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's `upCallsImpl` and is adopted
                    // only when it is a `Node`; otherwise it is stored as a plain reference.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is assigned before the state bit is set, and the fast path still
                    // null-checks the cache after reading a nonzero state.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the call itself never holds
                    // it; clearing `hasLock` stops the `finally` block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_,
                                    s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when something failed before the explicit unlock
                    // above, for example while creating a helper node.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_;
                // State 0 means `execute` never completed specialization; any set bit means the
                // single cached variant is in use.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }

            }

            @GeneratedBy(Rf_allocVectorCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Node.Child RfAllocVectorNode node_;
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

                <T extends Node> T insertAccessor(T n) {
                    // Exposes the protected `Node.insert` so the enclosing library can adopt
                    // helper nodes under this container.
                    return super.insert(n);
                }

            }
        }

        @GeneratedBy(Rf_allocVectorCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once in the constructor and reused for every call on this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * Kept behind a boundary so these uncached calls are not inlined into compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_allocVectorCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_allocVectorCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is never inserted into a node tree as a child.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_allocVectorCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_allocVectorCall arg0Value = (Rf_allocVectorCall) arg0Value_;
                // Every helper is an uncached or shared instance, including the receiver's
                // uncached exception handler, so nothing is specialized per call site.
                return arg0Value.execute(arg1Value, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, RfAllocVectorNodeGen.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
