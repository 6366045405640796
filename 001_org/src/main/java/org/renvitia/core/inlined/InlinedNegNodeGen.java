/*
 * Evaluates Ruby unary minus by specializing on the type of the single operand. execute runs the
 * self child once and then tries the cases flagged in state_0_: int, then implicit long, then
 * double, then fallback. If none applies, it leaves compiled code and calls executeAndSpecialize,
 * which activates the first matching case and returns its result. Typed cases hold only while the
 * inherited assumptions are valid; otherwise the case is cleared and the call re-specializes into
 * fallback.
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

@GeneratedBy(InlinedNegNode.class)
public final class InlinedNegNodeGen extends InlinedNegNode {

    @Node.Child private RubyNode selfNode_;
    /**
     * Bits 0-3 flag intNeg, longNeg, floatNeg and fallback; bits 4-5 keep the implicit-long code
     * for the operand. Because it is compilation-final, each change here follows
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private InlinedNegNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode) {
        super(language, callNodeParameters);
        this.selfNode_ = selfNode;
    }

    @Override
    protected RubyNode getSelfNode() {
        return selfNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The operand is evaluated once, and that value is passed to executeAndSpecialize on every
        // re-specializing path.
        Object selfNodeValue_ = this.selfNode_.execute(frameValue);
        // A zero mask means no case is active yet, which is the case on the first execution.
        if ((state_0 & 0b1111) != 0 /* is-active intNeg(int) || longNeg(long) || floatNeg(double) || fallback(Object) */) {
            if ((state_0 & 0b1) != 0 /* is-active intNeg(int) */ && selfNodeValue_ instanceof Integer) {
                int selfNodeValue__ = (int) selfNodeValue_;
                // If the assumptions no longer hold, clearing this bit before re-specializing
                // prevents intNeg from being reactivated. The call then lands in fallback.
                if (!Assumption.isValidAssumption(this.assumptions)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeIntNeg_();
                    return executeAndSpecialize(frameValue, selfNodeValue__);
                } else {
                    return intNeg(selfNodeValue__);
                }
            }
            // The stored code in bits 4-5 restricts longNeg to operands that pass the same
            // conversion recorded at activation.
            if ((state_0 & 0b10) != 0 /* is-active longNeg(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, selfNodeValue_)) {
                long selfNodeValue__1 = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, selfNodeValue_);
                if (!Assumption.isValidAssumption(this.assumptions)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeLongNeg_();
                    return executeAndSpecialize(frameValue, selfNodeValue__1);
                } else {
                    return longNeg(selfNodeValue__1);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active floatNeg(double) */ && selfNodeValue_ instanceof Double) {
                double selfNodeValue__2 = (double) selfNodeValue_;
                if (!Assumption.isValidAssumption(this.assumptions)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeFloatNeg_();
                    return executeAndSpecialize(frameValue, selfNodeValue__2);
                } else {
                    return floatNeg(selfNodeValue__2);
                }
            }
            // Fallback comes last, so any active typed case that matches still takes priority.
            if ((state_0 & 0b1000) != 0 /* is-active fallback(Object) */) {
                return fallback(frameValue, selfNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, selfNodeValue_);
    }

    /**
     * Checks int, then long, then double, requiring valid assumptions for each, and adds fallback
     * when none fits. Bits are only added here.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object selfNodeValue) {
        int state_0 = state_0_;
        if (selfNodeValue instanceof Integer) {
            int selfNodeValue_ = (int) selfNodeValue;
            Assumption[] intNeg_assumption0 = this.assumptions;
            if (Assumption.isValidAssumption(intNeg_assumption0)) {
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active intNeg(int) */;
                return intNeg(selfNodeValue_);
            }
        }
        int longCast0;
        // Zero means no implicit long conversion exists. A non-zero code is used for the
        // conversion and saved in the state.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(selfNodeValue)) != 0) {
            long selfNodeValue_1 = RubyTypesGen.asImplicitLong(longCast0, selfNodeValue);
            Assumption[] longNeg_assumption0 = this.assumptions;
            if (Assumption.isValidAssumption(longNeg_assumption0)) {
                // Example: starting from 0, code 1 yields 0b10000 | 0b10 = 0b10010, with longNeg
                // active and the code in bits 4-5.
                this.state_0_ = state_0 = state_0 | (longCast0 << 4) /* set-implicit-state 0:long:self */ | 0b10 /* add-active longNeg(long) */;
                return longNeg(selfNodeValue_1);
            }
        }
        if (selfNodeValue instanceof Double) {
            double selfNodeValue_2 = (double) selfNodeValue;
            Assumption[] floatNeg_assumption0 = this.assumptions;
            if (Assumption.isValidAssumption(floatNeg_assumption0)) {
                this.state_0_ = state_0 = state_0 | 0b100 /* add-active floatNeg(double) */;
                return floatNeg(selfNodeValue_2);
            }
        }
        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active fallback(Object) */;
        return fallback(frameValue, selfNodeValue);
    }

    /**
     * Each remove method clears exactly one flag and leaves the stored long code and the other
     * flags untouched.
     */
    void removeIntNeg_() {
        this.state_0_ = state_0_ & 0xfffffffe /* remove-active intNeg(int) */;
    }

    void removeLongNeg_() {
        this.state_0_ = state_0_ & 0xfffffffd /* remove-active longNeg(long) */;
    }

    void removeFloatNeg_() {
        this.state_0_ = state_0_ & 0xfffffffb /* remove-active floatNeg(double) */;
    }

    @NeverDefault
    public static InlinedNegNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode) {
        return new InlinedNegNodeGen(language, callNodeParameters, selfNode);
    }

}
