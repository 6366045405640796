/*
 * Specializes setwd for a single String argument, passing it along with a cached reference to the
 * R language context. The first call goes through executeAndSpecialize under the node's lock.
 * There it looks up the context reference once, stores it in contextReference, sets the active
 * bit, releases the lock and calls setwd. Later String calls read the cached reference in execute
 * without locking. A non-String argument raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Setwd.class)
public final class SetwdNodeGen extends Setwd {

    /**
     * Volatile because it is written under the lock in executeAndSpecialize and read without the
     * lock in execute; bit 0 is the only bit used.
     */
    @CompilerDirectives.CompilationFinal private volatile int specState;
    /**
     * Filled lazily on the first String call and reused afterwards; specState is set only after
     * this field is assigned, so execute never sees an active bit with a null reference.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

    private SetwdNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = specState;
        if (state != 0 /* is-active setwd(java.lang.String, com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) */ && arg0Value instanceof String) {
            String arg0 = (String) arg0Value;
            TruffleLanguage.ContextReference<RContext> ctxRef__ = this.contextReference;
            TruffleLanguage.ContextReference<RContext> ctxRef = ctxRef__;
            return setwd(arg0, ctxRef);
        }
        // Any call before specialization, or with a non-String argument, deoptimizes here because
        // specState and contextReference are compilation-final.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specState;
        try {
            TruffleLanguage.ContextReference<RContext> ctxRef = null;
            if (arg0Value instanceof String) {
                String arg0 = (String) arg0Value;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = this.contextReference;
                if (ctxRef__ == null) {
                    this.contextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                }
                ctxRef = ctxRef__;
                specState = state | 0b1 /* add-active setwd(java.lang.String, com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext>) */;
                // The lock is released before setwd runs so the directory change happens outside
                // it; clearing hasLock keeps the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return setwd(arg0, ctxRef);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Setwd create() {
        return new SetwdNodeGen();
    }
}
