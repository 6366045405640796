/*
 * Makes SET_ENCLOSCall objects executable through InteropLibrary by registering one export that
 * supplies a cached and an uncached library implementation. The cached library specializes on its
 * first execute: under the library lock it builds a single ExecuteData holder with two unwrap
 * nodes, two class profiles, two branch profiles and an exception handler node, then sets a state
 * bit so later calls go straight to that holder. The uncached library passes shared uncached nodes
 * and profiles on every call and is never inserted into a node tree. Both forward to the
 * receiver's execute in the same fixed order: argument array, two unwrap nodes, context reference,
 * two value profiles, two branch profiles, exception handler.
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

@GeneratedBy(SET_ENCLOSCall.class)
final class SET_ENCLOSCallGen {

    /**
     * Resolved once per class load; only the accepts assertions use it, to check that a
     * SET_ENCLOSCall receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SET_ENCLOSCallGen() {
    }

    static {
        // Runs when this class is initialized, so Truffle library lookups for SET_ENCLOSCall
        // receivers can find the factories below.
        LibraryExport.register(SET_ENCLOSCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SET_ENCLOSCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false flag registers this as an ordinary export for the SET_ENCLOSCall receiver
            // class, not as a default export.
            super(InteropLibrary.class, SET_ENCLOSCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_ENCLOSCall;
            // A new Uncached is created per request; its only state is the context reference it
            // looks up at construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_ENCLOSCall;
            // Each cached library starts with state_ 0 and no execute_cache, so its first execute
            // always takes the specializing path.
            return new Cached();
        }

        @GeneratedBy(SET_ENCLOSCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled; 0 means uninitialized.
             * Compilation-final lets compiled code treat it as a constant, which is why changing
             * it needs an invalidation first.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Filled lazily in executeAndSpecialize and then reused by every later call of this
             * library instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Declared as a child so the unwrap and handler nodes inside the holder become part of
             * this library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_ENCLOSCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is decided purely by type; any SET_ENCLOSCall instance can share this
                // cached library.
                return receiver instanceof SET_ENCLOSCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_ENCLOSCall)receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_ENCLOSCall arg0Value = (SET_ENCLOSCall) arg0Value_;
                int state = state_;
                // The fast path needs both a nonzero state and a non-null cache; if either check
                // fails, control falls through to specialization.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.encUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code and invalidating it is required because specialization is
                // about to change compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Takes the library lock, builds a fresh ExecuteData (replacing any previous one),
             * fills the cache and sets the state bit, then releases the lock before calling the
             * receiver. Releasing first means the upcall itself runs without holding the lock; the
             * hasLock flag lets the finally block unlock only if something threw before that
             * explicit release.
             */
            private Object executeAndSpecialize(SET_ENCLOSCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is re-read under the lock so the OR below builds on the latest value.
                int state = state_;
                try {
                    ExecuteData s1_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child of this library node before any nodes
                    // are placed inside it.
                    s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) (FFIUnwrapNode.create()));
                    s1_.encUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) (FFIUnwrapNode.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference_;
                        if (contextReference == null) {
                            // The context lookup happens at most once per cached library; later
                            // specializations reuse the stored reference.
                            this.truffleRLanguageContextReference_ = contextReference = lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = contextReference;
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl. It is adopted into the
                    // holder only when it is a Node; otherwise it is just stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNodeValue = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNodeValue instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNodeValue);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNodeValue;
                    // The cache is published before the state bit, so when execute sees state 1 it
                    // also finds the populated holder.
                    execute_cache = s1_;
                    // With bit 0 set, state becomes 1 and getCost reports MONOMORPHIC from now on.
                    state_ = state = state | 0b1;
                    lock.unlock();
                    // Cleared so the finally block does not unlock a second time after this
                    // explicit release.
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.encUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Only two states exist: 0 before the first execute, nonzero afterwards.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(SET_ENCLOSCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIUnwrapNode encUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes into
                    // this holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so the holder adds no cost of its own to the library's cost.
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(SET_ENCLOSCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached library is built and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_ENCLOSCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_ENCLOSCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance from being adopted into any node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_ENCLOSCall)receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SET_ENCLOSCall arg0Value = (SET_ENCLOSCall) arg0Value_;
                // Every call receives uncached unwrap nodes, uncached profiles and the uncached
                // handler from upCallsImpl, so nothing is specialized.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
