/*
 * Implements R's min over an argument list and a boolean flag. A single non-ALTREP argument takes
 * minLengthOne, and a single ALTREP argument with a registered min method takes
 * minLengthOneAltrep. Everything else takes min through a Combine node. execute re-evaluates the
 * guards of the active specializations on each call. executeAndSpecialize selects one under the
 * lock, and choosing the generic one disables both length-one variants for good.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Min.class)
public final class MinNodeGen extends Min {

    /**
     * Bits 0 to 2 flag minLengthOne, minLengthOneAltrep and min. No cast bits are stored, because
     * the arguments are only checked with instanceof.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bits 0 and 1 exclude the two length-one specializations once min has been chosen.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Created only when the ALTREP specialization is first selected.
     */
    @Child private AltrepRFFI.MinNode minLengthOneAltrep_minNode_;
    /**
     * Created only when the generic specialization is first selected.
     */
    @Child private Combine min_combine_;

    private MinNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = state_;
        if (state != 0 /* is-active */ && arg0Value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                // The guards are checked again on every call. An active bit alone does not route a
                // call, because a list of a different length or kind can reach the same node.
                if ((state & 0b0001) != 0  /* is-active minLengthOne(RArgsValuesAndNames, boolean) */ && arg0Value_.getLength() == 1 &&
                                !(AltrepUtilities.isAltrep(arg0Value_.getArgument(0)))) {
                    return minLengthOne(arg0Value_, arg1Value_);
                }
                if ((state & 0b0010) != 0  /* is-active minLengthOneAltrep(RArgsValuesAndNames, boolean, MinNode) */ && arg0Value_.getLength() == 1 &&
                                (AltrepUtilities.isAltrep(arg0Value_.getArgument(0))) &&
                                (AltrepUtilities.hasMinMethodRegistered(arg0Value_.getArgument(0)))) {
                    // Uses the child node stored when this specialization was first selected.
                    return minLengthOneAltrep(arg0Value_, arg1Value_, minLengthOneAltrep_minNode_);
                }
                // min has no guard, so once it is active it catches every call whose two arguments
                // pass the type checks above.
                if ((state & 0b0100) != 0  /* is-active min(RArgsValuesAndNames, boolean, Combine) */ ) {
                    return min(arg0Value_, arg1Value_, min_combine_);
                }
            }
        }
        // A miss means the state must change, so compiled code built on the current state is
        // discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Tries the specializations in the same order as execute. The first one whose guard holds
     * becomes active, and the lock is released before it runs.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (arg0Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if ((exclude & 0b001) == 0 /* is-not-exclude minLengthOne(RArgsValuesAndNames, boolean) */ && arg0Value_.getLength() == 1 &&
                                    !(AltrepUtilities.isAltrep(arg0Value_.getArgument(0)))) {
                        state_ = state = state | 0b0001;
                        lock.unlock();
                        hasLock = false;
                        return minLengthOne(arg0Value_, arg1Value_);
                    }
                    // Both ALTREP checks must pass. A single ALTREP argument without a registered
                    // min method falls through to the generic min.
                    if ((exclude & 0b010) == 0 /* is-not-exclude minLengthOneAltrep(RArgsValuesAndNames, boolean, MinNode) */ && arg0Value_.getLength() == 1 &&
                                    (AltrepUtilities.isAltrep(arg0Value_.getArgument(0))) &&
                                    (AltrepUtilities.hasMinMethodRegistered(arg0Value_.getArgument(0)))) {
                        minLengthOneAltrep_minNode_ = (AltrepRFFI.MinNode) super.insert((AltrepRFFIFactory.MinNodeGen.create()));
                        state_ = state = state | 0b0010;
                        lock.unlock();
                        hasLock = false;
                        return minLengthOneAltrep(arg0Value_, arg1Value_, minLengthOneAltrep_minNode_);
                    }
                    min_combine_ = super.insert((Combine.create()));
                    // Both length-one variants are excluded and their bits cleared. For example,
                    // after a call with two arguments sets min, a later single-argument call also
                    // goes through Combine.
                    exclude_ = exclude = exclude | 0b011;
                    state = (state & 0xfffffffc) /* remove minLengthOne(RArgsValuesAndNames, boolean), minLengthOneAltrep(RArgsValuesAndNames, boolean, MinNode) */;
                    state_ = state = state | 0b0100;
                    lock.unlock();
                    hasLock = false;
                    return min(arg0Value_, arg1Value_, min_combine_);
                }
            }
            // Reached only when the first argument is not an RArgsValuesAndNames or the second is
            // not a Boolean, since min is unconditional otherwise.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Min create() {
        return new MinNodeGen();
    }
}
