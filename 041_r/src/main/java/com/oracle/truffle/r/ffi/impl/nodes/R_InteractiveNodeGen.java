/*
 * Node for R_InteractiveNode that caches the R language context reference on its first execution
 * and then calls get, which turns the context's interactive flag into 1 or 0. The slow path runs
 * under the node lock and sets a single state bit. Every later call skips the lock and reuses the
 * stored reference. The Uncached variant resolves its own reference at construction and runs
 * behind a Truffle boundary.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_InteractiveNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class R_InteractiveNodeGen extends R_InteractiveNode {

    private static final Uncached UNCACHED = new Uncached();

    // The first execution changes this from 0 to 0x1. A value of 0 sends calls to the slow path
    // and makes getCost report UNINITIALIZED.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    // Filled lazily by the slow path and reused on every later call, so it is never looked up
    // twice.
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

    private R_InteractiveNodeGen() {
    }

    @Override
    public Object executeObject() {
        int stateBits_ = stateBits;
        // Once the bit is set, the reference is already stored and can be read without locking.
        if (stateBits_ != 0) {
            /* Fast path specialization */
            TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef_ = contextReference_;
            return get(ctxRef_);
        }

        // Compiled code made for the uninitialized node is discarded before the slow path runs in
        // the interpreter.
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
            // A thread that took the lock after another one finds the reference already stored and
            // skips the lookup.
            if (contextReference_ == null) {
                contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                this.contextReference = contextReference_;
            }
            ctxRef_ = this.contextReference;
            stateBits_ = this.stateBits = stateBits_ | 0x00000001;
            // The lock covers only the caching and bit setting. get runs unlocked, and hasLock =
            // false keeps the finally block from unlocking twice.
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

    public static R_InteractiveNode create() {
        return new R_InteractiveNodeGen();
    }

    public static R_InteractiveNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(R_InteractiveNode.class)
    private static final class Uncached extends R_InteractiveNode {

        /**
         * Each Uncached instance looks this up once when it is built, and getUncached always
         * returns the same instance.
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
