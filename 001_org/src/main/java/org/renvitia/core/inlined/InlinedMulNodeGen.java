/*
 * Evaluates a Ruby multiplication by specializing on the operand types seen at run time. After
 * running the left child and then the right child, execute tries each case flagged in state_0_:
 * int, long, double, long-times-double, double-times-long, then fallback. If none applies,
 * executeAndSpecialize runs the same checks in that order, sets the first matching bit and
 * computes the result. Every typed case needs the inherited assumptions to be valid. When they
 * fail, the remove methods clear that case before re-specializing, which then ends in fallback.
 * There is no operand-value guard, so only types and assumptions decide the case.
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

@GeneratedBy(InlinedMulNode.class)
public final class InlinedMulNodeGen extends InlinedMulNode {

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;
    /**
     * Bits 0-5 flag intMul, longMul, floatMul, longDouble, doubleLong and fallback. Bits 6-7 hold
     * the left implicit-long code, shared by longMul and longDouble. Bits 8-9 hold the right code,
     * shared by longMul and doubleLong. The field is compilation-final, so each change here
     * follows transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private InlinedMulNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // The children are evaluated once, left then right, before any case test. Re-specializing
        // reuses these values rather than running the children again.
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // A zero mask means no case has been activated yet; this happens on the first execution.
        if ((state_0 & 0b111111) != 0 /* is-active intMul(int, int) || longMul(long, long) || floatMul(double, double) || longDouble(long, double) || doubleLong(double, long) || fallback(Object, Object) */) {
            // The int case is tested before long, so an Integer pair is handled by intMul whenever
            // that case is active.
            if ((state_0 & 0b1) != 0 /* is-active intMul(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // Invalid assumptions retire the case. Clearing its bit before
                    // executeAndSpecialize keeps it from being activated again.
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntMul_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    } else {
                        return intMul(leftNodeValue__, rightNodeValue__);
                    }
                }
            }
            // The left code in bits 6-7 is shifted down and reused, so the operand must pass the
            // same implicit conversion recorded at activation.
            if ((state_0 & 0b10) != 0 /* is-active longMul(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongMul_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    } else {
                        return longMul(leftNodeValue__, rightNodeValue__);
                    }
                }
            }
            // floatMul and longDouble both need a Double right operand, so that test and cast are
            // done once for both cases.
            if ((state_0 & 0b1100) != 0 /* is-active floatMul(double, double) || longDouble(long, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__ = (double) rightNodeValue_;
                if ((state_0 & 0b100) != 0 /* is-active floatMul(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__1 = (double) leftNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeFloatMul_();
                        return executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__);
                    } else {
                        return floatMul(leftNodeValue__1, rightNodeValue__);
                    }
                }
                // longDouble reads the same left code in bits 6-7 as longMul, so both cases depend
                // on that one recorded conversion.
                if ((state_0 & 0b1000) != 0 /* is-active longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                    long leftNodeValue__2 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongDouble_();
                        return executeAndSpecialize(frameValue, leftNodeValue__2, rightNodeValue__);
                    } else {
                        return longDouble(leftNodeValue__2, rightNodeValue__);
                    }
                }
            }
            // doubleLong pairs a Double left operand with the right code in bits 8-9, mirroring
            // longDouble.
            if ((state_0 & 0b10000) != 0 /* is-active doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__3 = (double) leftNodeValue_;
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDoubleLong_();
                        return executeAndSpecialize(frameValue, leftNodeValue__3, rightNodeValue__1);
                    } else {
                        return doubleLong(leftNodeValue__3, rightNodeValue__1);
                    }
                }
            }
            // Fallback is checked last, so typed cases that are active keep priority over it.
            if ((state_0 & 0b100000) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // No active case accepted the operands. Compiled code that relied on the current state is
        // discarded before the state is extended.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Activates at most one typed case per call, choosing the first whose types and assumptions
     * match. If none matches, fallback is added. Bits are only ORed in, never cleared here.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                Assumption[] intMul_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(intMul_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active intMul(int, int) */;
                    return intMul(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        int longCast0;
        // specializeImplicitLong returns 0 when no conversion applies. Otherwise the returned code
        // performs the conversion and is recorded for execute.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue_ = RubyTypesGen.asImplicitLong(longCast0, leftNodeValue);
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_ = RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                Assumption[] longMul_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(longMul_assumption0)) {
                    // Example: starting from 0, left code 1 and right code 1 give 0b1000000 |
                    // 0b100000000 | 0b10 = 0b101000010.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 6) /* set-implicit-state 0:long:l */ | (longCast1 << 8) /* set-implicit-state 1:long:r */ | 0b10 /* add-active longMul(long, long) */;
                    return longMul(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        // With a Double right operand, floatMul is tried before longDouble, so two Doubles never
        // reach longDouble.
        if (rightNodeValue instanceof Double) {
            double rightNodeValue_3 = (double) rightNodeValue;
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_3 = (double) leftNodeValue;
                Assumption[] floatMul_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(floatMul_assumption0)) {
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active floatMul(double, double) */;
                    return floatMul(leftNodeValue_3, rightNodeValue_3);
                }
            }
            int longCast01;
            if ((longCast01 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                long leftNodeValue_4 = RubyTypesGen.asImplicitLong(longCast01, leftNodeValue);
                Assumption[] longDouble_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(longDouble_assumption0)) {
                    // Only the left code is recorded, and it is ORed into bits 6-7 that longMul
                    // may already have set.
                    this.state_0_ = state_0 = state_0 | (longCast01 << 6) /* set-implicit-state 0:long:l */ | 0b1000 /* add-active longDouble(long, double) */;
                    return longDouble(leftNodeValue_4, rightNodeValue_3);
                }
            }
        }
        // Reached when the right operand is not a Double, or when neither double-right case
        // matched.
        if (leftNodeValue instanceof Double) {
            double leftNodeValue_5 = (double) leftNodeValue;
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_4 = RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                Assumption[] doubleLong_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(doubleLong_assumption0)) {
                    this.state_0_ = state_0 = state_0 | (longCast1 << 8) /* set-implicit-state 1:long:r */ | 0b10000 /* add-active doubleLong(double, long) */;
                    return doubleLong(leftNodeValue_5, rightNodeValue_4);
                }
            }
        }
        // Taken for any other operand types, or when the assumptions are no longer valid.
        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active fallback(Object, Object) */;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Clears only bit 0; the stored implicit-long codes stay in place.
     */
    void removeIntMul_() {
        this.state_0_ = state_0_ & 0xfffffffe /* remove-active intMul(int, int) */;
    }

    void removeLongMul_() {
        this.state_0_ = state_0_ & 0xfffffffd /* remove-active longMul(long, long) */;
    }

    void removeFloatMul_() {
        this.state_0_ = state_0_ & 0xfffffffb /* remove-active floatMul(double, double) */;
    }

    void removeLongDouble_() {
        this.state_0_ = state_0_ & 0xfffffff7 /* remove-active longDouble(long, double) */;
    }

    void removeDoubleLong_() {
        this.state_0_ = state_0_ & 0xffffffef /* remove-active doubleLong(double, long) */;
    }

    @NeverDefault
    public static InlinedMulNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedMulNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
