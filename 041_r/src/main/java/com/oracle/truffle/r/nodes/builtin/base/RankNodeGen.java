/*
 * Runs the rank builtin through its single specialization, which takes a value convertible to an
 * RAbstractVector, an int and a String, plus a ConditionProfile. Bit 0 of state_ marks the
 * specialization active and bits 1 to 7 record the implicit conversions into RAbstractVector seen
 * so far. execute takes the fast path only when the first argument fits a recorded conversion and
 * the other two types match; otherwise it invalidates compiled code, and executeAndSpecialize,
 * under the node's lock, records the conversion, creates the profile and runs rank.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rank.class)
public final class RankNodeGen extends Rank {

    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Profile passed to rank; a new binary profile replaces it each time executeAndSpecialize
     * succeeds.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile isNAProfile_;

    private RankNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
        int state = state_;
        // The cast bits are shifted down by one and passed as the allowed conversions, so a vector
        // arriving by an unrecorded conversion misses and triggers respecialization.
        if ((state & 0b1) != 0 /* is-active rank(RAbstractVector, int, String, ConditionProfile) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, arg0Value);
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof String) {
                    String arg2Value_ = (String) arg2Value;
                    return rank(arg0Value_, arg1Value_, arg2Value_, this.isNAProfile_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        // Holding the lock keeps the profile and state_ updates of different threads from
        // interleaving.
        lock.lock();
        int state = state_;
        try {
            int rAbstractVectorCast0;
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value);
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    if (arg2Value instanceof String) {
                        String arg2Value_ = (String) arg2Value;
                        this.isNAProfile_ = ConditionProfile.createBinaryProfile();
                        // The new cast code is ORed beside earlier codes rather than replacing
                        // them.
                        state |= rAbstractVectorCast0 << 1 /* set-implicit-cast rAbstractVectorCast0 rank(RAbstractVector, int, String, ConditionProfile) */;
                        state_ = state = state | 0b1 /* add-active rank(RAbstractVector, int, String, ConditionProfile) */;
                        // The lock is dropped before rank runs; hasLock tells the finally block it
                        // is already released.
                        lock.unlock();
                        hasLock = false;
                        return rank(arg0Value_, arg1Value_, arg2Value_, this.isNAProfile_);
                    }
                }
            }
            // Thrown when the first argument has no conversion to RAbstractVector, the second is
            // not an Integer or the third is not a String.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Only one form exists, so any active state is monomorphic.
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Rank create() {
        return new RankNodeGen();
    }

}
