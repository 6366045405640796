/*
 * Implements Sample2's dispatch on a double population length and an int size, choosing doLargeX
 * or doSmallX by whether the length exceeds Integer.MAX_VALUE. The first call for each range goes
 * through executeAndSpecialize, which records the chosen case in state_. execute then serves calls
 * in recorded ranges without re-specializing.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.model.RAbstractNumericVector;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(Sample2.class)
public final class Sample2NodeGen extends Sample2 {

    /**
     * Bit 0 marks doLargeX active and bit 1 marks doSmallX active.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private Sample2NodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object vLenValue, Object sizeValue) {
        int state = state_;
        if (state != 0 /* is-active */ && vLenValue instanceof Double) {
            double vLenValue_ = (double) vLenValue;
            if (sizeValue instanceof Integer) {
                int sizeValue_ = (int) sizeValue;
                // For example, a vLen of 3.0e9 exceeds 2147483647 and takes doLargeX, while 1000.0
                // takes doSmallX if bit 1 is set.
                if ((state & 0b1) != 0 /* is-active doLargeX(double, int) */ && vLenValue_ > Integer.MAX_VALUE) {
                    return doLargeX(vLenValue_, sizeValue_);
                }
                if ((state & 0b10) != 0 /* is-active doSmallX(double, int) */ && vLenValue_ <= Integer.MAX_VALUE) {
                    return doSmallX(vLenValue_, sizeValue_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vLenValue, sizeValue);
    }

    /**
     * Neither specialization uses the frame, so it is not passed on.
     */
    private RAbstractNumericVector executeAndSpecialize(Object vLenValue, Object sizeValue) {
        int state = state_;
        if (vLenValue instanceof Double) {
            double vLenValue_ = (double) vLenValue;
            if (sizeValue instanceof Integer) {
                int sizeValue_ = (int) sizeValue;
                if (vLenValue_ > Integer.MAX_VALUE) {
                    state_ = state = state | 0b1 /* add-active doLargeX(double, int) */;
                    return doLargeX(vLenValue_, sizeValue_);
                }
                // A NaN vLen fails both comparisons, so it matches neither case and falls through
                // to the exception.
                if (vLenValue_ <= Integer.MAX_VALUE) {
                    state_ = state = state | 0b10 /* add-active doSmallX(double, int) */;
                    return doSmallX(vLenValue_, sizeValue_);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vLenValue, sizeValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state 0b11 gives 0b11 & 0b10 = 0b10, which is not zero, so both ranges have been
            // seen and the cost is POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */ /* is-single-execute */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Sample2 create() {
        return new Sample2NodeGen();
    }
}
