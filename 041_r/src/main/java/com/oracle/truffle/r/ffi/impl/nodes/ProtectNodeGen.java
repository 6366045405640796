/*
 * Routes a single argument to ProtectNode.protect, passing it as an RBaseObject together with the
 * R context reference and a stack library from Collections. A node starts unspecialized, so its
 * first call goes through executeAndSpecialize. That method holds the node lock, fills the
 * context-reference cache, installs the dispatched stack-library child and sets state_0_ to 1.
 * Later calls with an RBaseObject take the fast path in executeObject with no lookups. A shared
 * uncached instance serves callers outside a node tree and fetches the library on each call. A
 * non-RBaseObject argument ends in UnsupportedSpecializationException on both paths.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.Collections;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ProtectNode.class)
public final class ProtectNodeGen extends ProtectNode {

    private static final Object_Uncached UNCACHED = new Object_Uncached();

    private static final LibraryFactory<Collections.StackLibrary> STACK_LIBRARY = LibraryFactory.resolve(Collections.StackLibrary.class);

    /**
     * 0 means the node has not specialized yet and 1 means the RBaseObject case is active; the
     * fast path and getCost read only this.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Filled once under the lock and then reused by every fast-path call.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> RContext_contextReference_cache;
    /**
     * Dispatched library created with a limit of 1, inserted as a child so it belongs to this
     * node's tree.
     */
    @Node.Child private Collections.StackLibrary ProtectNodeGen_Object_stackLibrary_cached_dynamic_dispatch_;

    private ProtectNodeGen() {
    }

    @Override
    public Object executeObject(Object vector) {
        int state_0 = state_0_;
        // Requiring state_0 != 0 means executeAndSpecialize has already set the cache fields read
        // below.
        if (state_0 != 0 && (vector instanceof RBaseObject)) {
            RBaseObject vectorCast1 = (RBaseObject) vector;
            TruffleLanguage.ContextReference<RContext> contextReferenceValue = RContext_contextReference_cache;
            TruffleLanguage.ContextReference<RContext> contextReference = contextReferenceValue;
            return protect(vectorCast1, contextReference, ProtectNodeGen_Object_stackLibrary_cached_dynamic_dispatch_);
        }
        // Any miss invalidates compiled code and re-enters the slow path, where a wrong argument
        // type throws; this includes a miss after specialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector);
    }

    private Object executeAndSpecialize(Object vector) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serialises specialization so that two threads cannot write children or state_0_
        // at the same time.
        lock.lock();
        int state_0 = state_0_;
        try {
            TruffleLanguage.ContextReference<RContext> contextReference = null;
            if (!(vector instanceof RBaseObject)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
            }
            RBaseObject vectorCast1 = (RBaseObject) vector;
            TruffleLanguage.ContextReference<RContext> contextReferenceValue = RContext_contextReference_cache;
            if (contextReferenceValue == null) {
                RContext_contextReference_cache = contextReferenceValue = super.lookupContextReference(TruffleRLanguage.class);
            }
            contextReference = contextReferenceValue;
            // This line has no null check, so it replaces the child each time it runs; it is
            // reached only by calls that saw state 0 in executeObject.
            ProtectNodeGen_Object_stackLibrary_cached_dynamic_dispatch_ = super.insert((STACK_LIBRARY.createDispatched(1)));
            state_0_ = state_0 = 0b1 /* add-active Object(RBaseObject) */;
            // The lock is released before protect runs, so only the state changes are locked;
            // hasLock = false keeps the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return protect(vectorCast1, contextReference, ProtectNodeGen_Object_stackLibrary_cached_dynamic_dispatch_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static ProtectNode create() {
        return new ProtectNodeGen();
    }

    public static ProtectNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ProtectNode.class)
    private static final class Object_Uncached extends ProtectNode {

        /**
         * Looked up once, when the shared singleton is built, and used by all uncached calls.
         */
        private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object vector) {
            if ((vector instanceof RBaseObject)) {
                RBaseObject vectorCast1 = (RBaseObject) vector;
                // This instance holds no cached library, so the stack library is fetched uncached
                // on every call.
                return protect(vectorCast1, contextReference, STACK_LIBRARY.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared singleton from being adopted into any node tree.
            return false;
        }
    }
}
