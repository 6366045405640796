/*
 * Calls useDebugMakevars with a Boolean argument and a reference to the R language context. The
 * first call goes through executeAndSpecialize, which takes the node lock, fetches the context
 * reference once, caches it and then sets the state bit. Later calls in execute read both fields
 * without locking. A non-Boolean argument raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RNull;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FastRUseDebugMakevars.class)
public final class FastRUseDebugMakevarsNodeGen extends FastRUseDebugMakevars {

    /**
     * Volatile because executeAndSpecialize writes it under the lock, while execute reads it
     * without the lock.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Stored before state_0_ becomes nonzero, so execute finds it non-null whenever the bit is
     * set.
     */
    @CompilationFinal private ContextReference<RContext> cachedContextReference_;

    private FastRUseDebugMakevarsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object enable) {
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active init(M) */ && enable instanceof Boolean) {
            boolean enablej0 = (boolean) enable;
            ContextReference<RContext> ctxRef = cachedContextReference_;
            return useDebugMakevars(enablej0, ctxRef);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(enable);
    }

    private RNull executeAndSpecialize(Object enable) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            if (enable instanceof Boolean) {
                boolean enablej0 = (boolean) enable;
                ContextReference<RContext> ctxRef = this.cachedContextReference_;
                // Only the first specializing call looks the reference up; any later pass through
                // here reuses the cached value.
                if (ctxRef == null) {
                    this.cachedContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                }
                // Set after the reference is stored, so a reader that sees the bit through the
                // volatile field also sees the reference.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active init(M0) */;
                // Unlocking before the call keeps useDebugMakevars outside the lock; clearing
                // hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return useDebugMakevars(enablej0, ctxRef);
            }
            // The lock is still held on this path and is released by the finally block.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, enable);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0b0 /* is-active init() */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static FastRUseDebugMakevars create() {
        return new FastRUseDebugMakevarsNodeGen();
    }

}
