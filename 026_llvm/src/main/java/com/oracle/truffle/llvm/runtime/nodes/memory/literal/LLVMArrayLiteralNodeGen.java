/*
 * Evaluates the address child and, when the result is a pointer, returns foreignWrite applied to
 * the frame and that pointer. The values, stride and write node go to LLVMArrayLiteralNode. In
 * stateBits, bit 0 marks AOT preparation and bit 1 the single pointer specialization. An address
 * that is not a pointer makes executeAndSpecialize throw UnsupportedSpecializationException.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMArrayLiteralNode.class)
public final class LLVMArrayLiteralNodeGen extends LLVMArrayLiteralNode implements GenerateAOT.Provider {

    /**
     * Evaluated once per call before any state check. The result is handed to executeAndSpecialize
     * rather than evaluated again.
     */
    @Child private LLVMExpressionNode address;

    @CompilationFinal private int stateBits;

    private LLVMArrayLiteralNodeGen(LLVMExpressionNode[] values, long stride, LLVMStoreNode write, LLVMExpressionNode address) {
        super(values, stride, write);
        this.address = address;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = stateBits;
        Object addressValue_ = this.address.executeGeneric(frameValue);
        // While AOT-prepared, interpreter runs always go through executeAndSpecialize, which
        // resets the state before specializing.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(frameValue, addressValue_);
        }
        // The state bit alone is not enough, because a later address value may not be a pointer.
        // Both checks must pass.
        if ((state_0 & 0b10) != 0 /* is-active foreignWrite(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue__ = LLVMTypes.asPointer(addressValue_);
            return this.foreignWrite(frameValue, addressValue__);
        }
        // Reached, for example, when the address is no longer a pointer. Compiled code is
        // invalidated, and executeAndSpecialize then throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, addressValue_);
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object addressValue) {
        if ((stateBits & 0b1) != 0) {
            resetAOT();
        }
        int state_0 = stateBits;
        if (LLVMTypes.isPointer(addressValue)) {
            LLVMPointer addressValue_ = LLVMTypes.asPointer(addressValue);
            state_0 = state_0 | 0b10 /* add-active foreignWrite(VirtualFrame, LLVMPointer) */;
            stateBits = state_0;
            return this.foreignWrite(frameValue, addressValue_);
        }
        // The exception reports the address child and the value it produced.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // There is only one specialization, so any active state is monomorphic.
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
        // Setting 0b11 marks AOT and activates the pointer path ahead of time. State 0 becomes
        // 0b11; the first interpreter run resets it to 0 and then sets 0b10.
        stateBits = (stateOld | 0b11);
    }

    private void resetAOT() {
        int stateOld = stateBits;
        if ((stateOld & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        stateBits = 0x0;
    }

    public static LLVMArrayLiteralNode create(LLVMExpressionNode[] values, long stride, LLVMStoreNode write, LLVMExpressionNode address) {
        return new LLVMArrayLiteralNodeGen(values, stride, write, address);
    }

}
