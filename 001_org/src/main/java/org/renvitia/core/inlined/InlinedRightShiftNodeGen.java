/*
 * Evaluates a left and a right operand and dispatches a right shift: with an Integer right value,
 * an Integer left goes to intRightShift and a left accepted as an implicit long goes to
 * longRightShift, each only while the inherited assumptions hold; any other pair goes to fallback.
 * Bits 0 to 2 of state mark the int, long and fallback paths, and bits 3 and 4 keep the
 * implicit-long conversion code chosen for the left operand. execute tries the active paths and
 * passes misses to executeAndSpecialize, which picks a path, sets its bits and runs it.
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

@GeneratedBy(InlinedRightShiftNode.class)
public final class InlinedRightShiftNodeGen extends InlinedRightShiftNode {

    @Child private RubyNode leftNode;
    @Child private RubyNode rightNode;
    /**
     * The implicit-long code in bits 3 and 4 is read back as (state & 0b11000) >>> 3.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private InlinedRightShiftNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode = leftNode;
        this.rightNode = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return leftNode;
    }

    @Override
    protected RubyNode getRightNode() {
        return rightNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // Both operands are evaluated once, left before right, and those values go to
        // executeAndSpecialize so neither is evaluated again.
        Object leftNodeValue_ = leftNode.execute(frameValue);
        Object rightNodeValue_ = rightNode.execute(frameValue);
        if ((state & 0b111) != 0 /* is-active */) {
            // Both shift paths need an Integer shift amount; with any other right value only
            // fallback can apply.
            if (((state & 0b11)) != 0 && rightNodeValue_ instanceof Integer) {
                int temp_rightInt__ = (int) rightNodeValue_;
                if ((state & 0b1) != 0 /* is-active intRightShift(int, int) */ && leftNodeValue_ instanceof Integer) {
                    int temp_leftInt__ = (int) leftNodeValue_;
                    if (!Assumption.isValidAssumption(assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntRightShift();
                        // With the assumptions invalid, executeAndSpecialize cannot enable either
                        // shift and settles on fallback.
                        return executeAndSpecialize(frameValue, temp_leftInt__, temp_rightInt__);
                    }
                    return intRightShift(temp_leftInt__, temp_rightInt__);
                }
                // A left value not covered by the recorded conversion code fails isImplicitLong
                // and reaches executeAndSpecialize, which ORs in its code.
                if ((state & 0b10) != 0 /* is-active longRightShift(long, int) */ && (RubyTypesGen.isImplicitLong((state & 0b11000) >>> 3, leftNodeValue_))) {
                    long temp_leftLong__ = RubyTypesGen.asImplicitLong((state & 0b11000) >>> 3, leftNodeValue_);
                    if (!Assumption.isValidAssumption(assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongRightShift();
                        return executeAndSpecialize(frameValue, temp_leftLong__, temp_rightInt__);
                    }
                    return longRightShift(temp_leftLong__, temp_rightInt__);
                }
            }
            if ((state & 0b100) != 0 /* is-active fallback */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue_, Object rightNodeValue_) {
        int state = this.state;
        int typeUnion_state0_;
        {
            // Trace: left 8 and right 2, both Integer, set bit 0 and call intRightShift(8, 2); the
            // Integer test comes first, so an Integer left never takes the long path while the
            // assumptions hold.
            if (rightNodeValue_ instanceof Integer) {
                int temp_rightInt__ = (int) rightNodeValue_;
                if ((leftNodeValue_ instanceof Integer)) {
                    int temp_leftInt__ = (int) leftNodeValue_;
                    if (Assumption.isValidAssumption(assumptions)) {
                        this.state = state = state | 0b1 /* add-active intRightShift(int, int) */;
                        return intRightShift(temp_leftInt__, temp_rightInt__);
                    }
                }
                if ((typeUnion_state0_ = RubyTypesGen.specializeImplicitLong(leftNodeValue_)) != 0) {
                    long temp_leftLong__ = RubyTypesGen.asImplicitLong(typeUnion_state0_, leftNodeValue_);
                    if (Assumption.isValidAssumption(assumptions)) {
                        // The non-zero code from specializeImplicitLong is kept beside bit 1 so
                        // execute converts later left values the same way.
                        this.state = state = state | (typeUnion_state0_) << 3 /* add-implicit-active implicitLong */;
                        this.state = state = state | 0b10 /* add-active longRightShift(long, int) */;
                        return longRightShift(temp_leftLong__, temp_rightInt__);
                    }
                }
            }
        }
        {
            // Fallback is added but never cleared, so execute keeps sending unmatched pairs to it
            // without respecializing.
            this.state = state = state | 0b100 /* add-active fallback */;
            return fallback(frameValue, leftNodeValue_, rightNodeValue_);
        }
    }

    /**
     * The mask clears bit 0 only, keeping the long, fallback and implicit-type bits.
     */
    void removeIntRightShift() {
        /* Make this specialization inactive within this AST. */
        state &= 0xfffffffe /* remove-active intRightShift(int, int) */;
    }

    /**
     * Clears bit 1 only; the implicit-long code in bits 3 and 4 stays in place.
     */
    void removeLongRightShift() {
        /* Make this specialization inactive within this AST. */
        state &= 0xfffffffd /* remove-active longRightShift(long, int) */;
    }

    /**
     * Both operand nodes are called on every execute, so neither may be null.
     */
    @NeverDefault
    public static InlinedRightShiftNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedRightShiftNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
