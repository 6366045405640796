/*
 * Node for R_GlobalEnvNode that resolves the R language context reference on its first call,
 * caches it under the node lock and marks itself specialized. Every later call hands the cached
 * reference to get, which reads the global environment from the current context. The shared
 * Uncached variant looks up its reference once at construction, cannot be adopted and reports
 * MEGAMORPHIC cost.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_GlobalEnvNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class R_GlobalEnvNodeGen extends R_GlobalEnvNode {

    private static final Uncached UNCACHED = new Uncached();

    // Holds 0 before the first call and 0x1 afterwards. Both the fast-path test and getCost depend
    // on it.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    // Written only inside the locked slow path, and it must be written before stateBits so the
    // fast path never reads null.
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

    private R_GlobalEnvNodeGen() {
    }

    @Override
    public Object executeObject() {
        int stateBits_ = stateBits;
        // A nonzero state guarantees that contextReference was stored before this read.
        if (stateBits_ != 0) {
            /* Fast path specialization */
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef_ = contextReference_;
            return get(ctxRef_);
        }

        // Compiled code that assumed the uninitialized state is thrown away before specialization
        // continues in the interpreter.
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
            // The null check makes the lookup happen at most once, even if two threads reached the
            // slow path together.
            if (contextReference_ == null) {
                contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                this.contextReference = contextReference_;
            }
            ctxRef_ = this.contextReference;
            stateBits_ = this.stateBits = stateBits_ | 0x00000001;
            // Unlocking before get keeps the context read outside the lock. hasLock tells the
            // finally block that the unlock has already happened.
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

    public static R_GlobalEnvNode create() {
        return new R_GlobalEnvNodeGen();
    }

    public static R_GlobalEnvNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(R_GlobalEnvNode.class)
    private static final class Uncached extends R_GlobalEnvNode {

        /**
         * Resolved once per Uncached instance. Because a single shared instance exists, the lookup
         * happens only once.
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
