/*
 * Node for R_BaseNamespaceNode that, on its first execution, looks up the R language context
 * reference and caches it while holding the node lock, then sets a state bit and calls get. Later
 * executions see the bit and pass the cached reference straight to get without locking. The shared
 * Uncached variant gives the same result without caching or adoption: it resolves the reference
 * when it is built and runs behind a Truffle boundary.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_BaseNamespaceNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class R_BaseNamespaceNodeGen extends R_BaseNamespaceNode {

    // One shared instance is handed out by getUncached, so callers outside a node tree reuse a
    // single object.
    private static final Uncached UNCACHED = new Uncached();

    // Zero until the first execution has specialized. Bit 0x1 then marks the only specialization
    // as active, and getCost reads the same value.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    // Stays null until executeAndSpecialize fills it. The fast path relies on it being set before
    // stateBits becomes nonzero.
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

    private R_BaseNamespaceNodeGen() {
    }

    @Override
    public Object executeObject() {
        int stateBits_ = stateBits;
        // Any nonzero value means the reference is already cached, so no lock or lookup is needed
        // here.
        if (stateBits_ != 0) {
            /* Fast path specialization */
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef_ = contextReference_;
            return get(ctxRef_);
        }

        // Compiled code built for the uninitialized state is discarded before the node specializes
        // in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    private Object executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits_ = this.stateBits;
        try {
            TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
            // The reference is looked up only once. A thread that takes the lock second finds it
            // already set and reuses it.
            if (contextReference_ == null) {
                contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                this.contextReference = contextReference_;
            }
            ctxRef_ = this.contextReference;
            stateBits_ = this.stateBits = stateBits_ | 0x00000001;
            // The lock is released before get runs, so get runs without holding it. Clearing
            // hasLock stops the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return get(ctxRef_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = stateBits;
        if (stateBits_ == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static R_BaseNamespaceNode create() {
        return new R_BaseNamespaceNodeGen();
    }

    public static R_BaseNamespaceNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(R_BaseNamespaceNode.class)
    private static final class Uncached extends R_BaseNamespaceNode {

        private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject() {
            return get(contextReference);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
