/*
 * Evaluates the two operand nodes and picks a division implementation by runtime type: a
 * non-negative int divided by a positive int, the same rule for implicit longs, double by double,
 * long by double, double by long, and otherwise fallback. Each chosen path is a bit in state_0_.
 * execute tries the active paths in that order and hands unmatched input to executeAndSpecialize,
 * which activates the first path whose guards hold. Every path except fallback depends on the
 * assumptions array, and an invalid array clears that path's bit before re-specializing. execute
 * rechecks the sign guards on every call, so a negative operand skips the integer paths without
 * changing the state.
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

@GeneratedBy(InlinedDivNode.class)
public final class InlinedDivNodeGen extends InlinedDivNode {

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Bit layout: 0b1 intDiv, 0b10 longDiv, 0b100 floatDiv, 0b1000 longDouble, 0b10000 doubleLong,
     * 0b100000 fallback. Bits 6-7 hold the left operand's implicit-long conversion code and bits
     * 8-9 hold the right's. longDiv shares bits 6-7 with longDouble and bits 8-9 with doubleLong,
     * so codes written by more than one path are ORed together. Compiled code treats the field as
     * constant, and each write follows an invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private InlinedDivNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return this.leftNode_;
    }

    @Override
    protected RubyNode getRightNode() {
        return this.rightNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // The low six bits are the path bits. Zero sends the call straight to specialization.
        if ((state_0 & 0b111111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active intDiv(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // The assumption check comes before the sign guards, so an invalid assumption
                    // retires intDiv even for operands its guards would reject.
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeIntDiv_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    // The guards require dividend >= 0 and divisor > 0. For example, 7 / 2 runs
                    // intDiv, while -7 / 2 or 7 / 0 falls through to the later paths and
                    // re-specializes only if none of them accepts the operands.
                    if (leftNodeValue__ >= 0) {
                        if (rightNodeValue__ > 0) {
                            return intDiv(leftNodeValue__, rightNodeValue__);
                        }
                    }
                }
            }
            // The left conversion code is read from bits 6-7 and the right from bits 8-9, as
            // stored when longDiv was activated.
            if ((state_0 & 0b10) != 0 /* is-active longDiv(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeLongDiv_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    // These are the same sign guards as the int path, applied after the implicit
                    // long conversion.
                    if (leftNodeValue__ >= 0L) {
                        if (rightNodeValue__ > 0L) {
                            return longDiv(leftNodeValue__, rightNodeValue__);
                        }
                    }
                }
            }
            // The divisor is tested for Double once, and the result is shared by floatDiv and
            // longDouble.
            if ((state_0 & 0b1100) != 0 /* is-active */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__ = (double) rightNodeValue_;
                if ((state_0 & 0b100) != 0 /* is-active floatDiv(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__ = (double) leftNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeFloatDiv_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return floatDiv(leftNodeValue__, rightNodeValue__);
                }
                // This reuses the left conversion code in bits 6-7, which longDouble and longDiv
                // both write.
                if ((state_0 & 0b1000) != 0 /* is-active longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                    long leftNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeLongDouble_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return longDouble(leftNodeValue__, rightNodeValue__);
                }
            }
            // doubleLong reads the right operand's code from bits 8-9, the same bits longDiv uses
            // for its divisor.
            if ((state_0 & 0b10000) != 0 /* is-active doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__ = (double) leftNodeValue_;
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeUbleLong_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doubleLong(leftNodeValue__, rightNodeValue__);
                }
            }
            // Reached only when fallback is active and no earlier active path returned.
            if ((state_0 & 0b100000) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Nothing active accepted the operands, so compiled code is invalidated and specialization
        // runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Checks the paths in the same order as execute. For -7 and 2, the int and long guards reject
     * the negative dividend and neither operand is a Double, so bit 0b100000 is set and fallback
     * runs. Bits are only ORed in here, never cleared.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        {
            int state_0 = state_0_;
            if (leftNodeValue instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    int rightNodeValue_ = (int) rightNodeValue;
                    // Operands that fail a sign guard are not recorded as failing anywhere; the
                    // same test is simply repeated on the next call.
                    if (leftNodeValue_ >= 0) {
                        if (rightNodeValue_ > 0) {
                            Assumption[] intDiv_assumption0_ = this.assumptions;
                            if (Assumption.isValidAssumption(intDiv_assumption0_)) {
                                state_0 = state_0 | 0b1 /* add-active intDiv(int, int) */;
                                state_0_ = state_0;
                                return intDiv(leftNodeValue_, rightNodeValue_);
                            }
                        }
                    }
                }
            }
            int longCast0;
            if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                long leftNodeValue_ = RubyTypesGen.asImplicitLong(longCast0, leftNodeValue);
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                    long rightNodeValue_ = RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                    if (leftNodeValue_ >= 0L) {
                        if (rightNodeValue_ > 0L) {
                            Assumption[] longDiv_assumption0_ = this.assumptions;
                            if (Assumption.isValidAssumption(longDiv_assumption0_)) {
                                // Both conversion codes are saved so execute can convert the
                                // operands the same way later.
                                state_0 = state_0 | longCast0 << 6;
                                state_0 = state_0 | longCast1 << 8;
                                state_0 = state_0 | 0b10 /* add-active longDiv(long, long) */;
                                state_0_ = state_0;
                                return longDiv(leftNodeValue_, rightNodeValue_);
                            }
                        }
                    }
                }
            }
            // A Double divisor with a dividend that is neither Double nor long skips both branches
            // below, fails the doubleLong test because the dividend is not a Double, and ends in
            // fallback.
            if (rightNodeValue instanceof Double) {
                double rightNodeValue_ = (double) rightNodeValue;
                if (leftNodeValue instanceof Double) {
                    double leftNodeValue_ = (double) leftNodeValue;
                    Assumption[] floatDiv_assumption0_ = this.assumptions;
                    if (Assumption.isValidAssumption(floatDiv_assumption0_)) {
                        state_0 = state_0 | 0b100 /* add-active floatDiv(double, double) */;
                        state_0_ = state_0;
                        return floatDiv(leftNodeValue_, rightNodeValue_);
                    }
                }
                int longCast01;
                if ((longCast01 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                    long leftNodeValue_ = RubyTypesGen.asImplicitLong(longCast01, leftNodeValue);
                    Assumption[] longDouble_assumption0_ = this.assumptions;
                    if (Assumption.isValidAssumption(longDouble_assumption0_)) {
                        // Only the left code is stored, because the divisor is already a double.
                        state_0 = state_0 | longCast01 << 6;
                        state_0 = state_0 | 0b1000 /* add-active longDouble(long, double) */;
                        state_0_ = state_0;
                        return longDouble(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
            // A Double dividend whose divisor converts to long selects doubleLong. A Double
            // divisor was already handled above.
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_ = (double) leftNodeValue;
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                    long rightNodeValue_ = RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                    Assumption[] ubleLong_assumption0_ = this.assumptions;
                    if (Assumption.isValidAssumption(ubleLong_assumption0_)) {
                        state_0 = state_0 | longCast1 << 8;
                        state_0 = state_0 | 0b10000 /* add-active doubleLong(double, long) */;
                        state_0_ = state_0;
                        return doubleLong(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
            {
                // Reached whenever every typed path failed or its assumption was invalid.
                state_0 = state_0 | 0b100000 /* add-active fallback(VirtualFrame, Object, Object) */;
                state_0_ = state_0;
                return fallback(frameValue, leftNodeValue, rightNodeValue);
            }
        }
    }

    /**
     * Clears only the intDiv bit, keeping the other bits and the conversion codes. Callers
     * invalidate compiled code first.
     */
    void removeIntDiv_() {
        state_0_ = state_0_ & 0xfffffffe /* remove-active intDiv(int, int) */;
    }

    void removeLongDiv_() {
        state_0_ = state_0_ & 0xfffffffd /* remove-active longDiv(long, long) */;
    }

    void removeFloatDiv_() {
        state_0_ = state_0_ & 0xfffffffb /* remove-active floatDiv(double, double) */;
    }

    void removeLongDouble_() {
        state_0_ = state_0_ & 0xfffffff7 /* remove-active longDouble(long, double) */;
    }

    /**
     * Clears the doubleLong bit, 0b10000.
     */
    void removeUbleLong_() {
        state_0_ = state_0_ & 0xffffffef /* remove-active doubleLong(double, long) */;
    }

    /**
     * The only way to build the node, since the constructor is private.
     */
    @NeverDefault
    public static InlinedDivNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedDivNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
