/*
 * Implements an addition node that evaluates its left and right children, then picks a typed
 * addition by the runtime types of the two values: int, long, double, or mixed long and double.
 * state_0_ is a bit set that records which of these cases this node has enabled. execute is the
 * fast path: it tries the enabled cases in a fixed order and runs the first whose types match and
 * whose shared assumptions still hold. A miss, an invalid assumption or an overflow drops to
 * executeAndSpecialize, which enables the case fitting the current values and runs it. An overflow
 * in plain int or long addition marks that width so that from then on its overflow-aware variant
 * is used, and values that fit no typed case go to fallback.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;

import org.renvitia.RubyLanguage;
import org.renvitia.core.numeric.FixnumOrBignumNode;
import org.renvitia.core.numeric.FixnumOrBignumNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.RubyCallNodeParameters;

@GeneratedBy(InlinedAddNode.class)
public final class InlinedAddNodeGen extends InlinedAddNode {

    /**
     * Updater over state_0_ that lets the inlined FixnumOrBignumNode keep its own state inside
     * bits of this node's int field, so no separate child node is needed.
     */
    private static final InlineSupport.StateField STATE_0_InlinedAddNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Shared static inlined node that holds no per-node data itself; its state lives in bits 14 to
     * 17 of state_0_ (subUpdater(14, 4)), which is why it is passed into longAddWithOverflow
     * instead of being stored as a child.
     */
    private static final FixnumOrBignumNode INLINED_LONG_ADD_WITH_OVERFLOW_FIXNUM_OR_BIGNUM_ = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_InlinedAddNode_UPDATER.subUpdater(14, 4)));

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Bits 0x1 intAdd, 0x2 intAdd excluded after overflow, 0x4 intAddWithOverflow, 0x8 longAdd,
     * 0x10 longAdd excluded after overflow, 0x20 longAddWithOverflow, 0x40 floatAdd, 0x80
     * longDouble, 0x100 doubleLong, 0x200 fallback. Bits 10-11 and 12-13 hold the implicit-long
     * conversion codes of the left and right value, and bits 14-17 belong to the inlined
     * FixnumOrBignumNode. CompilationFinal, so state changes are made only after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private InlinedAddNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // Read once into a local so every test in this call sees the same bits.
        int state_0 = state_0_;
        // Left runs before right, and both run before any type test, so each operand is evaluated
        // exactly once per call whichever case is taken.
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // 0x3ed covers every specialization bit but neither overflow marker nor the conversion
        // codes; when it is zero nothing is enabled yet and control goes straight to
        // executeAndSpecialize.
        if ((state_0 & 0x3ed) != 0 /* is-active intAdd(int, int) || intAddWithOverflow(int, int) || longAdd(long, long) || longAddWithOverflow(long, long) || floatAdd(double, double) || longDouble(long, double) || doubleLong(double, long) || fallback(Object, Object) */) {
            // Tested ahead of the long branch, so for two Integer operands an enabled int case
            // runs before any long case.
            if ((state_0 & 0x5) != 0 /* is-active intAdd(int, int) || intAddWithOverflow(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) ((int) leftNodeValue_);
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) ((int) rightNodeValue_);
                    if ((state_0 & 0x1) != 0 /* is-active intAdd(int, int) */) {
                        // Every typed case is guarded by this.assumptions; when they are invalid
                        // the case's bit is cleared and re-specialization runs, which then ends in
                        // fallback because every typed case in executeAndSpecialize checks the
                        // same array.
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIntAdd_();
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        try {
                            return intAdd(leftNodeValue__, rightNodeValue__);
                        } catch (ArithmeticException ex) {
                            // An overflow turns intAdd off: for example, state 0x1 becomes 0x0 |
                            // 0x2 = 0x2, and executeAndSpecialize then skips intAdd because 0x2 is
                            // set and enables intAddWithOverflow, giving 0x6.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Re-read the field instead of reusing the local copy, so bits changed
                            // since this call began are not lost.
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffe /* remove intAdd */;
                            state_0 = state_0 | 0x2 /* add intAddOverflow */;
                            state_0_ = state_0;
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                    }
                    if ((state_0 & 0x4) != 0 /* is-active intAddWithOverflow(int, int) */) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIntAddWithOverflow_();
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        return intAddWithOverflow(leftNodeValue__, rightNodeValue__);
                    }
                }
            }
            // The conversion codes recorded at specialization time are reused here, so a value is
            // accepted as a long only through the conversion that was recorded for that side.
            if ((state_0 & 0x28) != 0 /* is-active longAdd(long, long) || longAddWithOverflow(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0xc00) >>> 10, leftNodeValue_)) {
                long leftNodeValue__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0xc00) >>> 10, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, rightNodeValue_)) {
                    long rightNodeValue__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, rightNodeValue_);
                    if ((state_0 & 0x8) != 0 /* is-active longAdd(long, long) */) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeLongAdd_();
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        try {
                            return longAdd(leftNodeValue__, rightNodeValue__);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffff7 /* remove longAdd */;
                            state_0 = state_0 | 0x10 /* add longAddOverflow */;
                            state_0_ = state_0;
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                    }
                    if ((state_0 & 0x20) != 0 /* is-active longAddWithOverflow(long, long) */) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeLongAddWithOverflow_();
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        return longAddWithOverflow(leftNodeValue__, rightNodeValue__, INLINED_LONG_ADD_WITH_OVERFLOW_FIXNUM_OR_BIGNUM_);
                    }
                }
            }
            // floatAdd and longDouble both need a Double on the right, so that test is shared;
            // floatAdd is tried first.
            if ((state_0 & 0xc0) != 0 /* is-active floatAdd(double, double) || longDouble(long, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__ = (double) ((double) rightNodeValue_);
                if ((state_0 & 0x40) != 0 /* is-active floatAdd(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__ = (double) ((double) leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeFloatAdd_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return floatAdd(leftNodeValue__, rightNodeValue__);
                }
                if ((state_0 & 0x80) != 0 /* is-active longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_0 & 0xc00) >>> 10, leftNodeValue_)) {
                    long leftNodeValue__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0xc00) >>> 10, leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongDouble_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return longDouble(leftNodeValue__, rightNodeValue__);
                }
            }
            // Mirror of longDouble: a Double on the left and an implicit long on the right, using
            // the right-side conversion code.
            if ((state_0 & 0x100) != 0 /* is-active doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__ = (double) ((double) leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, rightNodeValue_)) {
                    long rightNodeValue__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeUbleLong_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doubleLong(leftNodeValue__, rightNodeValue__);
                }
            }
            // fallback takes the raw Object values and is tried last, so a typed case whose types
            // match and whose assumptions hold runs ahead of it.
            if ((state_0 & 0x200) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // No enabled case matched, so leave compiled code before state_0_ is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Chooses a case for the current values in the same order as execute, records its bit and any
     * conversion codes, and runs it. Bits already set stay set, so one node can have several cases
     * enabled at once and execute tries them all.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                // intAdd is considered only while the overflow marker 0x2 is clear; once it is
                // set, or when assumptions are invalid, intAddWithOverflow is tried instead.
                if ((state_0 & 0x2) == 0 /* is-not-active intAddOverflow */) {
                    Assumption[] intAdd_assumption0 = this.assumptions;
                    if (Assumption.isValidAssumption(intAdd_assumption0)) {
                        state_0 = state_0 | 0x1 /* add intAdd */;
                        state_0_ = state_0;
                        try {
                            return intAdd(leftNodeValue_, rightNodeValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffe /* remove intAdd */;
                            state_0 = state_0 | 0x2 /* add intAddOverflow */;
                            state_0_ = state_0;
                            // The recursion ends: with 0x2 now set, the int branch goes directly
                            // to intAddWithOverflow.
                            return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
                        }
                    }
                }
                Assumption[] intAddWithOverflow_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(intAddWithOverflow_assumption0)) {
                    state_0 = state_0 | 0x4 /* add intAddWithOverflow */;
                    state_0_ = state_0;
                    return intAddWithOverflow(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        int longCast0;
        // specializeImplicitLong returns 0 when the value has no long conversion, otherwise a code
        // that is stored in state_0_ so that execute can repeat the same conversion.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue_ = (long) RubyTypesGen.asImplicitLong(longCast0, leftNodeValue);
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_ = (long) RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                if ((state_0 & 0x10) == 0 /* is-not-active longAddOverflow */) {
                    Assumption[] longAdd_assumption0 = this.assumptions;
                    if (Assumption.isValidAssumption(longAdd_assumption0)) {
                        // Codes are OR-ed into place; for example, left code 1 and right code 2
                        // add 0x400 and 0x2000 before 0x8 is set.
                        state_0 = state_0 | (longCast0 << 10);
                        state_0 = state_0 | (longCast1 << 12);
                        state_0 = state_0 | 0x8 /* add longAdd */;
                        state_0_ = state_0;
                        try {
                            return longAdd(leftNodeValue_, rightNodeValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffff7 /* remove longAdd */;
                            state_0 = state_0 | 0x10 /* add longAddOverflow */;
                            state_0_ = state_0;
                            // Terminates like the int case: with 0x10 set, the long branch goes
                            // directly to longAddWithOverflow.
                            return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
                        }
                    }
                }
                Assumption[] longAddWithOverflow_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(longAddWithOverflow_assumption0)) {
                    state_0 = state_0 | (longCast0 << 10);
                    state_0 = state_0 | (longCast1 << 12);
                    state_0 = state_0 | 0x20 /* add longAddWithOverflow */;
                    state_0_ = state_0;
                    return longAddWithOverflow(leftNodeValue_, rightNodeValue_, INLINED_LONG_ADD_WITH_OVERFLOW_FIXNUM_OR_BIGNUM_);
                }
            }
        }
        // With a Double on the right, a Double on the left gives floatAdd; otherwise an implicit
        // long on the left gives longDouble, which records only the left conversion code.
        if (rightNodeValue instanceof Double) {
            double rightNodeValue_ = (double) rightNodeValue;
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_ = (double) leftNodeValue;
                Assumption[] floatAdd_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(floatAdd_assumption0)) {
                    state_0 = state_0 | 0x40 /* add floatAdd */;
                    state_0_ = state_0;
                    return floatAdd(leftNodeValue_, rightNodeValue_);
                }
            }
            int longCast01;
            if ((longCast01 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                long leftNodeValue_ = (long) RubyTypesGen.asImplicitLong(longCast01, leftNodeValue);
                Assumption[] longDouble_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(longDouble_assumption0)) {
                    state_0 = state_0 | (longCast01 << 10);
                    state_0 = state_0 | 0x80 /* add longDouble */;
                    state_0_ = state_0;
                    return longDouble(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        // A Double on the left with an implicit long on the right gives doubleLong, which records
        // only the right conversion code.
        if (leftNodeValue instanceof Double) {
            double leftNodeValue_ = (double) leftNodeValue;
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_ = (long) RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                Assumption[] ubleLong_assumption0 = this.assumptions;
                if (Assumption.isValidAssumption(ubleLong_assumption0)) {
                    state_0 = state_0 | (longCast1 << 12);
                    state_0 = state_0 | 0x100 /* add doubleLong */;
                    state_0_ = state_0;
                    return doubleLong(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        // Any other type combination, or any typed case blocked by invalid assumptions, enables
        // fallback with the unconverted values.
        state_0 = state_0 | 0x200 /* add fallback */;
        state_0_ = state_0;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Each remove helper clears one specialization bit directly in the field and leaves the
     * overflow markers, conversion codes and inlined-node bits as they are, so the next
     * executeAndSpecialize rebuilds only that case.
     */
    void removeIntAdd_() {
        state_0_ = state_0_ & 0xfffffffe /* remove intAdd */;
    }

    void removeIntAddWithOverflow_() {
        state_0_ = state_0_ & 0xfffffffb /* remove intAddWithOverflow */;
    }

    void removeLongAdd_() {
        state_0_ = state_0_ & 0xfffffff7 /* remove longAdd */;
    }

    void removeLongAddWithOverflow_() {
        state_0_ = state_0_ & 0xffffffdf /* remove longAddWithOverflow */;
    }

    void removeFloatAdd_() {
        state_0_ = state_0_ & 0xffffffbf /* remove floatAdd */;
    }

    void removeLongDouble_() {
        state_0_ = state_0_ & 0xffffff7f /* remove longDouble */;
    }

    void removeUbleLong_() {
        state_0_ = state_0_ & 0xfffffeff /* remove doubleLong */;
    }

    @NeverDefault
    public static InlinedAddNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedAddNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
