/*
 * Runs the single tilde specialization of Tilde, passing the frame, both arguments and two
 * BranchProfile objects. The first call goes through executeAndSpecialize, which under the node
 * lock creates the profiles and sets state_ bit 0. Later calls see the non-zero state and reuse
 * the same profiles directly.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Tilde.class)
public final class TildeNodeGen extends Tilde {

    /**
     * Becomes non-zero only after both profiles are assigned, so a thread that reads this volatile
     * field as non-zero also sees the profiles.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    @CompilerDirectives.CompilationFinal private BranchProfile callNodeAttrsProfile_;
    @CompilerDirectives.CompilationFinal private BranchProfile classDefinedProfile_;

    private TildeNodeGen() {
    }

    @Override
    public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue,
                    java.lang.Object arg0Value,
                    java.lang.Object arg1Value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            return tilde(frameValue, arg0Value, arg1Value, this.callNodeAttrsProfile_, this.classDefinedProfile_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value);
    }

    private com.oracle.truffle.r.runtime.data.RPairList executeAndSpecialize(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arg0Value, java.lang.Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            // The profiles are created before state_ is set, which the fast path relies on, since
            // it reads them without the lock.
            this.callNodeAttrsProfile_ = BranchProfile.create();
            this.classDefinedProfile_ = BranchProfile.create();
            state_ = state = state | 0b1 /* add-active tilde(VirtualFrame, Object, Object, BranchProfile, BranchProfile) */;
            // Unlocked before tilde runs; setting hasLock to false keeps the finally block from
            // unlocking twice.
            lock.unlock();
            hasLock = false;
            return tilde(frameValue, arg0Value, arg1Value, this.callNodeAttrsProfile_, this.classDefinedProfile_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        int state = state_;
        // A zero state means tilde has never run; any other value is the one specialization, hence
        // MONOMORPHIC.
        if (state == 0 /* is-not-active tilde(VirtualFrame, Object, Object, BranchProfile, BranchProfile) */) {
            return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
        } else {
            return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
        }
    }

    public static com.oracle.truffle.r.nodes.builtin.base.infix.Tilde create() {
        return new TildeNodeGen();
    }
}
