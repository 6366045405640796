/*
 * Evaluates an address child and, once the result is a pointer, hands the frame and that pointer
 * to the superclass's foreignWrite, which also has the values, stride and store node given to the
 * constructor. All specialization state sits in stateBits: 0x1 marks state preset for
 * ahead-of-time compilation, and 0x2 marks the pointer case as active. executeGeneric runs the
 * pointer case directly when 0x2 is set and the value is a pointer; otherwise it deoptimizes and
 * lets executeAndSpecialize set the bit or throw. prepareForAOT presets both bits, and the first
 * interpreted call afterwards clears them through resetAOT and specializes again from the real
 * value.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.literal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMArrayLiteralNode.class)
public final class LLVMArrayLiteralNodeGen extends LLVMArrayLiteralNode implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode address;

    /**
     * Compilation-final, so compiled code folds these bits as constants; writes happen only in
     * prepareForAOT, resetAOT and executeAndSpecialize, which is entered from the interpreter or
     * after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMArrayLiteralNodeGen(LLVMExpressionNode[] values, long stride, LLVMStoreNode write, LLVMExpressionNode address) {
        super(values, stride, write);
        this.address = address;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits_ = this.stateBits;
        // Evaluated before any state test so the child runs once per execution; the slow path
        // reuses this value instead of evaluating it again.
        Object addressValue_ = this.address.executeGeneric(frameValue);
        // While AOT-preset state is active, interpreted calls always go through
        // executeAndSpecialize so the preset bits are replaced by ones derived from real input;
        // compiled code keeps the preset fast path.
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue, addressValue_);
        } else if ((stateBits_ & 0x00000002) != 0 /* is-state_0 foreignWrite */ && LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue = (LLVMPointer) LLVMTypes.asPointer(addressValue_);
            return foreignWrite(frameValue, addressValue);
        } else {
            // A non-pointer value or a still-unspecialized node lands here; compiled code is
            // invalidated because stateBits is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, addressValue_);
        }
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object addressValue) {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            // resetAOT sets stateBits to 0, so the local copy is reread before the pointer bit is
            // added to it.
            resetAOT();
            stateBits_ = this.stateBits;
        }
        if (LLVMTypes.isPointer(addressValue)) {
            LLVMPointer addressValue_ = (LLVMPointer) LLVMTypes.asPointer(addressValue);
            this.stateBits = stateBits_ = stateBits_ | 0x00000002 /* add-state_0 foreignWrite */;
            return foreignWrite(frameValue, addressValue_);
        }
        // Any non-pointer address ends here, with the address child named as the node that
        // produced the unsupported value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
            return;
        }
        this.stateBits = this.stateBits | 0x00000002 /* add-state_0 foreignWrite */;
        this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
    }

    private void resetAOT() {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0 /* remove-active AOT and all specializations */;
    }

    @NeverDefault
    public static LLVMArrayLiteralNode create(LLVMExpressionNode[] values, long stride, LLVMStoreNode write, LLVMExpressionNode address) {
        return new LLVMArrayLiteralNodeGen(values, stride, write, address);
    }

}
