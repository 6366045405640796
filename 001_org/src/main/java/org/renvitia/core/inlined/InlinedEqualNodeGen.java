/*
 * Evaluates two child expressions and compares their results for equality, picking an int, long,
 * double, mixed long/double or generic fallback comparison from the operand types seen so far.
 * execute runs a fast path over the specializations already flagged in stateBits. When none
 * matches, or a guarding assumption has been invalidated, it drops to the interpreter and hands
 * the already computed values to executeAndSpecialize. That method picks the first fitting
 * specialization in a fixed order, records it in stateBits and returns its result. The remove
 * methods clear single flags, so a specialization whose assumption failed is chosen again from
 * scratch.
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

/**
 * Final, with a private constructor, so instances come only from create.
 */
@GeneratedBy(InlinedEqualNode.class)
public final class InlinedEqualNodeGen extends InlinedEqualNode {

    /**
     * Evaluated first on each execute, before any type dispatch, and never again on that call,
     * because executeAndSpecialize receives the computed values instead of re-running the child.
     */
    @Node.Child private RubyNode leftNode;
    /**
     * Evaluated right after leftNode, so left-to-right evaluation holds on every path, including
     * fallback.
     */
    @Node.Child private RubyNode rightNode;
    /**
     * Bits 0 to 5 flag the active specializations in the order intEqual, longEqual, doDouble,
     * longDouble, doubleLong, fallback. Bits 6-7 hold the implicit-long code chosen for the left
     * operand, and bits 8-9 the code for the right. CompilationFinal lets compiled code treat the
     * field as a constant, which is why each write here follows
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private InlinedEqualNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode = leftNode;
        this.rightNode = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return this.leftNode;
    }

    @Override
    protected RubyNode getRightNode() {
        return this.rightNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        // Reading the field once into a local gives all checks below one consistent snapshot.
        int state_0 = this.stateBits;
        Object leftNodeValue_ = this.leftNode.execute(frameValue);
        Object rightNodeValue_ = this.rightNode.execute(frameValue);
        // Zero in the six active bits means nothing has been specialized yet, as on the first
        // call, so control goes straight to executeAndSpecialize.
        if ((state_0 & 0b111111) != 0 /* is-active intEqual(int, int) || longEqual(long, long) || doDouble(double, double) || longDouble(long, double) || doubleLong(double, long) || fallback(Object, Object) */) {
            // Checked first, so an int pair uses intEqual even when longEqual is also active.
            if ((state_0 & 0b1) != 0 /* is-active intEqual(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // Both the assumptions array and integerEqualAssumption must still hold. If
                    // either is invalid, the specialization is dropped and the same operands are
                    // dispatched again.
                    if ((Assumption.isValidAssumption(assumptions)) && (Assumption.isValidAssumption(integerEqualAssumption))) {
                        return intEqual(leftNodeValue__, rightNodeValue__);
                    }
                    // Deoptimizes before stateBits is written, so compiled code that treated the
                    // old state as constant is discarded.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeIntEqual();
                    // The unboxed ints are boxed back to Integer. With an assumption now invalid,
                    // the int and long branches of executeAndSpecialize fail their guards, and an
                    // Integer never passes the Double checks, so this pair ends in fallback.
                    return this.executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                }
            }
            // The 2-bit code in bits 6-7 tells isImplicitLong and asImplicitLong how the left
            // value was accepted as a long when longEqual was chosen; the right operand uses bits
            // 8-9.
            if ((state_0 & 0b10) != 0 /* is-active longEqual(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                long leftNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if ((Assumption.isValidAssumption(assumptions)) && (Assumption.isValidAssumption(integerEqualAssumption))) {
                        return longEqual(leftNodeValue__1, rightNodeValue__1);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeLongEqual();
                    return this.executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__1);
                }
            }
            // Both double-right cases share the instanceof Double test on the right operand, and
            // doDouble is tried before longDouble.
            if ((state_0 & 0b1100) != 0 /* is-active doDouble(double, double) || longDouble(long, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__2 = (double) rightNodeValue_;
                if ((state_0 & 0b100) != 0 /* is-active doDouble(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__2 = (double) leftNodeValue_;
                    if ((Assumption.isValidAssumption(assumptions)) && (Assumption.isValidAssumption(floatEqualAssumption))) {
                        return doDouble(leftNodeValue__2, rightNodeValue__2);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeDouble();
                    return this.executeAndSpecialize(frameValue, leftNodeValue__2, rightNodeValue__2);
                }
                if ((state_0 & 0b1000) != 0 /* is-active longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                    long leftNodeValue__3 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                    // longDouble is guarded by integerEqualAssumption, while doDouble and
                    // doubleLong check floatEqualAssumption.
                    if ((Assumption.isValidAssumption(assumptions)) && (Assumption.isValidAssumption(integerEqualAssumption))) {
                        return longDouble(leftNodeValue__3, rightNodeValue__2);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeLongDouble();
                    return this.executeAndSpecialize(frameValue, leftNodeValue__3, rightNodeValue__2);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__4 = (double) leftNodeValue_;
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__3 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if ((Assumption.isValidAssumption(assumptions)) && (Assumption.isValidAssumption(floatEqualAssumption))) {
                        return doubleLong(leftNodeValue__4, rightNodeValue__3);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeDoubleLong();
                    return this.executeAndSpecialize(frameValue, leftNodeValue__4, rightNodeValue__3);
                }
            }
            // fallback has no assumption guard, so once active it takes every operand pair that
            // the earlier active checks did not return on.
            if ((state_0 & 0b100000) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Reached when no active specialization fits these operands, for example when only
        // intEqual is active and a Double arrives.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tries intEqual, longEqual, doDouble, longDouble and doubleLong in that order, and commits to
     * the first whose operand types and assumptions fit. It ORs that method's flag, plus any
     * implicit-long codes, into stateBits before calling it. fallback catches the rest, so every
     * path returns through one of the six methods. Flags are only added here, so several
     * specializations can be active at once.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = this.stateBits;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                {
                    Assumption[] assumptions14 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions14))) {
                        {
                            Assumption integerEqualAssumption1 = this.integerEqualAssumption;
                            if ((Assumption.isValidAssumption(integerEqualAssumption1))) {
                                state_0 = state_0 | 0b1 /* add-active intEqual(int, int) */;
                                this.stateBits = state_0;
                                return intEqual(leftNodeValue_, rightNodeValue_);
                            }
                        }
                    }
                }
            }
        }
        int leftNodeValue_1;
        // specializeImplicitLong returns 0 when the value cannot be taken as a long. Otherwise it
        // returns a nonzero code that asImplicitLong and the later fast-path checks need.
        if ((leftNodeValue_1 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue__ = RubyTypesGen.asImplicitLong(leftNodeValue_1, leftNodeValue);
            int rightNodeValue_2;
            if ((rightNodeValue_2 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_1 = RubyTypesGen.asImplicitLong(rightNodeValue_2, rightNodeValue);
                {
                    Assumption[] assumptions11 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions11))) {
                        {
                            Assumption integerEqualAssumption1 = this.integerEqualAssumption;
                            if ((Assumption.isValidAssumption(integerEqualAssumption1))) {
                                // Codes are shifted into their 2-bit slots. From an empty state, a
                                // left code of 1 and a right code of 2 give 1<<6 | 2<<8 | 0b10 =
                                // 64 + 512 + 2 = 578.
                                state_0 = state_0 | (leftNodeValue_1 << 6) /* set-implicit-state 0 in 2 active longEqual(long, long) */;
                                state_0 = state_0 | (rightNodeValue_2 << 8) /* set-implicit-state 1 in 2 active longEqual(long, long) */;
                                state_0 = state_0 | 0b10 /* add-active longEqual(long, long) */;
                                this.stateBits = state_0;
                                return longEqual(leftNodeValue__, rightNodeValue_1);
                            }
                        }
                    }
                }
            }
        }
        if (rightNodeValue instanceof Double) {
            double rightNodeValue_3 = (double) rightNodeValue;
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_2 = (double) leftNodeValue;
                {
                    Assumption[] assumptions7 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions7))) {
                        {
                            Assumption floatEqualAssumption1 = this.floatEqualAssumption;
                            if ((Assumption.isValidAssumption(floatEqualAssumption1))) {
                                state_0 = state_0 | 0b100 /* add-active doDouble(double, double) */;
                                this.stateBits = state_0;
                                return doDouble(leftNodeValue_2, rightNodeValue_3);
                            }
                        }
                    }
                }
            }
            // Reached when the right value is a Double but doDouble did not apply, either because
            // the left is not a Double or because the assumptions failed.
            int leftNodeValue_3;
            if ((leftNodeValue_3 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                long leftNodeValue__1 = RubyTypesGen.asImplicitLong(leftNodeValue_3, leftNodeValue);
                {
                    Assumption[] assumptions4 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions4))) {
                        {
                            Assumption integerEqualAssumption1 = this.integerEqualAssumption;
                            if ((Assumption.isValidAssumption(integerEqualAssumption1))) {
                                // Only the left operand's code is stored here, since the right
                                // operand is a plain double with no implicit conversion.
                                state_0 = state_0 | (leftNodeValue_3 << 6) /* set-implicit-state 0 in 3 active longDouble(long, double) */;
                                state_0 = state_0 | 0b1000 /* add-active longDouble(long, double) */;
                                this.stateBits = state_0;
                                return longDouble(leftNodeValue__1, rightNodeValue_3);
                            }
                        }
                    }
                }
            }
        }
        // Here the left operand must be a Double and the right long-compatible, so only the right
        // code is stored, in bits 8-9.
        if (leftNodeValue instanceof Double) {
            double leftNodeValue_4 = (double) leftNodeValue;
            int rightNodeValue_4;
            if ((rightNodeValue_4 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_3 = RubyTypesGen.asImplicitLong(rightNodeValue_4, rightNodeValue);
                {
                    Assumption[] assumptions1 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions1))) {
                        {
                            Assumption floatEqualAssumption1 = this.floatEqualAssumption;
                            if ((Assumption.isValidAssumption(floatEqualAssumption1))) {
                                state_0 = state_0 | (rightNodeValue_4 << 8) /* set-implicit-state 1 in 4 active doubleLong(double, long) */;
                                state_0 = state_0 | 0b10000 /* add-active doubleLong(double, long) */;
                                this.stateBits = state_0;
                                return doubleLong(leftNodeValue_4, rightNodeValue_3);
                            }
                        }
                    }
                }
            }
        }
        {
            // With no guard, this branch accepts any pair every earlier branch rejected, including
            // pairs whose typed specializations lost their assumptions.
            state_0 = state_0 | 0b100000 /* add-active fallback(Object, Object) */;
            this.stateBits = state_0;
            return fallback(frameValue, leftNodeValue, rightNodeValue);
        }
    }

    /**
     * Each remove method clears exactly one active flag and leaves the implicit-long codes in bits
     * 6 to 9 as they were. Here 0xfffffffe keeps every bit except bit 0.
     */
    void removeIntEqual() {
        this.stateBits = this.stateBits & 0xfffffffe /* remove-active intEqual(int, int) */;
    }

    /**
     * 0xfffffffd clears bit 1, the longEqual flag.
     */
    void removeLongEqual() {
        this.stateBits = this.stateBits & 0xfffffffd /* remove-active longEqual(long, long) */;
    }

    /**
     * 0xfffffffb clears bit 2, the doDouble flag.
     */
    void removeDouble() {
        this.stateBits = this.stateBits & 0xfffffffb /* remove-active doDouble(double, double) */;
    }

    /**
     * 0xfffffff7 clears bit 3, the longDouble flag.
     */
    void removeLongDouble() {
        this.stateBits = this.stateBits & 0xfffffff7 /* remove-active longDouble(long, double) */;
    }

    /**
     * 0xffffffef clears bit 4, the doubleLong flag; the fallback flag in bit 5 has no remove
     * method.
     */
    void removeDoubleLong() {
        this.stateBits = this.stateBits & 0xffffffef /* remove-active doubleLong(double, long) */;
    }

    /**
     * The only way to build this node, since the constructor is private. NeverDefault marks the
     * result as never a default value.
     */
    @NeverDefault
    public static InlinedEqualNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedEqualNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
