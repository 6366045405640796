/*
 * Routes a single argument to setToolchain, accepting only a String. The first call takes the slow
 * path under the node lock, caches an RContext reference looked up from TruffleRLanguage and sets
 * state_. Later String calls go straight from execute to setToolchain with the cached reference. A
 * non-String argument throws UnsupportedSpecializationException and leaves state_ unchanged.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RNull;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FastRSetToolchain.class)
public final class FastRSetToolchainNodeGen extends FastRSetToolchain {

    /**
     * Zero until the first successful specialization, then 1. It is volatile, so a thread that
     * reads 1 also sees the contextReference_ written before it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;

    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;

    private FastRSetToolchainNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value) {
        int state = state_;
        if (state != 0 && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            TruffleLanguage.ContextReference<RContext> contextReferenceValue_ = this.contextReference_;
            return setToolchain(arg0Value_, contextReferenceValue_);
        }
        // Any miss, including the very first call, drops to the interpreter and invalidates
        // compiled code before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private RNull executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int s = state_;
            TruffleLanguage.ContextReference<RContext> contextReferenceValue_ = null;
            if (!(arg0Value instanceof String)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
            }
            String arg0Value_ = (String) arg0Value;
            contextReferenceValue_ = this.contextReference_;
            // The reference is looked up only once. Later slow-path calls reuse the cached one.
            if (contextReferenceValue_ == null) {
                this.contextReference_ = contextReferenceValue_ = super.lookupContextReference(TruffleRLanguage.class);
            }
            this.state_ = s | 0b1;
            // The lock is released before setToolchain runs, so the call itself never holds the
            // node lock. Setting hasLock to false stops the finally block from unlocking a second
            // time.
            lock.unlock();
            hasLock = false;
            return setToolchain(arg0Value_, contextReferenceValue_);
        } finally {
            // True here only when an exception escaped before the explicit unlock, for example the
            // non-String case.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static FastRSetToolchain create() {
        return new FastRSetToolchainNodeGen();
    }
}
