/*
 * Evaluates two operands and shifts left: intLeftShift when both are Integer, longLeftShift when
 * the right is Integer and the left converts to long through RubyTypesGen implicit casts, and
 * fallback for anything else. Both shift paths also need the inherited assumptions to be valid.
 * state_ keeps the active paths in bits 0b1 (int), 0b10 (long) and 0b100 (fallback), and keeps the
 * implicit-cast code for the long path in bits 3–4. execute matches the values against these bits;
 * a miss or an invalid assumption transfers to the interpreter and runs executeAndSpecialize to
 * add bits.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.RubyLanguage;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.RubyCallNodeParameters;

@GeneratedBy(InlinedLeftShiftNode.class)
public final class InlinedLeftShiftNodeGen extends InlinedLeftShiftNode {

    @Child private RubyNode leftNode_;
    @Child private RubyNode rightNode_;

    @CompilerDirectives.CompilationFinal private int state_;

    private InlinedLeftShiftNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return leftNode_;
    }

    @Override
    protected RubyNode getRightNode() {
        return rightNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state_;
        Object leftValue_ = this.leftNode_.execute(frameValue);
        Object rightValue_ = this.rightNode_.execute(frameValue);
        // Mask 0b111 tests only the three path bits, so cast bits on their own do not count as
        // active.
        if ((state_ & 0b111) != 0 /* is-active */) {
            if ((state_ & 0b11) != 0 /* is-active intLeftShift(int, int) || longLeftShift(long, int) */ && rightValue_ instanceof Integer) {
                int rightInt_ = (int) rightValue_;
                // The int path is tried first, so when both shift paths are active an Integer left
                // still goes to intLeftShift.
                if ((state_ & 0b1) != 0 /* is-active intLeftShift(int, int) */ && leftValue_ instanceof Integer) {
                    int leftInt_ = (int) leftValue_;
                    if ((!Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntLeftShift();
                        // With the int bit removed and the assumptions still invalid,
                        // executeAndSpecialize can pick neither shift path, so these values end in
                        // fallback.
                        return executeAndSpecialize(frameValue, leftInt_, rightInt_);
                    } else {
                        return intLeftShift(leftInt_, rightInt_);
                    }
                }
                // The cast code in bits 3–4 is shifted down and passed to isImplicitLong, so only
                // left types of the recorded kinds pass; a new kind reaches executeAndSpecialize,
                // where the OR adds its code to those bits.
                if ((state_ & 0b10) != 0 /* is-active longLeftShift(long, int) */ && RubyTypesGen.isImplicitLong((state_ & 0b11000) >>> 3, leftValue_)) {
                    long leftLong_ = RubyTypesGen.asImplicitLong((state_ & 0b11000) >>> 3, leftValue_);
                    if ((!Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongLeftShift();
                        return executeAndSpecialize(frameValue, leftLong_, rightInt_);
                    } else {
                        return longLeftShift(leftLong_, rightInt_);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                return fallback(frameValue, leftValue_, rightValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftValue_, rightValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
        int state_ = this.state_;
        if (rightValue instanceof Integer) {
            int rightInt = (int) rightValue;
            // For 1 << 3 both values are Integer, so with valid assumptions bit 0b1 is set and
            // intLeftShift runs at once.
            if (leftValue instanceof Integer) {
                int leftInt = (int) leftValue;
                if (Assumption.isValidAssumption(this.assumptions)) {
                    state_ = state_ | 0b1 /* add-active intLeftShift(int, int) */;
                    this.state_ = state_;
                    return intLeftShift(leftInt, rightInt);
                }
            }
            {
                int leftShiftLongLeftShift0_leftLong_cast0_ = 0;
                // A code of 0 means the left cannot become a long; a non-zero code guards this
                // branch and is stored shifted into bits 3–4.
                if (((leftShiftLongLeftShift0_leftLong_cast0_ = RubyTypesGen.specializeImplicitLong(leftValue))) != 0) {
                    long leftLong__ = RubyTypesGen.asImplicitLong(leftShiftLongLeftShift0_leftLong_cast0_, leftValue);
                    if (Assumption.isValidAssumption(this.assumptions)) {
                        state_ = state_ | (leftShiftLongLeftShift0_leftLong_cast0_ << 3) /* implicitcast longLeftShiftleftLong */;
                        state_ = state_ | 0b10 /* add-active longLeftShift(long, int) */;
                        this.state_ = state_;
                        return longLeftShift(leftLong__, rightInt);
                    }
                }
            }
        }
        // Reached for a right operand that is not an Integer, a left that is neither int nor
        // long-convertible, or invalid assumptions.
        if ((state_ & 0b100) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
            return fallback(frameValue, leftValue, rightValue);
        } else {
            state_ = state_ | 0b100 /* add-active fallback(VirtualFrame, Object, Object) */;
            this.state_ = state_;
            return fallback(frameValue, leftValue, rightValue);
        }
    }

    /**
     * Each remove clears one path bit (0xfffffffe for int, 0xfffffffd for long) and leaves the
     * cast bits and the fallback bit in place.
     */
    void removeIntLeftShift() {
        this.state_ = this.state_ & 0xfffffffe /* remove-active intLeftShift(int, int) */;
    }

    void removeLongLeftShift() {
        this.state_ = this.state_ & 0xfffffffd /* remove-active longLeftShift(long, int) */;
    }

    @NeverDefault
    public static InlinedLeftShiftNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedLeftShiftNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
