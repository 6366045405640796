/*
 * Routes slot assignment to one of two assign overloads, chosen by the Boolean third argument; the
 * second argument must be a String name. Bit 0b1 of state_ marks the true case, which also owns a
 * CheckSlotAssignNode child and passes the frame; bit 0b10 marks the false case. The fast path in
 * execute calls an overload only when its bit is set. Anything else goes to executeAndSpecialize,
 * which under the node lock sets the matching bit and makes the call. It throws
 * UnsupportedSpecializationException for a non-String name or a non-Boolean flag.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.builtin.base.UpdateSlot;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FastRSlotAssign.class)
public final class FastRSlotAssignNodeGen extends FastRSlotAssign {

    @CompilerDirectives.CompilationFinal private volatile int state_;

    /**
     * Created and adopted only when a call with a true flag is specialized; it stays null while
     * bit 0b1 is clear.
     */
    @Node.Child private UpdateSlot.CheckSlotAssignNode assign_0_checkNode_;

    private FastRSlotAssignNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        if (state != 0 && arg1Value instanceof String) {
            String name = (String) arg1Value;
            if (arg2Value instanceof Boolean) {
                boolean checkNode_ = (boolean) arg2Value;
                // A set bit alone is not enough, because this call's flag must match it. For
                // example, with only 0b10 set, a true flag falls through to the slow path.
                if ((state & 0b1) != 0 && checkNode_) {
                    return assign(frame, arg0Value, name, checkNode_, arg3Value, assign_0_checkNode_);
                } else if ((state & 0b10) != 0 && !checkNode_) {
                    return assign(arg0Value, name, checkNode_, arg3Value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, arg0Value, arg1Value, arg2Value, arg3Value);
    }

    private Object executeAndSpecialize(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int s = state_;
            if (arg1Value instanceof String) {
                String name = (String) arg1Value;
                if (arg2Value instanceof Boolean) {
                    boolean checkNode_ = (boolean) arg2Value;
                    if (checkNode_) {
                        // insert adopts the child into this node's tree. Each slow-path pass with
                        // a true flag creates a fresh check node.
                        this.assign_0_checkNode_ = super.insert(new UpdateSlot.CheckSlotAssignNode());
                        this.state_ = s | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return assign(frame, arg0Value, name, checkNode_, arg3Value, assign_0_checkNode_);
                    } else if (!checkNode_) {
                        this.state_ = s | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return assign(arg0Value, name, checkNode_, arg3Value);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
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
            // state & (state - 1) clears the lowest set bit, so the result is zero only when
            // exactly one bit is set. 0b10 gives 0b10 & 0b01 = 0, which is MONOMORPHIC; 0b11 gives
            // 0b11 & 0b10 = 0b10, which is POLYMORPHIC.
            if ((state & (state - 1)) == 0) /* is-single-active */ {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static FastRSlotAssign create() {
        return new FastRSlotAssignNodeGen();
    }
}
