/*
 * Evaluates a left and a right operand node once each, then hands the two values to one of the
 * inherited typed methods (doInt, doLong, doDouble, longDouble, doubleLong) or to fallback,
 * choosing by the runtime classes of the values. The state int is shared by execute and
 * executeAndSpecialize. Its low six bits record which paths are enabled, and bits 6 to 9 record
 * how each operand was widened to long. execute tries only enabled paths and passes anything
 * unmatched to executeAndSpecialize, which enables the first path that fits and runs it. Every
 * typed path also requires the inherited assumptions to hold.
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

@GeneratedBy(InlinedLessOrEqualNode.class)
public final class InlinedLessOrEqualNodeGen extends InlinedLessOrEqualNode {

    /**
     * Operand nodes adopted as Truffle children; the overriding getters below return them
     * unchanged.
     */
    @Node.Child private RubyNode leftNode;
    @Node.Child private RubyNode rightNode;

    /**
     * Bit 0 doInt, 1 doLong, 2 doDouble, 3 longDouble, 4 doubleLong, 5 fallback; bits 6-7 hold the
     * left operand's implicit-long type id and bits 8-9 the right one's. It is compilation-final,
     * so compiled code treats it as a constant, and each write in this class follows
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Private; instances are built only through create.
     */
    private InlinedLessOrEqualNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // A local copy means every test in this call reads the same bits.
        int state = this.state;
        // Both operands run exactly once, left before right, before any type test; their values,
        // not the frame, are passed on, so respecializing never evaluates an operand a second
        // time.
        Object leftNodeValue_ = this.leftNode.execute(frameValue);
        Object rightNodeValue_ = this.rightNode.execute(frameValue);
        // A zero state means no path is enabled yet, as on the first call, so control drops
        // straight to specialization.
        if ((state & 0b111111) != 0 /* any active specialization */) {
            // Applies only when both values are boxed Integers; a mismatch falls through to the
            // next enabled path instead of respecializing at once.
            if ((state & 0b1) != 0 /* is-state_0 doInt(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // If an assumption became invalid, the int path is disabled and the pair is
                    // re-routed; executeAndSpecialize then rejects every assumption-guarded path
                    // too, so e.g. (3, 4) from state 0b1 ends in fallback with state 0b100000.
                    if (!(Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeInt();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doInt(leftNodeValue__, rightNodeValue__);
                }
            }
            // The recorded type ids decide which widening is accepted, so an operand of a
            // different widenable type fails here and respecializes, which ORs its id into the
            // same slot.
            if ((state & 0b10) != 0 /* is-state_0 doLong(long, long) */ && (RubyTypesGen.isImplicitLong(((state & 0b11000000) >>> 6) /* extract-implicit-state_0 0:long:int */, leftNodeValue_))) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong(((state & 0b11000000) >>> 6) /* extract-implicit-state_0 0:long:int */, leftNodeValue_);
                if ((RubyTypesGen.isImplicitLong(((state & 0b1100000000) >>> 8) /* extract-implicit-state_0 1:long:int */, rightNodeValue_))) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong(((state & 0b1100000000) >>> 8) /* extract-implicit-state_0 1:long:int */, rightNodeValue_);
                    if (!(Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeLong();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doLong(leftNodeValue__, rightNodeValue__);
                }
            }
            // Shared gate for both paths that need a Double on the right; the unboxed right value
            // is reused by the two inner checks.
            if ((state & 0b1100) != 0 /* is-state_0 longDouble(long, double) || doDouble(double, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__ = (double) rightNodeValue_;
                // When both are enabled, doDouble is tried before longDouble.
                if ((state & 0b100) != 0 /* is-state_0 doDouble(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__ = (double) leftNodeValue_;
                    if (!(Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeDouble();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doDouble(leftNodeValue__, rightNodeValue__);
                }
                // Widens the left operand with the id stored in bits 6-7.
                if ((state & 0b1000) != 0 /* is-state_0 longDouble(long, double) */ && (RubyTypesGen.isImplicitLong(((state & 0b11000000) >>> 6) /* extract-implicit-state_0 0:long:int */, leftNodeValue_))) {
                    long leftNodeValue__ = RubyTypesGen.asImplicitLong(((state & 0b11000000) >>> 6) /* extract-implicit-state_0 0:long:int */, leftNodeValue_);
                    if (!(Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeLongDouble();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return longDouble(leftNodeValue__, rightNodeValue__);
                }
            }
            // Mirror of longDouble: the right operand is widened with the id in bits 8-9.
            if ((state & 0b10000) != 0 /* is-state_0 doubleLong(double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__ = (double) leftNodeValue_;
                if ((RubyTypesGen.isImplicitLong(((state & 0b1100000000) >>> 8) /* extract-implicit-state_0 1:long:int */, rightNodeValue_))) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong(((state & 0b1100000000) >>> 8) /* extract-implicit-state_0 1:long:int */, rightNodeValue_);
                    if (!(Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeDoubleLong();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    }
                    return doubleLong(leftNodeValue__, rightNodeValue__);
                }
            }
            // Checked last, so typed paths still win whenever their types match, even after
            // fallback is enabled.
            if ((state & 0b100000) != 0 /* is-state_0 fallback */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Reached on the first call or when no enabled path matched; compiled code is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tries the paths in the same order as execute, enables the first whose types match and whose
     * assumptions hold, stores the new bits and runs it. Bits are only added here, never cleared,
     * and fallback is the catch-all, so every call returns a value.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue_, Object rightNodeValue_) {
        int state = this.state;
        int typeId_;
        // Two Integers take the int path rather than being widened to long.
        if ((leftNodeValue_ instanceof Integer)) {
            int leftNodeValue__ = (int) leftNodeValue_;
            if ((rightNodeValue_ instanceof Integer)) {
                int rightNodeValue__ = (int) rightNodeValue_;
                Assumption[] assumptionValue0 = this.assumptions;
                if ((Assumption.isValidAssumption(assumptionValue0))) {
                    state = state | 0b1 /* add-state_0 doInt(int, int) */;
                    this.state = state;
                    return doInt(leftNodeValue__, rightNodeValue__);
                }
            }
        }
        // A nonzero id from specializeImplicitLong means the value can be widened to long; zero
        // means it cannot. The id is kept so later calls widen the same way.
        if ((typeId_ = RubyTypesGen.specializeImplicitLong(leftNodeValue_)) != 0) {
            long leftNodeValue__ = RubyTypesGen.asImplicitLong(typeId_, leftNodeValue_);
            int typeId0_;
            if ((typeId0_ = RubyTypesGen.specializeImplicitLong(rightNodeValue_)) != 0) {
                long rightNodeValue__ = RubyTypesGen.asImplicitLong(typeId0_, rightNodeValue_);
                Assumption[] assumptionValue0 = this.assumptions;
                if ((Assumption.isValidAssumption(assumptionValue0))) {
                    // Ids are ORed into two-bit slots; e.g. a left id of 1 becomes 1 << 6 =
                    // 0b1000000.
                    state = state | (typeId_ << 6) /* set-implicit-state_0 0:long:int */;
                    state = state | (typeId0_ << 8) /* set-implicit-state_0 1:long:int */;
                    state = state | 0b10 /* add-state_0 doLong(long, long) */;
                    this.state = state;
                    return doLong(leftNodeValue__, rightNodeValue__);
                }
            }
        }
        // With a Double on the right, a Double left is tried first, then a widenable left for
        // longDouble.
        if ((rightNodeValue_ instanceof Double)) {
            double rightNodeValue__ = (double) rightNodeValue_;
            if ((leftNodeValue_ instanceof Double)) {
                double leftNodeValue__ = (double) leftNodeValue_;
                Assumption[] assumptionValue0 = this.assumptions;
                if ((Assumption.isValidAssumption(assumptionValue0))) {
                    state = state | 0b100 /* add-state_0 doDouble(double, double) */;
                    this.state = state;
                    return doDouble(leftNodeValue__, rightNodeValue__);
                }
            }
            // Only the left slot is written; whatever the right slot holds stays.
            if ((typeId_ = RubyTypesGen.specializeImplicitLong(leftNodeValue_)) != 0) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong(typeId_, leftNodeValue_);
                Assumption[] assumptionValue0 = this.assumptions;
                if ((Assumption.isValidAssumption(assumptionValue0))) {
                    state = state | (typeId_ << 6) /* set-implicit-state_0 0:long:int */;
                    state = state | 0b1000 /* add-state_0 longDouble(long, double) */;
                    this.state = state;
                    return longDouble(leftNodeValue__, rightNodeValue__);
                }
            }
        }
        // A Double left with a widenable right enables doubleLong and fills only bits 8-9.
        if ((leftNodeValue_ instanceof Double)) {
            double leftNodeValue__ = (double) leftNodeValue_;
            if ((typeId_ = RubyTypesGen.specializeImplicitLong(rightNodeValue_)) != 0) {
                long rightNodeValue__ = RubyTypesGen.asImplicitLong(typeId_, rightNodeValue_);
                Assumption[] assumptionValue0 = this.assumptions;
                if ((Assumption.isValidAssumption(assumptionValue0))) {
                    state = state | (typeId_ << 8) /* set-implicit-state_0 1:long:int */;
                    state = state | 0b10000 /* add-state_0 doubleLong(double, long) */;
                    this.state = state;
                    return doubleLong(leftNodeValue__, rightNodeValue__);
                }
            }
        }
        // Everything unmatched above, including typed pairs whose assumptions failed, enables
        // fallback.
        state = state | 0b100000 /* add-state_0 fallback */;
        this.state = state;
        return fallback(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Clears bit 0 only; e.g. 0b100011 becomes 0b100010, and the other paths and type ids are
     * kept.
     */
    void removeInt() {
        this.state = this.state & 0xfffffffe /* remove-state_0 doInt(int, int) */;
    }

    /**
     * Each remove method clears one path bit with its mask and leaves the type-id bits set.
     */
    void removeLong() {
        this.state = this.state & 0xfffffffd /* remove-state_0 doLong(long, long) */;
    }

    void removeDouble() {
        this.state = this.state & 0xfffffffb /* remove-state_0 doDouble(double, double) */;
    }

    void removeLongDouble() {
        this.state = this.state & 0xfffffff7 /* remove-state_0 longDouble(long, double) */;
    }

    void removeDoubleLong() {
        this.state = this.state & 0xffffffef /* remove-state_0 doubleLong(double, long) */;
    }

    /**
     * The only way to build this node; NeverDefault declares that the result is never null.
     */
    @NeverDefault
    public static InlinedLessOrEqualNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedLessOrEqualNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
