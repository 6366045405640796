/*
 * Evaluates a bitwise-or node with an int case, a long case and a fallback, choosing among them by
 * the runtime types of the two child results. The int case needs both operands to be Integer. The
 * long case accepts any value RubyTypesGen can implicitly widen to long and stores, per operand, a
 * code for the conversion used. execute reuses those codes so the compiled path repeats the same
 * conversion. State handling matches the and-node: executeAndSpecialize adds bits, and invalid
 * assumptions clear a case's bit and respecialize.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.RubyLanguage;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.RubyCallNodeParameters;

@GeneratedBy(InlinedBitOrNode.class)
public final class InlinedBitOrNodeGen extends InlinedBitOrNode {

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Bit 0b1 is int, 0b10 long and 0b100 fallback. Bits 3-4 hold the left operand's implicit-long
     * code and bits 5-6 the right's.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private InlinedBitOrNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        int state_0 = state_0_;
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // Only the low three bits mark active cases. removeLongBitOr_ leaves the code bits behind,
        // so a state such as 0b1000 is nonzero yet has nothing active and must go to
        // executeAndSpecialize.
        if ((state_0 & 0b111) != 0) {
            if ((state_0 & 0b1) != 0  /* is-active int */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntBitOr_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return intBitOr(leftNodeValue__, rightNodeValue__);
                }
            }
            // The code is pulled out by mask and shift. For state 0b0101010 the left code is
            // (0b01000 >>> 3) = 1 and the right code is (0b0100000 >>> 5) = 1, and only
            // conversions named by the code are tried.
            if ((state_0 & 0b10) != 0  /* is-active long */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, leftNodeValue_)) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, leftNodeValue_);
                // The right operand is checked against its own code, independent of the left one.
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, rightNodeValue_)) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongBitOr_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return longBitOr(leftNodeValue__, rightNodeValue__);
                }
            }
            if ((state_0 & 0b100) != 0  /* is-active fallback */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                Assumption[] intBitOr_assumption0 = assumptions;
                if (Assumption.isValidAssumption(intBitOr_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active int */;
                    return intBitOr(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        int longCast0;
        // A nonzero return is the conversion code for this value; zero means no implicit long
        // conversion applies and the long case is skipped.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue_ = (long) RubyTypesGen.asImplicitLong(longCast0, leftNodeValue);
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_ = (long) RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                Assumption[] longBitOr_assumption0 = assumptions;
                if (Assumption.isValidAssumption(longBitOr_assumption0)) {
                    // The codes are ORed in. A later specialization with another conversion
                    // therefore adds bits next to the earlier ones, so both conversions stay
                    // accepted.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 3) /* add-active long:implicit-long */ | (longCast1 << 5) /* add-active long:implicit-long */ | 0b10 /* add-active long */;
                    return longBitOr(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        // Reached for any other operand types, or for matching types whose assumptions are
        // invalid.
        this.state_0_ = state_0 = state_0 | 0b100 /* add-active fallback */;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    void removeIntBitOr_() {
        this.state_0_ = this.state_0_ & 0xfffffffe /* remove-active int */;
    }

    /**
     * Clears bit 0b10 only; the conversion codes in bits 3-6 stay set and are reused if the long
     * case is enabled again.
     */
    void removeLongBitOr_() {
        this.state_0_ = this.state_0_ & 0xfffffffd /* remove-active long */;
    }

    @NeverDefault
    public static InlinedBitOrNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedBitOrNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
