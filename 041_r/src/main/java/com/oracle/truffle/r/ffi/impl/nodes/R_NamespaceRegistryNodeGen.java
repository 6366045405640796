/*
 * Node for R_NamespaceRegistryNode that, on the first call, locks the node, looks up and stores
 * the R language context reference, sets its state bit and then calls get, which reads the
 * namespace registry from the current context. Once the bit is set, calls go straight to get with
 * the stored reference and take no lock. The shared Uncached variant resolves the reference at
 * construction, is not adoptable and reports MEGAMORPHIC cost.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_NamespaceRegistryNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class R_NamespaceRegistryNodeGen extends R_NamespaceRegistryNode {

    private static final Uncached UNCACHED = new Uncached();

    // Changes from 0 to 0x1 once the slow path has cached the reference. The fast path and getCost
    // both branch on it.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    // Must be non-null before stateBits becomes nonzero, because the fast path reads it without a
    // check.
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

    private R_NamespaceRegistryNodeGen() {
    }

    @Override
    public Object executeObject() {
        int stateBits_ = stateBits;
        // Any nonzero value means specialization has finished, so the stored reference can be used
        // as it is.
        if (stateBits_ != 0) {
            /* Fast path specialization */
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef_ = contextReference_;
            return get(ctxRef_);
        }

        // Compiled code that assumed the uninitialized state is invalidated before the node
        // specializes in the interpreter.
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
            // The lookup runs only when no reference is stored yet, so a second thread waiting on
            // the lock reuses the first thread's result.
            if (contextReference_ == null) {
                contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                this.contextReference = contextReference_;
            }
            ctxRef_ = this.contextReference;
            stateBits_ = this.stateBits = stateBits_ | 0x00000001;
            // get runs after the lock is released. hasLock is cleared so the finally block does
            // not release the lock again.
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

    public static R_NamespaceRegistryNode create() {
        return new R_NamespaceRegistryNodeGen();
    }

    public static R_NamespaceRegistryNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(R_NamespaceRegistryNode.class)
    private static final class Uncached extends R_NamespaceRegistryNode {

        /**
         * Looked up once when the single shared Uncached instance is built, and reused on every
         * call.
         */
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
