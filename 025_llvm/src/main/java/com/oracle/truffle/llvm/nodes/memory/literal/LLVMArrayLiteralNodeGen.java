/*
 * Evaluates the address child and, when the result is an LLVMPointer, passes it with the frame to
 * the inherited foreignWrite routine. The values, stride and write node go to the parent class
 * unchanged. One bit of specialization state records that the pointer case has run. While the bit
 * is set, executeGeneric needs only a type check; otherwise it falls into executeAndSpecialize,
 * which sets the bit or throws UnsupportedSpecializationException for a non-pointer address.
 */
package com.oracle.truffle.llvm.nodes.memory.literal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMArrayLiteralNode.class)
public final class LLVMArrayLiteralNodeGen extends LLVMArrayLiteralNode {

    @Child private LLVMExpressionNode address;
    /**
     * Bit 0b1 is set once the pointer case has matched, and zero means no call has matched yet,
     * which getCost reports as UNINITIALIZED. As a compilation-final field it is folded into
     * compiled code as a constant, so it is written only in executeAndSpecialize, after
     * invalidation.
     */
    @CompilationFinal private int state;

    private LLVMArrayLiteralNodeGen(LLVMExpressionNode[] values, int stride, LLVMStoreNode write, LLVMExpressionNode address) {
        super(values, stride, write);
        this.address = address;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        LLVMPointer pointer_ = null;
        Object addressValue = address.executeGeneric(frameValue);
        // With the bit set, a pointer address returns at once; a non-pointer address still drops
        // to the slow path below.
        if (state_ != 0 /* is-active specialization(s): foreignWrite(VirtualFrame, LLVMPointer) */) {
            if (LLVMTypes.isPointer(addressValue)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(addressValue);
                pointer_ = pointerValue;
                return foreignWrite(frameValue, pointer_);
            }
        }
        // Compiled code assumed the current state, so it is discarded before executeAndSpecialize
        // may change that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, addressValue);
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object addressValue) {
        int state_ = this.state;
        LLVMPointer pointer_ = null;
        if (LLVMTypes.isPointer(addressValue)) {
            LLVMPointer pointerValue = LLVMTypes.asPointer(addressValue);
            pointer_ = (pointerValue);
            this.state = state_ = state_ | 0b1 /* add-active specialization(s): foreignWrite(VirtualFrame, LLVMPointer) */;
            return foreignWrite(frameValue, pointer_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMArrayLiteralNode create(LLVMExpressionNode[] values, int stride, LLVMStoreNode write, LLVMExpressionNode address) {
        return new LLVMArrayLiteralNodeGen(values, stride, write, address);
    }

}
