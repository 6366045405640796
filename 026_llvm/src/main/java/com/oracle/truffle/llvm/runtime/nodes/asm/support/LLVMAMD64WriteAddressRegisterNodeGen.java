/*
 * Evaluates one child expression and passes its value with the frame to doI8, doI16, doI32, doI64
 * or doAddress, chosen by the value's runtime type. The slot number fixed at construction is
 * exposed through getSlot. One bit per type in specializationState records which types have been
 * seen. When exactly one numeric type is active, execute asks the child for that primitive
 * directly; otherwise it tests the active types in order on the boxed value. A value that matches
 * no active type goes to executeAndSpecialize, which adds its bit and performs the write.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64WriteAddressRegisterNode.class)
public final class LLVMAMD64WriteAddressRegisterNodeGen extends LLVMAMD64WriteAddressRegisterNode implements GenerateAOT.Provider {

    private final int slot;
    @Child private LLVMExpressionNode value;
    /**
     * Bits: 0b1 AOT, 0b10 byte, 0b100 short, 0b1000 int, 0b10000 long, 0b100000 pointer.
     * executeAndSpecialize updates it without taking the node lock.
     */
    @CompilationFinal private int specializationState;

    private LLVMAMD64WriteAddressRegisterNodeGen(LLVMExpressionNode value, int slot) {
        this.slot = slot;
        this.value = value;
    }

    @Override
    public int getSlot() {
        return this.slot;
    }

    /**
     * Each test requires one type bit to be the only case bit, ignoring AOT. For 0b1000, the byte
     * and short masks leave a nonzero result but 0b1000 & 0b110110 = 0, so executeInt runs.
     * Several bits, a pointer bit, or the prepared state 0b111111 go generic.
     */
    @Override
    public void execute(VirtualFrame frameValue) {
        int stateValue = this.specializationState;
        if ((stateValue & 0b111100) == 0 /* only-active I8 */ && (stateValue & 0b111110) != 0 /* is-active any */) {
            executeByte(stateValue, frameValue);
            return;
        } else if ((stateValue & 0b111010) == 0 /* only-active I16 */ && (stateValue & 0b111110) != 0 /* is-active any */) {
            executeShort(stateValue, frameValue);
            return;
        } else if ((stateValue & 0b110110) == 0 /* only-active I32 */ && (stateValue & 0b111110) != 0 /* is-active any */) {
            executeInt(stateValue, frameValue);
            return;
        } else if ((stateValue & 0b101110) == 0 /* only-active I64 */ && (stateValue & 0b111110) != 0 /* is-active any */) {
            executeLong(stateValue, frameValue);
            return;
        } else {
            executeGenericState(stateValue, frameValue);
            return;
        }
    }

    /**
     * A child result of another type goes to executeAndSpecialize, which adds its bit and writes
     * it, so the next call leaves this path. executeShort, executeInt and executeLong follow the
     * same pattern.
     */
    private void executeByte(int stateValue, VirtualFrame frameValue) {
        byte valueValue1_;
        try {
            valueValue1_ = this.value.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(frameValue, ex.getResult());
            return;
        }
        // In the interpreter, an AOT-marked state is discarded on the first run by respecializing
        // with this value.
        if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
            executeAndSpecialize(frameValue, valueValue1_);
            return;
        }
        // The test in execute made the byte bit the only case bit.
        assert (stateValue & 0b10) != 0;
        this.doI8(frameValue, valueValue1_);
    }

    private void executeShort(int stateValue, VirtualFrame frameValue) {
        short valueValue1_;
        try {
            valueValue1_ = this.value.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(frameValue, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
            executeAndSpecialize(frameValue, valueValue1_);
            return;
        }
        assert (stateValue & 0b100) != 0;
        this.doI16(frameValue, valueValue1_);
    }

    private void executeInt(int stateValue, VirtualFrame frameValue) {
        int valueValue1_;
        try {
            valueValue1_ = this.value.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(frameValue, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
            executeAndSpecialize(frameValue, valueValue1_);
            return;
        }
        assert (stateValue & 0b1000) != 0;
        this.doI32(frameValue, valueValue1_);
    }

    private void executeLong(int stateValue, VirtualFrame frameValue) {
        long valueValue1_;
        try {
            valueValue1_ = this.value.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(frameValue, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
            executeAndSpecialize(frameValue, valueValue1_);
            return;
        }
        assert (stateValue & 0b10000) != 0;
        this.doI64(frameValue, valueValue1_);
    }

    /**
     * Checks byte, short, int, long, then pointer, each only if its bit is set. The four box types
     * are distinct, so at most one numeric check can match.
     */
    private void executeGenericState(int stateValue, VirtualFrame frameValue) {
        Object valueValue1__ = this.value.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
            executeAndSpecialize(frameValue, valueValue1__);
            return;
        } else if ((stateValue & 0b10) != 0 /* is-state_0 I8 */ && valueValue1__ instanceof Byte) {
            byte valueValue1_ = (byte) valueValue1__;
            this.doI8(frameValue, valueValue1_);
            return;
        } else if ((stateValue & 0b100) != 0 /* is-state_0 I16 */ && valueValue1__ instanceof Short) {
            short valueValue1_ = (short) valueValue1__;
            this.doI16(frameValue, valueValue1_);
            return;
        } else if ((stateValue & 0b1000) != 0 /* is-state_0 I32 */ && valueValue1__ instanceof Integer) {
            int valueValue1_ = (int) valueValue1__;
            this.doI32(frameValue, valueValue1_);
            return;
        } else if ((stateValue & 0b10000) != 0 /* is-state_0 I64 */ && valueValue1__ instanceof Long) {
            long valueValue1_ = (long) valueValue1__;
            this.doI64(frameValue, valueValue1_);
            return;
        } else if ((stateValue & 0b100000) != 0 /* is-state_0 Address(LLVMPointer) */ && LLVMTypes.isPointer(valueValue1__)) {
            LLVMPointer valueValue1_ = LLVMTypes.asPointer(valueValue1__);
            this.doAddress(frameValue, valueValue1_);
            return;
        } else {
            // No active type matched, so compiled code relying on the current state is invalidated
            // before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, valueValue1__);
            return;
        }
    }

    /**
     * Clears an AOT state to 0 first, then ORs in the bit for the value's type and writes with the
     * matching method. For example, a byte-only node (0b10) that sees an Integer becomes 0b1010
     * and from then on uses the generic path.
     */
    private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue1) {
        int stateValue = this.specializationState;
        if ((stateValue & 0b1) != 0 /* is-active AOT */) {
            this.resetAOT();
            stateValue = this.specializationState;
        }
        int oldState__ = stateValue;
        if (valueValue1 instanceof Byte) {
            byte valueValue1_ = (byte) valueValue1;
            stateValue = oldState__ = oldState__ | 0b10 /* add-state_0 I8 */;
            this.specializationState = stateValue;
            this.doI8(frameValue, valueValue1_);
            return;
        } else if (valueValue1 instanceof Short) {
            short valueValue1_ = (short) valueValue1;
            stateValue = oldState__ = oldState__ | 0b100 /* add-state_0 I16 */;
            this.specializationState = stateValue;
            this.doI16(frameValue, valueValue1_);
            return;
        } else if (valueValue1 instanceof Integer) {
            int valueValue1_ = (int) valueValue1;
            stateValue = oldState__ = oldState__ | 0b1000 /* add-state_0 I32 */;
            this.specializationState = stateValue;
            this.doI32(frameValue, valueValue1_);
            return;
        } else if (valueValue1 instanceof Long) {
            long valueValue1_ = (long) valueValue1;
            stateValue = oldState__ = oldState__ | 0b10000 /* add-state_0 I64 */;
            this.specializationState = stateValue;
            this.doI64(frameValue, valueValue1_);
            return;
        } else if (LLVMTypes.isPointer(valueValue1)) {
            LLVMPointer valueValue1_ = LLVMTypes.asPointer(valueValue1);
            stateValue = oldState__ = oldState__ | 0b100000 /* add-state_0 Address(LLVMPointer) */;
            this.specializationState = stateValue;
            this.doAddress(frameValue, valueValue1_);
            return;
        } else {
            // Values of any other type are rejected, naming the value child as their source.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value}, valueValue1);
        }
    }

    /**
     * Case bits exclude AOT; x & (x - 1) is zero only for a single bit. So 0b10000 is MONOMORPHIC,
     * and 0b10100 & 0b10011 = 0b10000 makes 0b10100 POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = this.specializationState;
        if ((state & 0b111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111110 & ((state & 0b111110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Needs the node lock when the node can be adopted. It sets all six bits, so compiled code
     * accepts all five types without respecializing, and does nothing if already prepared.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = this.specializationState;
        if ((stateValue & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.specializationState = stateValue = (stateValue | 0b111111);
    }

    /**
     * Only an AOT-marked state is cleared, and entirely, so no prepared type bit survives.
     */
    private void resetAOT() {
        int stateValue = this.specializationState;
        if ((stateValue & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        this.specializationState = 0;
    }

    /**
     * Returns a node with no types active; its first execution specializes it.
     */
    public static LLVMAMD64WriteAddressRegisterNode create(LLVMExpressionNode value, int slot) {
        return new LLVMAMD64WriteAddressRegisterNodeGen(value, slot);
    }

}
