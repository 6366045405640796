/*
 * Evaluates a Ruby modulo by specializing on the operand types seen at run time. execute runs the
 * left child and then the right child, then tries each case whose bit is set in state_0_. When no
 * case applies, it drops to the interpreter and calls executeAndSpecialize, which activates the
 * first matching case and returns that case's result. The int, long and double cases need valid
 * inherited assumptions and a non-zero divisor; otherwise fallback handles the call.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.RubyLanguage;
import org.renvitia.core.numeric.FloatNodes;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.RubyCallNodeParameters;

@GeneratedBy(InlinedModNode.class)
public final class InlinedModNodeGen extends InlinedModNode {

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;
    /**
     * Bits 0-3 mark intMod, longMod, floatMod and fallback as active. Bits 4-5 and 6-7 hold the
     * non-zero implicit-long codes for the left and right operands. Compiled code treats this
     * field as a constant, so in this class it only changes after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Helper cached for floatMod. It stays null until executeAndSpecialize first activates
     * floatMod.
     */
    @Node.Child private FloatNodes.ModNode floatMod_modNode_;

    private InlinedModNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // Both children run once, left before right, before any case is tested. Their side effects
        // therefore happen even when the node re-specializes.
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // A state with no active bit means the node has not run yet, so control goes straight to
        // executeAndSpecialize.
        if ((state_0 & 0b1111) != 0 /* is-active intMod(int, int) || longMod(long, long) || floatMod(double, double, ModNode) || fallback(Object, Object) */) {
            if ((state_0 & 0b1) != 0 /* is-active intMod(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // Invalid assumptions retire this case, and its bit is cleared first.
                    // executeAndSpecialize then skips every typed case under the same assumptions
                    // and settles on fallback.
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIntMod_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    } else {
                        // A zero divisor falls through instead of returning. For example, 7 % 0
                        // with only intMod active reaches executeAndSpecialize, which activates
                        // fallback.
                        if (rightNodeValue__ != 0) {
                            return intMod(leftNodeValue__, rightNodeValue__);
                        }
                    }
                }
            }
            // The stored two-bit code is shifted back out, so the operand is accepted only through
            // the conversion recorded when longMod was activated.
            if ((state_0 & 0b10) != 0 /* is-active longMod(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, leftNodeValue_)) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, rightNodeValue_)) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongMod_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    } else {
                        if (rightNodeValue__ != 0L) {
                            return longMod(leftNodeValue__, rightNodeValue__);
                        }
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active floatMod(double, double, ModNode) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__ = (double) leftNodeValue_;
                if (rightNodeValue_ instanceof Double) {
                    double rightNodeValue__ = (double) rightNodeValue_;
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeFloatMod_();
                        return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                    } else {
                        FloatNodes.ModNode modNode__ = this.floatMod_modNode_;
                        // The null check keeps an unpublished helper from being used; such a call
                        // falls through to the later checks.
                        if (modNode__ != null && rightNodeValue__ != 0.0) {
                            return floatMod(leftNodeValue__, rightNodeValue__, modNode__);
                        }
                    }
                }
            }
            // Fallback is tried last, so once active it also takes typed calls that the earlier
            // checks rejected, such as a zero divisor.
            if ((state_0 & 0b1000) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tries int, then implicit long, then double. Bits are only ever added here, so several cases
     * can be active at once.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                if (rightNodeValue_ != 0) {
                    Assumption[] intMod_assumption0 = this.assumptions;
                    if (Assumption.isValidAssumption(intMod_assumption0)) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active intMod(int, int) */;
                        return intMod(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
        }
        int longCast0;
        // A zero result means the value has no implicit conversion to long. A non-zero code both
        // drives the conversion and is stored in state_0_.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue_ = RubyTypesGen.asImplicitLong(longCast0, leftNodeValue);
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_ = RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                if (rightNodeValue_ != 0L) {
                    Assumption[] longMod_assumption0 = this.assumptions;
                    if (Assumption.isValidAssumption(longMod_assumption0)) {
                        // Example: starting from 0, with codes 1 (left) and 2 (right), the state
                        // becomes 0b10000 | 0b10000000 | 0b10 = 0b10010010.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 4) /* set-implicit-state 0:long:l */ | (longCast1 << 6) /* set-implicit-state 1:long:r */ | 0b10 /* add-active longMod(long, long) */;
                        return longMod(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
        }
        if (leftNodeValue instanceof Double) {
            double leftNodeValue_ = (double) leftNodeValue;
            if (rightNodeValue instanceof Double) {
                double rightNodeValue_ = (double) rightNodeValue;
                if (rightNodeValue_ != 0.0) {
                    Assumption[] floatMod_assumption0 = this.assumptions;
                    if (Assumption.isValidAssumption(floatMod_assumption0)) {
                        // insert adopts the helper as a child node. The fence orders the field
                        // write before the state update that makes floatMod active.
                        FloatNodes.ModNode modNode__ = this.insert(FloatNodes.ModNode.create());
                        Objects.requireNonNull(modNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.floatMod_modNode_ = modNode__;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active floatMod(double, double, ModNode) */;
                        return floatMod(leftNodeValue_, rightNodeValue_, modNode__);
                    }
                }
            }
        }
        // Reached for other types, for a zero divisor, or when the assumptions are invalid.
        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active fallback(Object, Object) */;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Clears only the intMod bit; the implicit-long codes and the other cases are kept.
     */
    void removeIntMod_() {
        this.state_0_ = state_0_ & 0xfffffffe /* remove-active intMod(int, int) */;
    }

    void removeLongMod_() {
        this.state_0_ = state_0_ & 0xfffffffd /* remove-active longMod(long, long) */;
    }

    void removeFloatMod_() {
        this.state_0_ = state_0_ & 0xfffffffb /* remove-active floatMod(double, double, ModNode) */;
    }

    @NeverDefault
    public static InlinedModNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedModNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
