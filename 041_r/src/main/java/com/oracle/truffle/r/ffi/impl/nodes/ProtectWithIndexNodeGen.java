/*
 * Specializes ProtectWithIndexNode for RBaseObject arguments, passing each one with the R context
 * reference to protect; executeAndSpecialize returns that result as an int. Unlike ProtectNodeGen
 * there is no library child, so specialization only caches the context reference and sets state_0_
 * to 1. The first call, or any call with a non-RBaseObject argument, falls to executeAndSpecialize
 * under the node lock, and the non-RBaseObject case throws UnsupportedSpecializationException. An
 * uncached singleton repeats the type check on every call and uses a context reference fixed when
 * it was built.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ProtectWithIndexNode.class)
public final class ProtectWithIndexNodeGen extends ProtectWithIndexNode {

    private static final Object_Uncached UNCACHED = new Object_Uncached();

    /**
     * Bit 0b1 marks the RBaseObject case active; 0 means the node has not run yet.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> RContext_contextReference_cache;

    private ProtectWithIndexNodeGen() {
    }

    @Override
    public Object executeObject(Object vector) {
        int state_0 = state_0_;
        // Checking the state first ensures RContext_contextReference_cache was filled before it is
        // read.
        if (state_0 != 0 && (vector instanceof RBaseObject)) {
            RBaseObject vectorCast1 = (RBaseObject) vector;
            TruffleLanguage.ContextReference<RContext> contextReferenceValue = RContext_contextReference_cache;
            TruffleLanguage.ContextReference<RContext> contextReference = contextReferenceValue;
            return protect(vectorCast1, contextReference);
        }
        // Invalidation discards compiled code that assumed the fast path, so a miss specializes
        // again in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector);
    }

    private int executeAndSpecialize(Object vector) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        try {
            TruffleLanguage.ContextReference<RContext> contextReference = null;
            if (!(vector instanceof RBaseObject)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
            }
            RBaseObject vectorCast1 = (RBaseObject) vector;
            TruffleLanguage.ContextReference<RContext> contextReferenceValue = RContext_contextReference_cache;
            // The context reference is looked up only once per node and kept for every later call.
            if (contextReferenceValue == null) {
                RContext_contextReference_cache = contextReferenceValue = super.lookupContextReference(TruffleRLanguage.class);
            }
            contextReference = contextReferenceValue;
            state_0_ = state_0 = 0b1 /* add-active Object(RBaseObject) */;
            // Unlocking before protect holds the lock only for the state change; hasLock = false
            // tells the finally block not to unlock again.
            lock.unlock();
            hasLock = false;
            return protect(vectorCast1, contextReference);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // There is only one case, so any nonzero state reports MONOMORPHIC.
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static ProtectWithIndexNode create() {
        return new ProtectWithIndexNodeGen();
    }

    public static ProtectWithIndexNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ProtectWithIndexNode.class)
    private static final class Object_Uncached extends ProtectWithIndexNode {

        /**
         * Resolved once when the singleton is built, not on each call.
         */
        private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object vector) {
            if ((vector instanceof RBaseObject)) {
                RBaseObject vectorCast1 = (RBaseObject) vector;
                return protect(vectorCast1, contextReference);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // The singleton is shared, so it must not be adopted as a child.
            return false;
        }
    }
}
