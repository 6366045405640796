/*
 * Dispatches a call that takes an RBaseObject and an Integer to protect, passing it the R context
 * reference. The cached node starts uninitialized, and its first call goes through
 * executeAndSpecialize. That method takes the node lock, fetches the context reference once, sets
 * the single state bit and then calls protect, while later matching calls take the fast path in
 * executeObject. A shared Uncached instance serves callers outside an AST and looks the reference
 * up when it is constructed.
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

@GeneratedBy(ReprotectNode.class)
public final class ReprotectNodeGen extends ReprotectNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 1 is the only bit used. It is set after contextReference is stored, and because state_
     * is volatile, a fast-path reader that sees the bit set also sees the stored reference.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

    private ReprotectNodeGen() {
    }

    @Override
    public Object executeObject(Object x, Object y) {
        int state = state_;
        if (state != 0 && x instanceof RBaseObject) {
            RBaseObject x_ = (RBaseObject) x;
            if (y instanceof Integer) {
                int y_ = (int) y;
                return protect(x_, y_, contextReference);
            }
        }
        // Reached on the first call or when the arguments are not an RBaseObject and an Integer;
        // invalidating compiled code lets executeAndSpecialize rewrite the state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, y);
    }

    private Object executeAndSpecialize(Object x, Object y) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (x instanceof RBaseObject) {
                RBaseObject x_ = (RBaseObject) x;
                if (y instanceof Integer) {
                    int y_ = (int) y;
                    TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                    if (contextReference_ == null) {
                        // The reference is looked up only once per node and then reused on every
                        // later call.
                        this.contextReference = contextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    state_ = state |= 1;
                    // The lock is released before protect runs, so protect never executes while
                    // holding the node lock; clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return protect(x_, y_, contextReference_);
                }
            }
            // Arguments of any other type are rejected here, with no child nodes to report.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {x, y});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        return state == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
    }

    public static ReprotectNode create() {
        return new ReprotectNodeGen();
    }

    public static ReprotectNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ReprotectNode.class)
    private static final class Uncached extends ReprotectNode {

        private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object x, Object y) {
            if (x instanceof RBaseObject) {
                RBaseObject x_ = (RBaseObject) x;
                if (y instanceof Integer) {
                    int y_ = (int) y;
                    return protect(x_, y_, contextReference);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {x, y});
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
