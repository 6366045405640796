/*
 * Evaluates two child expressions and applies a greater-or-equal comparison, choosing int, long,
 * double, mixed long/double or fallback handling from the operand types met so far. It uses the
 * same state layout and dispatch order as the equality node, but each typed specialization is
 * guarded only by the shared assumptions array. execute re-checks the flagged specializations and
 * otherwise moves to the interpreter, where executeAndSpecialize records the first fitting choice
 * in stateBits and runs it. An invalidated assumption clears that one flag and sends the operands
 * through selection again.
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

@GeneratedBy(InlinedGreaterOrEqualNode.class)
public final class InlinedGreaterOrEqualNodeGen extends InlinedGreaterOrEqualNode {

    /**
     * Run once per execute, ahead of the right operand and before any type test.
     */
    @Node.Child private RubyNode leftNode;
    /**
     * Its value is computed even when the left operand alone would already rule out a
     * specialization.
     */
    @Node.Child private RubyNode rightNode;
    /**
     * Bits 0 to 5 flag doInt, doLong, doDouble, longDouble, doubleLong and fallback. Bits 6-7 and
     * 8-9 hold the left and right implicit-long codes. Writes happen only after deoptimizing,
     * since compiled code treats the field as constant.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private InlinedGreaterOrEqualNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        int state_0 = this.stateBits;
        Object leftNodeValue_ = this.leftNode.execute(frameValue);
        Object rightNodeValue_ = this.rightNode.execute(frameValue);
        // An all-zero flag field, as on the first call, skips every fast-path test.
        if ((state_0 & 0b111111) != 0 /* is-active doInt(int, int) || doLong(long, long) || doDouble(double, double) || longDouble(long, double) || doubleLong(double, long) || fallback(Object, Object) */) {
            if ((state_0 & 0b1) != 0 /* is-active doInt(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // Only the assumptions array guards the typed paths here. When it is invalid,
                    // the flag is cleared and the pair is dispatched again.
                    if (!((Assumption.isValidAssumption(assumptions)))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeInt();
                        // The ints are boxed back to Integer. With the assumptions invalid, every
                        // typed branch of executeAndSpecialize fails, so this call lands in
                        // fallback.
                        return this.executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doInt(leftNodeValue__, rightNodeValue__);
                }
            }
            // The stored 2-bit codes make the fast path accept only the same kind of long
            // conversion that was seen when doLong was chosen.
            if ((state_0 & 0b10) != 0 /* is-active doLong(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                long leftNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!((Assumption.isValidAssumption(assumptions)))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeLong();
                        return this.executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__1);
                    }
                    return doLong(leftNodeValue__1, rightNodeValue__1);
                }
            }
            // doDouble is tried before longDouble, and both need a Double on the right.
            if ((state_0 & 0b1100) != 0 /* is-active doDouble(double, double) || longDouble(long, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__2 = (double) rightNodeValue_;
                if ((state_0 & 0b100) != 0 /* is-active doDouble(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__2 = (double) leftNodeValue_;
                    if (!((Assumption.isValidAssumption(assumptions)))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeDouble();
                        return this.executeAndSpecialize(frameValue, leftNodeValue__2, rightNodeValue__2);
                    }
                    return doDouble(leftNodeValue__2, rightNodeValue__2);
                }
                if ((state_0 & 0b1000) != 0 /* is-active longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                    long leftNodeValue__3 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                    if (!((Assumption.isValidAssumption(assumptions)))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeLongDouble();
                        return this.executeAndSpecialize(frameValue, leftNodeValue__3, rightNodeValue__2);
                    }
                    return longDouble(leftNodeValue__3, rightNodeValue__2);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__4 = (double) leftNodeValue_;
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__3 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!((Assumption.isValidAssumption(assumptions)))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeDoubleLong();
                        return this.executeAndSpecialize(frameValue, leftNodeValue__4, rightNodeValue__3);
                    }
                    return doubleLong(leftNodeValue__4, rightNodeValue__3);
                }
            }
            // Unguarded, so once set it handles any pair the earlier active checks passed over.
            if ((state_0 & 0b100000) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // For example, when only doInt is active and a Double arrives, no branch returns and
        // selection runs again in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Walks doInt, doLong, doDouble, longDouble and doubleLong in order. For the first whose types
     * fit while the assumptions array is valid, it ORs in its flag and codes, then calls it. If
     * none fits, it activates fallback. Bits are only added here, never removed.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = this.stateBits;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                {
                    Assumption[] assumptions7 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions7))) {
                        state_0 = state_0 | 0b1 /* add-active doInt(int, int) */;
                        this.stateBits = state_0;
                        return doInt(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
        }
        int leftNodeValue_3;
        // A zero result from specializeImplicitLong means the value has no long form, and the
        // double and fallback checks below decide.
        if ((leftNodeValue_3 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue_1 = RubyTypesGen.asImplicitLong(leftNodeValue_3, leftNodeValue);
            int rightNodeValue_2;
            if ((rightNodeValue_2 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_1 = RubyTypesGen.asImplicitLong(rightNodeValue_2, rightNodeValue);
                {
                    Assumption[] assumptions4 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions4))) {
                        // From an empty state, left code 2 and right code 1 give 2<<6 | 1<<8 |
                        // 0b10 = 128 + 256 + 2 = 386.
                        state_0 = state_0 | (leftNodeValue_3 << 6) /* set-implicit-state 0 in 2 active doLong(long, long) */;
                        state_0 = state_0 | (rightNodeValue_2 << 8) /* set-implicit-state 1 in 2 active doLong(long, long) */;
                        state_0 = state_0 | 0b10 /* add-active doLong(long, long) */;
                        this.stateBits = state_0;
                        return doLong(leftNodeValue_1, rightNodeValue_1);
                    }
                }
            }
        }
        if (rightNodeValue instanceof Double) {
            double rightNodeValue_3 = (double) rightNodeValue;
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_2 = (double) leftNodeValue;
                {
                    Assumption[] assumptions1 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions1))) {
                        state_0 = state_0 | 0b100 /* add-active doDouble(double, double) */;
                        this.stateBits = state_0;
                        return doDouble(leftNodeValue_2, rightNodeValue_3);
                    }
                }
            }
            // Reached when the right operand is a Double but doDouble did not apply, so the left
            // is tried as an implicit long.
            int leftNodeValue_5;
            if ((leftNodeValue_5 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                long leftNodeValue_4 = RubyTypesGen.asImplicitLong(leftNodeValue_5, leftNodeValue);
                {
                    Assumption[] assumptions = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions))) {
                        state_0 = state_0 | (leftNodeValue_5 << 6) /* set-implicit-state 0 in 3 active longDouble(long, double) */;
                        state_0 = state_0 | 0b1000 /* add-active longDouble(long, double) */;
                        this.stateBits = state_0;
                        return longDouble(leftNodeValue_4, rightNodeValue_3);
                    }
                }
            }
        }
        // Only the right operand's code is stored, because the left stays a plain double.
        if (leftNodeValue instanceof Double) {
            double leftNodeValue_7 = (double) leftNodeValue;
            int rightNodeValue_4;
            if ((rightNodeValue_4 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_3 = RubyTypesGen.asImplicitLong(rightNodeValue_4, rightNodeValue);
                {
                    Assumption[] assumptions5 = this.assumptions;
                    if ((Assumption.isValidAssumption(assumptions5))) {
                        state_0 = state_0 | (rightNodeValue_4 << 8) /* set-implicit-state 1 in 4 active doubleLong(double, long) */;
                        state_0 = state_0 | 0b10000 /* add-active doubleLong(double, long) */;
                        this.stateBits = state_0;
                        return doubleLong(leftNodeValue_7, rightNodeValue_3);
                    }
                }
            }
        }
        {
            // Catches every pair rejected above, including typed pairs whose assumptions no longer
            // hold.
            state_0 = state_0 | 0b100000 /* add-active fallback(Object, Object) */;
            this.stateBits = state_0;
            return fallback(frameValue, leftNodeValue, rightNodeValue);
        }
    }

    /**
     * Clears only bit 0 with 0xfffffffe; the implicit-long codes in bits 6 to 9 stay set.
     */
    void removeInt() {
        this.stateBits = this.stateBits & 0xfffffffe /* remove-active doInt(int, int) */;
    }

    /**
     * 0xfffffffd clears bit 1, the doLong flag.
     */
    void removeLong() {
        this.stateBits = this.stateBits & 0xfffffffd /* remove-active doLong(long, long) */;
    }

    void removeDouble() {
        this.stateBits = this.stateBits & 0xfffffffb /* remove-active doDouble(double, double) */;
    }

    void removeLongDouble() {
        this.stateBits = this.stateBits & 0xfffffff7 /* remove-active longDouble(long, double) */;
    }

    /**
     * 0xffffffef clears bit 4, the doubleLong flag; bit 5, fallback, is never cleared.
     */
    void removeDoubleLong() {
        this.stateBits = this.stateBits & 0xffffffef /* remove-active doubleLong(double, long) */;
    }

    /**
     * The private constructor makes this the only way to build the node, and the result is marked
     * as never a default value.
     */
    @NeverDefault
    public static InlinedGreaterOrEqualNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedGreaterOrEqualNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
