/*
 * Supplies the InteropLibrary implementations for Rf_protectCall receivers and registers them when
 * the class loads. The cached variant builds one ExecuteData node on the first execute, under the
 * library lock. That node holds the child nodes and profiles that Rf_protectCall.execute needs,
 * and later calls reuse it directly. The uncached variant passes the shared uncached helpers on
 * every call. Both variants accept only Rf_protectCall instances and delegate isExecutable and
 * execute to the receiver.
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
import com.oracle.truffle.r.ffi.impl.nodes.ProtectNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_protectCall.class)
final class Rf_protectCallGen {

    /**
     * Used only inside assertions, to check that accepted receivers do not resolve to a
     * dynamic-dispatch export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization, so the library system can find these exports for any
        // Rf_protectCall receiver.
        LibraryExport.register(Rf_protectCall.class, new InteropLibraryExports());
    }

    private Rf_protectCallGen() {
    }

    @GeneratedBy(Rf_protectCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_protectCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_protectCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_protectCall;
            // Every cached library starts uninitialized, with state_ zero and no cache; the first
            // execute fills them in.
            return new Cached();
        }

        @GeneratedBy(Rf_protectCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache holds a complete specialization. It is volatile so
             * the fast path, which reads without the lock, sees the value written under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up at most once, during specialization, and reused by every later fast-path
             * call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Adopted child that groups all cached helpers for the single specialization; it is
             * null until the first execute completes.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean accepts(Object receiver) {
                // The receiver test matches createCached and createUncached, which assert the same
                // type, so other objects are rejected here and not at the cast.
                assert !(receiver instanceof Rf_protectCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_protectCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_protectCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_protectCall arg0Value = (Rf_protectCall) arg0Value_;
                int state = state_;
                // Fast path: when the state bit is set and the cache exists, execute is called
                // with the cached helpers and context reference, with no locking.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached only before the first specialization. It discards compiled code that
                // assumed the uninitialized state and specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_protectCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization across threads. hasLock records whether the
                // finally block must still release it, so an exception while building nodes never
                // leaves it held.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting the new ExecuteData as a child adopts it into this library's tree;
                    // each helper is then inserted under it through insertAccessor.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is shared with the fast path and fetched only if no
                    // earlier specialization stored it.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((ProtectNode.create()));
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    // The handler comes from the receiver's up-call implementation. It is inserted
                    // as a child only when it is actually a Node, because its declared type is an
                    // interface.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is assigned before the state bit is set, and the fast path still
                    // checks the cache for null before using it.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before delegating, so the up-call runs without holding
                    // it; clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With only one specialization, the cost is UNINITIALIZED while state_ is zero and
                // MONOMORPHIC afterwards.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_protectCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Node.Child ProtectNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so only the enclosing library's cost is counted.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_protectCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is fetched at construction, so each call avoids a lookup.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_protectCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_protectCall;
            }

            @SuppressWarnings("unused")
            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is used standalone and never inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it handles every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_protectCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_protectCall arg0Value = (Rf_protectCall) arg0Value_;
                // Each call passes the uncached singleton of every helper and profile, plus the
                // receiver's uncached exception handler, so nothing is profiled or kept between
                // calls.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ProtectNode
                                .getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl
                                .getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
