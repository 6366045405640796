/*
 * Runs the Rt sampler by passing its arguments and an RChisq child node, created lazily, to
 * Rt.exec. The first execute call finds state_ at zero and leaves compiled code. Under the node
 * lock it inserts the child, sets the state bit and samples; later calls go straight to Rt.exec
 * with that child. The uncached singleton instead passes RChisq's uncached node on each call and
 * keeps no child.
 */
package com.oracle.truffle.r.runtime.nmath.distr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rt.class)
@SuppressWarnings("javadoc")
public final class RtNodeGen extends Rt {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 is set once rchisq_ has been inserted; zero means no call has specialized the node
     * yet, which getCost reports as UNINITIALIZED.
     */
    private @CompilerDirectives.CompilationFinal volatile int state_;
    private @Node.Child Chisq.RChisq rchisq_;

    private RtNodeGen() {
    }

    @Override
    public double execute(double arg0Value, RandomFunctions.RandomNumberProvider arg1Value) {
        int state = state_;
        if (state != 0 /* is-active rchisq(double, RandomNumberProvider, Chisq.RChisq) */) {
            return Rt.exec(arg0Value, arg1Value, this.rchisq_);
        } else {
            // Invalidates compiled code that assumed the uninitialized state, so specialization
            // happens in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }
    }

    private double executeAndSpecialize(double arg0Value, RandomFunctions.RandomNumberProvider arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            // The child is inserted before the volatile write of state_, so a thread that reads a
            // nonzero state also sees rchisq_ set.
            rchisq_ = super.insert(Chisq.RChisq.create());
            state_ = state = state | 0b1 /* add-active rchisq(double, RandomNumberProvider, Chisq.RChisq) */;

            // The lock is dropped before sampling so exec runs unlocked; clearing hasLock stops
            // the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return Rt.exec(arg0Value, arg1Value, this.rchisq_);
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
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Rt create() {
        return new RtNodeGen();
    }

    public static Rt getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(Rt.class)
    private static final class Uncached extends Rt {

        @Override
        @CompilerDirectives.TruffleBoundary
        public double execute(double arg0Value, RandomFunctions.RandomNumberProvider arg1Value) {
            return Rt.exec(arg0Value, arg1Value, Chisq.RChisq.getUncached());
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
