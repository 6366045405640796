/*
 * Registers the InteropLibrary export for R_set_altrep_UnserializeEX_methodCall and supplies two
 * library implementations for it. Uncached serves any receiver outside an AST and passes uncached
 * helpers into the receiver's execute. Cached is a node that builds one ExecuteData of helper
 * nodes and profiles under a lock on its first execute. It then sets a state bit so that later
 * calls reuse those helpers directly. Both implementations accept only receivers of that exact
 * class and delegate isExecutable and execute to it.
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

@GeneratedBy(R_set_altrep_UnserializeEX_methodCall.class)
@SuppressWarnings("javadoc")
final class R_set_altrep_UnserializeEX_methodCallGen {

    /**
     * Resolved once and used only inside the accepts assertions. It checks that an accepted
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altrep_UnserializeEX_methodCallGen() {
    }

    static {
        // Runs when this class is loaded, making the export available to library lookups for the
        // call class.
        LibraryExport.register(R_set_altrep_UnserializeEX_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altrep_UnserializeEX_methodCall.class)
    @SuppressWarnings({"unused", "javadoc"})
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_UnserializeEX_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Neither factory reads the receiver beyond this type assertion. Each request returns
            // a new library instance.
            assert receiver instanceof R_set_altrep_UnserializeEX_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altrep_UnserializeEX_methodCall;
            InteropLibrary cached = new Cached();
            return cached;
        }

        @GeneratedBy(R_set_altrep_UnserializeEX_methodCall.class)
        @SuppressWarnings({"unused", "javadoc"})
        private static final class Uncached extends InteropLibrary {

            // The boundary keeps this uncached path out of partial evaluation, since it holds no
            // specialization to compile against.
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof R_set_altrep_UnserializeEX_methodCall) || (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof R_set_altrep_UnserializeEX_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can serve calls without being inserted into an
                // AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because this path handles every accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver0) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_UnserializeEX_methodCall receiver = (R_set_altrep_UnserializeEX_methodCall) receiver0;
                return receiver.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver0, Object... arguments) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_UnserializeEX_methodCall receiver = (R_set_altrep_UnserializeEX_methodCall) receiver0;
                // Passes uncached equivalents in the same order as the execute signature. The
                // context reference is the one looked up when this instance was built.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @GeneratedBy(R_set_altrep_UnserializeEX_methodCall.class)
        @SuppressWarnings({"unused", "javadoc"})
        private static final class Cached extends InteropLibrary {

            // Bit 0 set means execute_cache holds specialized helpers, and 0 means uninitialized.
            // The volatile write after the cache is filled lets a thread that reads the bit also
            // see the cache.
            @CompilerDirectives.CompilationFinal private volatile int state_;
            // Looked up under the lock on first specialization and kept for later calls.
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof R_set_altrep_UnserializeEX_methodCall) || (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof R_set_altrep_UnserializeEX_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver0) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike Uncached, this implementation must sit in an AST, which the assertion
                // checks.
                assert assertAdopted();
                R_set_altrep_UnserializeEX_methodCall receiver = (R_set_altrep_UnserializeEX_methodCall) receiver0;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver0, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_UnserializeEX_methodCall receiver = (R_set_altrep_UnserializeEX_methodCall) receiver0;
                // Fast path: when the active bit is set and a cache exists, the stored helpers are
                // reused with no locking.
                int state = state_;
                if (state != 0 /* is-active */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that assumed the uninitialized state before
                // specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            // Builds and publishes the helpers while holding the lock, then releases it before
            // running the call. hasLock tells the finally block whether it still owes an unlock,
            // for example when creating a helper throws.
            private Object executeAndSpecialize(R_set_altrep_UnserializeEX_methodCall receiver, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    {
                        // insert makes ExecuteData a child of this library, so the helpers adopted
                        // into it below gain a parent chain.
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        s1_.classDescriptorUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                        if (truffleRLanguageContextReference_ == null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                        }
                        ctxRef__ = truffleRLanguageContextReference_;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // The created handler is adopted only if it is a Node, since the interface
                        // type does not guarantee it.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before the state bit so that a fast-path reader
                        // seeing bit 0b1 finds it non-null.
                        execute_cache = s1_;
                        state = state | 0b1 /* add-active */;
                        state_ = state;
                        // The lock is released before the upcall runs, so the call and any
                        // exception it raises happen without holding it.
                        lock.unlock();
                        hasLock = false;
                        return receiver.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // With the active bit clear, the cost is UNINITIALIZED; with it set, the single
                // specialization makes it MONOMORPHIC.
                if ((state & 0b1) == 0 /* is-not-active execute(Object, Object[]) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altrep_UnserializeEX_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so the holder adds nothing to cost accounting beyond its
                    // children.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }
    }
}
