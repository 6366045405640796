/*
 * Evaluates a Ruby greater-than comparison. It evaluates the left operand child and then the right
 * one, and passes both values to one of the typed comparison methods inherited from
 * InlinedGreaterThanNode. state_0_ records which specializations are active in bits 0–5: doInt,
 * doLong, doDouble, longDouble, doubleLong and fallback. It also holds a 2-bit implicit-long cast
 * code for the left operand in bits 6–7 and one for the right operand in bits 8–9. execute tries
 * the active specializations in a fixed order. On a miss or a failed assumption it leaves compiled
 * code, and executeAndSpecialize picks the first applicable specialization, ORs in its bits and
 * runs it.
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

@GeneratedBy(InlinedGreaterThanNode.class)
public final class InlinedGreaterThanNodeGen extends InlinedGreaterThanNode {

    /**
     * Operand children; execute always evaluates left before right, whichever specialization later
     * handles the values.
     */
    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Specialization state described above; it is compile-final, and every write here follows a
     * transferToInterpreterAndInvalidate call, so compiled code can treat it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private InlinedGreaterThanNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // Both operands are evaluated before any type test, so each operand's side effects happen
        // exactly once on every path.
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // 0x3f masks only the six activation bits, so cast-code bits alone never count as active;
        // a fresh node with state 0 goes straight to specialization at the bottom.
        if ((state_0 & 0x3f) != 0 /* is-active doInt(int, int) || doLong(long, long) || doDouble(double, double) || longDouble(long, double) || doubleLong(double, long) || fallback(Object, Object) */) {
            // doInt is tested first, so an Integer pair is handled here rather than by doLong
            // while bit 0 is set.
            if ((state_0 & 0b000001) != 0 /* is-active doInt(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // When the assumptions no longer hold, this specialization's bit is cleared
                    // and the unboxed values are re-specialized; every typed branch in
                    // executeAndSpecialize also needs valid assumptions, so this ends by
                    // activating fallback.
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeInt_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doInt(leftNodeValue__, rightNodeValue__);
                }
            }
            // Shifting bits 6–7 down gives the left cast code, which isImplicitLong and
            // asImplicitLong use to test and convert from the source type recorded at
            // specialization. For example, state 0x242 gives (0x242 & 0xC0) >>> 6 = 1 for the left
            // and (0x242 & 0x300) >>> 8 = 2 for the right.
            if ((state_0 & 0b000010) != 0 /* is-active doLong(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                long leftNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLong_();
                        return executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__1);
                    }
                    return doLong(leftNodeValue__1, rightNodeValue__1);
                }
            }
            // doDouble and longDouble both need a Double right operand, so that test and its
            // unboxing are shared; doDouble is tried before longDouble.
            if ((state_0 & 0b001100) != 0 /* is-active doDouble(double, double) || longDouble(long, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__2 = (double) rightNodeValue_;
                if ((state_0 & 0b000100) != 0 /* is-active doDouble(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__2 = (double) leftNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDouble_();
                        return executeAndSpecialize(frameValue, leftNodeValue__2, rightNodeValue__2);
                    }
                    return doDouble(leftNodeValue__2, rightNodeValue__2);
                }
                // longDouble reads the same left cast-code field (bits 6–7) that doLong uses.
                if ((state_0 & 0b001000) != 0 /* is-active longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_)) {
                    long leftNodeValue__3 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongDouble_();
                        return executeAndSpecialize(frameValue, leftNodeValue__3, rightNodeValue__2);
                    }
                    return longDouble(leftNodeValue__3, rightNodeValue__2);
                }
            }
            // doubleLong reads the same right cast-code field (bits 8–9) that doLong uses.
            if ((state_0 & 0b010000) != 0 /* is-active doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__4 = (double) leftNodeValue_;
                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_)) {
                    long rightNodeValue__4 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDoubleLong_();
                        return executeAndSpecialize(frameValue, leftNodeValue__4, rightNodeValue__4);
                    }
                    return doubleLong(leftNodeValue__4, rightNodeValue__4);
                }
            }
            // Fallback has no type or assumption guard, so once bit 5 is set, any pair not matched
            // above is handled here without leaving compiled code.
            if ((state_0 & 0b100000) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Reached when no active specialization accepted the values, including state 0; compiled
        // code is invalidated because the active set is about to grow.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Slow path, always entered after transferToInterpreterAndInvalidate; it tests the same cases
     * in the same order as execute. Bits are only ORed in here, so a node that has seen both int
     * and double operands keeps both paths active. With invalid assumptions every typed case is
     * skipped and fallback is chosen.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                if (Assumption.isValidAssumption(this.assumptions)) {
                    state_0 = state_0 | 0b000001 /* add-active doInt(int, int) */;
                    this.state_0_ = state_0;
                    return doInt(leftNodeValue_, rightNodeValue_);
                }
            }
        }
        {
            // specializeImplicitLong returns a nonzero code for an operand that can become a long,
            // or 0 when it cannot; that code is stored so execute converts from the same source
            // type.
            int rubyTypesGenCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue);
            if (rubyTypesGenCast0 != 0) {
                long leftNodeValue_1 = RubyTypesGen.asImplicitLong(rubyTypesGenCast0, leftNodeValue);
                {
                    int rubyTypesGenCast11 = RubyTypesGen.specializeImplicitLong(rightNodeValue);
                    if (rubyTypesGenCast11 != 0) {
                        long rightNodeValue_1 = RubyTypesGen.asImplicitLong(rubyTypesGenCast11, rightNodeValue);
                        if (Assumption.isValidAssumption(this.assumptions)) {
                            // Codes are ORed into the shared cast fields; for example, from state
                            // 0, a left code of 1 and a right code of 2 give 0x40 | 0x200 | 0x2 =
                            // 0x242.
                            state_0 = state_0 | rubyTypesGenCast0 << 6 /* set-implicit-active doLong(long, long) */;
                            state_0 = state_0 | rubyTypesGenCast11 << 8 /* set-implicit-active doLong(long, long) */;
                            state_0 = state_0 | 0b000010 /* add-active doLong(long, long) */;
                            this.state_0_ = state_0;
                            return doLong(leftNodeValue_1, rightNodeValue_1);
                        }
                    }
                }
            }
        }
        // Reached only when neither doInt nor doLong was chosen, for example when the right
        // operand is a Double.
        if (rightNodeValue instanceof Double) {
            double rightNodeValue_2 = (double) rightNodeValue;
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_2 = (double) leftNodeValue;
                if (Assumption.isValidAssumption(this.assumptions)) {
                    state_0 = state_0 | 0b000100 /* add-active doDouble(double, double) */;
                    this.state_0_ = state_0;
                    return doDouble(leftNodeValue_2, rightNodeValue_2);
                }
            }
            {
                int rubyTypesGenCast22 = RubyTypesGen.specializeImplicitLong(leftNodeValue);
                if (rubyTypesGenCast22 != 0) {
                    long leftNodeValue_3 = RubyTypesGen.asImplicitLong(rubyTypesGenCast22, leftNodeValue);
                    if (Assumption.isValidAssumption(this.assumptions)) {
                        state_0 = state_0 | rubyTypesGenCast22 << 6 /* set-implicit-active longDouble(long, double) */;
                        state_0 = state_0 | 0b001000 /* add-active longDouble(long, double) */;
                        this.state_0_ = state_0;
                        return longDouble(leftNodeValue_3, rightNodeValue_2);
                    }
                }
            }
        }
        // Handles a Double left operand with a long-convertible right operand; a Double pair has
        // already been taken by doDouble above unless the assumptions failed.
        if (leftNodeValue instanceof Double) {
            double leftNodeValue_4 = (double) leftNodeValue;
            {
                int rubyTypesGenCast31 = RubyTypesGen.specializeImplicitLong(rightNodeValue);
                if (rubyTypesGenCast31 != 0) {
                    long rightNodeValue_3 = RubyTypesGen.asImplicitLong(rubyTypesGenCast31, rightNodeValue);
                    if (Assumption.isValidAssumption(this.assumptions)) {
                        state_0 = state_0 | rubyTypesGenCast31 << 8 /* set-implicit-active doubleLong(double, long) */;
                        state_0 = state_0 | 0b010000 /* add-active doubleLong(double, long) */;
                        this.state_0_ = state_0;
                        return doubleLong(leftNodeValue_4, rightNodeValue_3);
                    }
                }
            }
        }
        // Catch-all for every remaining pair, and for all pairs once the assumptions are invalid;
        // nothing in this class clears bit 5.
        state_0 = state_0 | 0b100000 /* add-active fallback(Object, Object) */;
        this.state_0_ = state_0;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Each remove mask clears a single activation bit (0xfffffffe bit 0, 0xfffffffd bit 1,
     * 0xfffffffb bit 2, 0xfffffff7 bit 3, 0xffffffef bit 4) and keeps the cast codes and other
     * activations.
     */
    void removeInt_() {
        state_0_ = state_0_ & 0xfffffffe /* remove-active doInt(int, int) */;
    }

    void removeLong_() {
        state_0_ = state_0_ & 0xfffffffd /* remove-active doLong(long, long) */;
    }

    void removeDouble_() {
        state_0_ = state_0_ & 0xfffffffb /* remove-active doDouble(double, double) */;
    }

    void removeLongDouble_() {
        state_0_ = state_0_ & 0xfffffff7 /* remove-active longDouble(long, double) */;
    }

    void removeDoubleLong_() {
        state_0_ = state_0_ & 0xffffffef /* remove-active doubleLong(double, long) */;
    }

    /**
     * The constructor is private, so this factory is the only way to build the node.
     */
    @NeverDefault
    public static InlinedGreaterThanNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedGreaterThanNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
