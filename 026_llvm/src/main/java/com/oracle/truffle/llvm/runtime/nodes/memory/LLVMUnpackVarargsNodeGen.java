/*
 * Passes one child expression's value to one of two byValue specializations, chosen by whether the
 * value is an LLVMVarArgCompoundValue. The bit mask in specializationState records what is
 * enabled: bit 0 marks a state prepared ahead of time, bit 1 the compound case and bit 2 the
 * Object case. executeGeneric runs an enabled path that matches the value, and otherwise calls
 * executeAndSpecialize, which adds the bit for the value it sees. prepareForAOT enables every bit
 * at once, and the first interpreted call afterwards clears them again through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMVarArgCompoundValue;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMUnpackVarargsNode.class)
public final class LLVMUnpackVarargsNodeGen extends LLVMUnpackVarargsNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode arg;
    /**
     * The field is compilation-final, so compiled code treats the enabled set as a constant, and
     * any later change must go through transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private LLVMUnpackVarargsNodeGen(LLVMExpressionNode arg) {
        this.arg = arg;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = specializationState;
        Object argValue_ = this.arg.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter()) {
            // A state prepared ahead of time is dropped on the first interpreted call, so the node
            // learns again from real values.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                return executeAndSpecialize(argValue_);
            }
        }
        if ((state_0 & 0b110) != 0 /* is-active LLVMUnpackVarargsNode.byValue(LLVMVarArgCompoundValue), LLVMUnpackVarargsNode.byValue(Object) */) {
            // The compound case is tested before the Object case, so a compound value uses its own
            // method whenever bit 1 is set.
            if ((state_0 & 0b10) != 0 /* is-active LLVMUnpackVarargsNode.byValue(LLVMVarArgCompoundValue) */ && argValue_ instanceof LLVMVarArgCompoundValue) {
                LLVMVarArgCompoundValue argValue_1 = (LLVMVarArgCompoundValue) argValue_;
                return byValue(argValue_1);
            }
            // The guard keeps a compound value out of byValue(Object) while bit 1 is clear, so
            // that value goes to specialization instead.
            if ((state_0 & 0b100) != 0 /* is-active LLVMUnpackVarargsNode.byValue(Object) */ && fallbackGuard(state_0, argValue_)) {
                return byValue(argValue_);
            }
        }
        // No enabled path matched, so compiled code built on the old state is discarded before the
        // mask grows.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argValue_);
    }

    private Object executeAndSpecialize(Object argValue) {
        // When bit 0 is set, the mask is first cleared to 0, so no bits enabled in advance
        // survive.
        if ((specializationState & 0b1) != 0) {
            resetAOT();
        }
        int state = specializationState;
        if (argValue instanceof LLVMVarArgCompoundValue) {
            LLVMVarArgCompoundValue argValue_ = (LLVMVarArgCompoundValue) argValue;
            this.specializationState = (state = state | 0b10) /* add-active LLVMUnpackVarargsNode.byValue(LLVMVarArgCompoundValue) */;
            {
                return byValue(argValue_);
            }
        }
        // Every value that is not compound ends here, including null, because instanceof is false
        // for null.
        this.specializationState = (state = state | 0b100) /* add-active LLVMUnpackVarargsNode.byValue(Object) */;
        {
            return byValue(argValue);
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = specializationState;
        if ((state_0 & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when one bit is set: 0b010 & 0b001 = 0 gives MONOMORPHIC,
            // while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
            if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        // 0b111 enables both specializations and the ahead-of-time marker; a state already marked
        // is left as it is.
        this.specializationState = (state = state | 0b111) /* add-active LLVMUnpackVarargsNode.byValue(LLVMVarArgCompoundValue), LLVMUnpackVarargsNode.byValue(Object) */;
    }

    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    /**
     * Returns false only for a compound value while bit 1 is clear. For example, a compound value
     * with state 0b100 gives false, and the same value with state 0b110 gives true.
     */
    private static boolean fallbackGuard(int state, Object argValue) {
        if (((state & 0b10) == 0 /* is-not-active LLVMUnpackVarargsNode.byValue(LLVMVarArgCompoundValue) */) && argValue instanceof LLVMVarArgCompoundValue) {
            return false;
        }
        return true;
    }

    /**
     * This is the only way to build the node, because the constructor is private.
     */
    public static LLVMUnpackVarargsNode create(LLVMExpressionNode arg) {
        return new LLVMUnpackVarargsNodeGen(arg);
    }

}
