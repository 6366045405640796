/*
 * Evaluates the address child and dispatches on its kind: a native pointer goes to writeDouble,
 * and a managed pointer for which noOffset holds goes to doVoid. Any other value fails with
 * UnsupportedSpecializationException. Two state bits record which of these cases have been taken.
 * executeGeneric tries only the enabled cases and otherwise invalidates and calls
 * executeAndSpecialize, which checks native first, then managed, sets the bit of the first match
 * and runs it. The values, memMove node and stride are held by the parent class.
 */
package com.oracle.truffle.llvm.nodes.memory.literal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GeneratedBy(LLVMStructArrayLiteralNode.class)
public final class LLVMStructArrayLiteralNodeGen extends LLVMStructArrayLiteralNode {

    @Child private LLVMExpressionNode address;
    /**
     * Bit 0b1 marks the native-pointer case and 0b10 the managed-pointer case. Nothing in this
     * class clears a bit, so the set of enabled cases only grows, for example from 0b01 to 0b11
     * once a managed pointer follows native ones.
     */
    @CompilationFinal private int state;

    private LLVMStructArrayLiteralNodeGen(LLVMExpressionNode[] values, LLVMMemMoveNode memMove, long stride, LLVMExpressionNode address) {
        super(values, memMove, stride);
        this.address = address;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        LLVMManagedPointer sourceAddress_;
        LLVMNativePointer addressNative_;
        Object addressValue = address.executeGeneric(frameValue);
        if ((state_ & 0b11) != 0 /* is-active specialization(s): doVoid(VirtualFrame, LLVMManagedPointer), writeDouble(VirtualFrame, LLVMNativePointer) */) {
            if ((state_ & 0b1) != 0 /* is-active specialization(s): writeDouble(VirtualFrame, LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
                    addressNative_ = addressNativeValue;
                    return writeDouble(frameValue, addressNative_);
                }
            }
            if ((state_ & 0b10) != 0 /* is-active specialization(s): doVoid(VirtualFrame, LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer sourceAddressValue = LLVMTypes.asManagedPointer(addressValue);
                    // The noOffset guard is rechecked on every call, so a managed pointer that
                    // fails it is not handled here even when bit 0b10 is set; it goes to
                    // executeAndSpecialize instead.
                    if (noOffset(sourceAddressValue)) {
                        sourceAddress_ = sourceAddressValue;
                        return doVoid(frameValue, sourceAddress_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, addressValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object addressValue) {
        int state_ = this.state;
        LLVMNativePointer addressNative_ = null;
        LLVMManagedPointer sourceAddress_ = null;
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressNativeValue = LLVMTypes.asNativePointer(addressValue);
            addressNative_ = (addressNativeValue);
            this.state = state_ = state_ | 0b1 /* add-active specialization(s): writeDouble(VirtualFrame, LLVMNativePointer) */;
            return writeDouble(frameValue, addressNative_);
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer sourceAddressValue = LLVMTypes.asManagedPointer(addressValue);
            if (noOffset(sourceAddressValue)) {
                sourceAddress_ = (sourceAddressValue);
                this.state = state_ = state_ | 0b10 /* add-active specialization(s): doVoid(VirtualFrame, LLVMManagedPointer) */;
                return doVoid(frameValue, sourceAddress_);
            }
        }
        // Reached for an address that is neither kind of pointer, or for a managed pointer for
        // which noOffset is false. The exception names the address child as the source of the
        // value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only when one
            // bit is set. For example, 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10
            // gives POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */ ) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static LLVMStructArrayLiteralNode create(LLVMExpressionNode[] values, LLVMMemMoveNode memMove, long stride, LLVMExpressionNode address) {
        return new LLVMStructArrayLiteralNodeGen(values, memMove, stride, address);
    }

}
