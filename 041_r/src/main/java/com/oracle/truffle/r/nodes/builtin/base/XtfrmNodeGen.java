/*
 * Dispatches xtfrm through a single specialization that is set up on first use. The first execute
 * finds bit 0 of stateBits clear and leaves compiled code. executeAndSpecialize then creates the
 * ConditionProfile under the node lock and sets the bit. Every later call passes that same profile
 * straight to xtfrm.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Xtfrm.class)
public final class XtfrmNodeGen extends Xtfrm {

    // bit 0: the single specialization is active
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    @CompilerDirectives.CompilationFinal private ConditionProfile createProfile;

    private XtfrmNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object x) {
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b1) != 0) {
            return xtfrm(frameValue, x, this.createProfile);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, x);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object xValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits_ = stateBits;
            // The profile is written before the volatile stateBits write, so a thread that sees
            // bit 0 set also sees the profile assigned.
            this.createProfile = ConditionProfile.createBinaryProfile();
                stateBits_ = (stateBits_ & 0xfffffffe) | 0b1;
                this.stateBits = stateBits_;
                // The lock is released before xtfrm runs so the computation does not hold it;
                // clearing hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
            return xtfrm(frameValue, xValue, this.createProfile);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports uninitialized until the first call has set bit 0, and monomorphic after that, since
     * there is only one specialization.
     */
    public NodeCost getCost() {
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Xtfrm create() {
        return new XtfrmNodeGen();
    }
}
