/*
 * Writes an LLVM80BitFloat value to memory. It picks one of three store routines based on the kind
 * of address: a plain native pointer, a native pointer that is an auto-deref handle, or a managed
 * pointer. The bits of state_ record which routines this node has already used, and execute and
 * executeWithTarget try only those, in a fixed order, re-checking each guard. A call that fits no
 * recorded routine leaves compiled code and goes to executeAndSpecialize, which adds the matching
 * bit and runs the store. getCost reports how polymorphic the node is from how many bits are set.
 */
package com.oracle.truffle.llvm.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GeneratedBy(LLVM80BitFloatStoreNode.class)
public final class LLVM80BitFloatStoreNodeGen extends LLVM80BitFloatStoreNode {

    /**
     * Child that yields the target address; execute evaluates it before the value child.
     */
    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;

    /**
     * Bit 0b1 marks doOp for non-handle native pointers, 0b10 marks doOpDerefHandle and 0b100
     * marks doForeign; bits are only ever added. Because the field is compilation-final, compiled
     * code folds it as a constant, so it may change only after that code is invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVM80BitFloatStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    private LLVM80BitFloatStoreNodeGen(LLVMSourceLocation sourceLocation, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(sourceLocation);
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Runs the store on operands the caller has already evaluated, using the same dispatch as
     * execute.
     */
    @Override
    public void executeWithTarget(Object address0Value, Object value1Value) {
        int state = state_;
        // A zero state means no routine has run yet, so every such call goes straight to the slow
        // path. A value that is not an LLVM80BitFloat also goes there and ends in an exception.
        if (state != 0 /* is-active */ && value1Value instanceof LLVM80BitFloat) {
            LLVM80BitFloat value1Value_ = (LLVM80BitFloat) value1Value;
            // Mask 0b11 covers both native routines, so the native pointer test and conversion
            // happen once for either.
            if ((state & 0b11) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVM80BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM80BitFloat) */ && LLVMTypes.isNativePointer(address0Value)) {
                LLVMNativePointer address0Value_ = LLVMTypes.asNativePointer(address0Value);
                // A set bit only says the routine was seen before; its guard must still hold for
                // this address. With state 0b1 and a handle address, both checks fail and the call
                // falls to the slow path, which adds 0b10.
                if ((state & 0b1) != 0) {
                    if (!isAutoDerefHandle(address0Value_)) {
                        doOp(address0Value_, value1Value_);
                        return;
                    }
                }
                if ((state & 0b10) != 0) {
                    if (isAutoDerefHandle(address0Value_)) {
                        doOpDerefHandle(address0Value_, value1Value_);
                        return;
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 doForeign(LLVMManagedPointer, LLVM80BitFloat) */ && LLVMTypes.isManagedPointer(address0Value)) {
                LLVMManagedPointer address0Value_ = LLVMTypes.asManagedPointer(address0Value);
                doForeign(address0Value_, value1Value_);
                return;
            }
        }
        // Discards compiled code that assumed the current state before executeAndSpecialize
        // changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address0Value, value1Value);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int state = state_;
        Object address0Value_ = this.address_.executeGeneric(frameValue);
        Object value1Value_ = this.value_.executeGeneric(frameValue);
        if (state != 0 /* is-active */ && value1Value_ instanceof LLVM80BitFloat) {
            LLVM80BitFloat value1Value__ = (LLVM80BitFloat) value1Value_;
            if ((state & 0b11) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVM80BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM80BitFloat) */ && LLVMTypes.isNativePointer(address0Value_)) {
                LLVMNativePointer address0Value__ = LLVMTypes.asNativePointer(address0Value_);
                if ((state & 0b1) != 0) {
                    if (!isAutoDerefHandle(address0Value__)) {
                        doOp(address0Value__, value1Value__);
                        return;
                    }
                }
                if ((state & 0b10) != 0) {
                    if (isAutoDerefHandle(address0Value__)) {
                        doOpDerefHandle(address0Value__, value1Value__);
                        return;
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 doForeign(LLVMManagedPointer, LLVM80BitFloat) */ && LLVMTypes.isManagedPointer(address0Value_)) {
                LLVMManagedPointer address0Value__ = LLVMTypes.asManagedPointer(address0Value_);
                doForeign(address0Value__, value1Value__);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address0Value_, value1Value_);
        return;
    }

    /**
     * Tries the routines in order (plain native pointer, handle, managed pointer). It ORs the
     * chosen bit into state_ so the fast paths accept that case from then on, then performs the
     * store.
     */
    private void executeAndSpecialize(Object address0Value, Object value1Value) {
        int state = state_;
        if (value1Value instanceof LLVM80BitFloat) {
            LLVM80BitFloat value1Value_ = (LLVM80BitFloat) value1Value;
            if (LLVMTypes.isNativePointer(address0Value)) {
                LLVMNativePointer address0Value_ = LLVMTypes.asNativePointer(address0Value);
                if (!isAutoDerefHandle(address0Value_)) {
                    this.state_ = state = state | 0b1 /* add-state_0 doOp(LLVMNativePointer, LLVM80BitFloat) */;
                    doOp(address0Value_, value1Value_);
                    return;
                }
                if (isAutoDerefHandle(address0Value_)) {
                    this.state_ = state = state | 0b10 /* add-state_0 doOpDerefHandle(LLVMNativePointer, LLVM80BitFloat) */;
                    doOpDerefHandle(address0Value_, value1Value_);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(address0Value)) {
                LLVMManagedPointer address0Value_ = LLVMTypes.asManagedPointer(address0Value);
                this.state_ = state = state | 0b100 /* add-state_0 doForeign(LLVMManagedPointer, LLVM80BitFloat) */;
                doForeign(address0Value_, value1Value_);
                return;
            }
        }
        // Reached when the value is not an LLVM80BitFloat or the address is neither a native nor a
        // managed pointer; the exception carries both children and both operands.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, address0Value, value1Value);
    }

    /**
     * With no bits set the node is uninitialized. state & (state - 1) clears the lowest set bit,
     * so it is zero only when exactly one bit is set: 0b100 gives monomorphic, while 0b101 gives
     * 0b100 and so polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The constructors are private, so these factories are how the node is made; the second also
     * records a source location.
     */
    public static LLVM80BitFloatStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM80BitFloatStoreNodeGen(address, value);
    }

    public static LLVM80BitFloatStoreNode create(LLVMSourceLocation sourceLocation, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM80BitFloatStoreNodeGen(sourceLocation, address, value);
    }


}
