/*
 * Node that maps an integer position to an environment, with one case for positions where
 * isMinusOne holds and one for all other ints. The minus-one case uses the current frame and a
 * GetCallerFrameNode; the other case only needs the int. state_ has bit 0 for the minus-one case
 * and bit 1 for the other. New cases are added under the node lock in executeAndSpecialize.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.GetCallerFrameNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PosToEnv.class)
public final class PosToEnvNodeGen extends PosToEnv {

    /**
     * It is volatile because it is written under the lock but read without it in execute.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Stays null until the minus-one case is first selected.
     */
    @Child private GetCallerFrameNode posToEnvMinusOne_callerFrameNode_;

    private PosToEnvNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                // The guards are evaluated on every call, so with both bits set an int is routed
                // by its value each time.
                if ((state & 0b1) != 0 /* is-state_0 doPosToEnvMinusOne(VirtualFrame, int, GetCallerFrameNode) */ && PosToEnv.isMinusOne(arg0Value_)) {
                    return doPosToEnvMinusOne(frameValue, arg0Value_, posToEnvMinusOne_callerFrameNode_);
                }
                if ((state & 0b10) != 0 /* is-state_0 doPosToEnv(int) */ && !PosToEnv.isMinusOne(arg0Value_)) {
                    return doPosToEnv(arg0Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (PosToEnv.isMinusOne(arg0Value_)) {
                    // The child is inserted before bit 0 is set, so execute never sees the bit
                    // with a null node.
                    posToEnvMinusOne_callerFrameNode_ = super.insert(GetCallerFrameNode.create());
                    state_ = state = state | 0b1 /* add-state_0 doPosToEnvMinusOne(VirtualFrame, int, GetCallerFrameNode) */;
                    // The lock is released before the call, so the body runs without holding it.
                    lock.unlock();
                    hasLock = false;
                    return doPosToEnvMinusOne(frameValue, arg0Value_, posToEnvMinusOne_callerFrameNode_);
                }
                // This is the complement of the earlier test, so every Integer is handled by one
                // of the two cases; only non-Integer values reach the throw.
                if (!PosToEnv.isMinusOne(arg0Value_)) {
                    state_ = state = state | 0b10 /* add-state_0 doPosToEnv(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doPosToEnv(arg0Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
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
    /* 0: UNINITIALIZED */
            return NodeCost.UNINITIALIZED;
        } else {
            // Exactly one bit set means one active case, which is monomorphic; 0b11 is
            // polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static PosToEnv create() {
        return new PosToEnvNodeGen();
    }

}
