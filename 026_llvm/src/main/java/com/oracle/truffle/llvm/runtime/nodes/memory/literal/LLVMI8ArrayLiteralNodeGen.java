/*
 * Evaluates the address child and, when the result is a pointer, returns foreignWrite applied to
 * that pointer; no frame is passed. The byte array of values goes to LLVMI8ArrayLiteralNode. In
 * stateBits, bit 0 marks AOT preparation and bit 1 the pointer specialization. A value that is not
 * a pointer ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.literal;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMI8ArrayLiteralNode.class)
public final class LLVMI8ArrayLiteralNodeGen extends LLVMI8ArrayLiteralNode implements GenerateAOT.Provider {

    /**
     * Executed exactly once per call. Its result is reused on the respecialization path instead of
     * being evaluated again.
     */
    @Child private LLVMExpressionNode address;

    @CompilationFinal private int stateBits;

    private LLVMI8ArrayLiteralNodeGen(byte[] values, LLVMExpressionNode address) {
        super(values);
        this.address = address;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = stateBits;
        Object addressValue_ = this.address.executeGeneric(frameValue);
        // In the interpreter, an AOT-prepared node always respecializes from its reset state.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(addressValue_);
        }
        // Requires both the active bit and a runtime pointer check on the current address value.
        if ((state_0 & 0b10) != 0 /* is-active foreignWrite(LLVMPointer) */ && LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue__ = LLVMTypes.asPointer(addressValue_);
            return this.foreignWrite(addressValue__);
        }
        // Any non-pointer address lands here: compiled code is invalidated, and
        // executeAndSpecialize throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    private LLVMPointer executeAndSpecialize(Object addressValue) {
        if ((stateBits & 0b1) != 0) {
            resetAOT();
        }
        int state_0 = stateBits;
        // The only supported case. Its bit is set before the write, so later calls take the fast
        // path.
        if (LLVMTypes.isPointer(addressValue)) {
            LLVMPointer addressValue_ = LLVMTypes.asPointer(addressValue);
            state_0 = state_0 | 0b10 /* add-active foreignWrite(LLVMPointer) */;
            stateBits = state_0;
            return this.foreignWrite(addressValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The single specialization means any active state counts as monomorphic.
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateOld = stateBits;
        if ((stateOld & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // 0b11 enables the pointer path ahead of time. On the first interpreter run, resetAOT
        // drops it back to 0 before bit 1 is set again.
        stateBits = (stateOld | 0b11);
    }

    private void resetAOT() {
        int stateOld = stateBits;
        if ((stateOld & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        // Clears both bits, leaving the node uninitialized until this call specializes it.
        stateBits = 0x0;
    }

    public static LLVMI8ArrayLiteralNode create(byte[] values, LLVMExpressionNode address) {
        return new LLVMI8ArrayLiteralNodeGen(values, address);
    }

}
