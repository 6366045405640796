/*
 * Runs the Contributors builtin through a single specialization that needs the R language context
 * reference. The first execution falls into executeAndSpecialize, which takes the node lock, looks
 * up that reference, caches it in a field and sets state bit 0. Later executions see the bit and
 * pass the cached reference straight to contributors. The reference is stored before state_ is
 * written, so a caller that sees the bit also sees the reference.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Contributors.class)
public final class ContributorsNodeGen extends Contributors {

    /**
     * Zero until the first execution; after that bit 0 stays set, since no path clears it.
     */
    @CompilationFinal private volatile int state_;
    @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

    private ContributorsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = state_;
        if (state != 0 /* is-active contributors(TruffleRLanguage) */) {
            ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
            return contributors(ctxRef__);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }
    }

    private Object executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            ContextReference<RContext> truffleRLanguageContextReference__ = null;
            truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
            // The reference is looked up only once; a thread that gets the lock after another has
            // specialized the node finds the field already filled.
            if (truffleRLanguageContextReference__ == null) {
                truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
            }
            ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
            state_ = state = state | 0b1 /* add-active contributors(TruffleRLanguage) */;
            // The lock is released before contributors runs, and hasLock is cleared so the finally
            // block does not unlock a second time.
            lock.unlock();
            hasLock = false;
            return contributors(ctxRef__);
        } finally {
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
        } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Contributors create() {
        return new ContributorsNodeGen();
    }

}
