/*
 * Evaluates a bitwise-and node: both child nodes are evaluated, then the result comes from the
 * first active type case matching the operands' runtime classes (int/int, int/long, long/int or
 * long/long), otherwise from the inherited fallback. The bit flags in state_0_ record which cases
 * are active. execute only tries cases already enabled, while executeAndSpecialize enables a new
 * case the first time it meets an operand combination. Each typed case also depends on the
 * inherited assumptions array; when that becomes invalid, a remove method clears the case's bit
 * and specialization runs again. Instances are built through create.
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
import org.renvitia.language.dispatch.RubyCallNodeParameters;

@GeneratedBy(InlinedBitAndNode.class)
public final class InlinedBitAndNodeGen extends InlinedBitAndNode {

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Bit 0b1 is int&int, 0b10 int&long, 0b100 long&int, 0b1000 long&long and 0b10000 fallback.
     * Zero means nothing is enabled yet, so the first execute goes straight to
     * executeAndSpecialize. Compiled code treats the field as constant, so every write follows a
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private InlinedBitAndNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // Read once into a local so every test in this call sees the same snapshot of the flags.
        int state_0 = state_0_;
        // Both children run, left then right, before any type test, so their side effects happen
        // even when the fallback ends up handling the values.
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        if (state_0 != 0) {
            // Groups the int-left cases: with state 0b10, left Integer 3 and right Long 5L, the
            // 0b1 test fails and intLongBitAnd(3, 5L) returns 1.
            if ((state_0 & 0b11) != 0  /* is-active int && int || int && long */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if ((state_0 & 0b1) != 0  /* is-active int && int */ && rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // The bit is cleared before respecializing. executeAndSpecialize checks the
                    // same assumptions, so while they stay invalid an int pair lands in the
                    // fallback instead.
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntBitAnd_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return intBitAnd(leftNodeValue__, rightNodeValue__);
                } else if ((state_0 & 0b10) != 0  /* is-active int && long */ && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntLongBitAnd_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return intLongBitAnd(leftNodeValue__, rightNodeValue__);
                }
            }
            if ((state_0 & 0b1100) != 0  /* is-active long && int || long && long */ && leftNodeValue_ instanceof Long) {
                long leftNodeValue__ = (long) leftNodeValue_;
                if ((state_0 & 0b100) != 0  /* is-active long && int */ && rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongIntBitAnd_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return longIntBitAnd(leftNodeValue__, rightNodeValue__);
                } else if ((state_0 & 0b1000) != 0  /* is-active long && long */ && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongBitAnd_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return longBitAnd(leftNodeValue__, rightNodeValue__);
                }
            }
            // Reached only when no enabled typed case matched, e.g. state 0b10001 with a Double on
            // the left. Typed bits and the fallback bit can be set together.
            if ((state_0 & 0b10000) != 0  /* is-active fallback */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Reached when state is zero or the operand types fit no enabled case. The state is about
        // to change, so compiled code is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tries the cases in a fixed order; the first type match with valid assumptions ORs in its bit
     * and returns the computed value. Bits are only added here, so earlier cases stay enabled. If
     * the assumptions are invalid, every typed case is skipped and the fallback is enabled.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                Assumption[] intBitAnd_assumption0 = assumptions;
                if (Assumption.isValidAssumption(intBitAnd_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active int && int */;
                    return intBitAnd(leftNodeValue_, rightNodeValue_);
                }
            }
            if (rightNodeValue instanceof Long) {
                long rightNodeValue_ = (long) rightNodeValue;
                Assumption[] intLongBitAnd_assumption0 = assumptions;
                if (Assumption.isValidAssumption(intLongBitAnd_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active int && long */;
                    return intLongBitAnd(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        if (leftNodeValue instanceof Long) {
            long leftNodeValue_ = (long) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                Assumption[] longIntBitAnd_assumption0 = assumptions;
                if (Assumption.isValidAssumption(longIntBitAnd_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active long && int */;
                    return longIntBitAnd(leftNodeValue_, rightNodeValue_);
                }
            }
            if (rightNodeValue instanceof Long) {
                long rightNodeValue_ = (long) rightNodeValue;
                Assumption[] longBitAnd_assumption0 = assumptions;
                if (Assumption.isValidAssumption(longBitAnd_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active long && long */;
                    return longBitAnd(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        // No remove method exists for this bit, so once set, the fallback stays enabled for this
        // node.
        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active fallback */;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Each remove method ANDs with a mask that has every bit set except one case's bit: 0xfffffffe
     * clears 0b1, turning e.g. 0b1011 into 0b1010 and leaving the other cases enabled.
     */
    void removeIntBitAnd_() {
        this.state_0_ = this.state_0_ & 0xfffffffe /* remove-active int && int */;
    }

    void removeIntLongBitAnd_() {
        this.state_0_ = this.state_0_ & 0xfffffffd /* remove-active int && long */;
    }

    void removeLongIntBitAnd_() {
        this.state_0_ = this.state_0_ & 0xfffffffb /* remove-active long && int */;
    }

    void removeLongBitAnd_() {
        this.state_0_ = this.state_0_ & 0xfffffff7 /* remove-active long && long */;
    }

    /**
     * NeverDefault marks the returned node as never null for DSL users that cache it.
     */
    @NeverDefault
    public static InlinedBitAndNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedBitAndNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
