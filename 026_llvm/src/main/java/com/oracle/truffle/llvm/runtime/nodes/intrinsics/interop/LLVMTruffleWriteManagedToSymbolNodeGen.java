/*
 * Evaluates a pointer expression and a value expression, then hands both to the inherited write
 * method if the first result passes LLVMTypes.isPointer. The int state_ holds bit flags that every
 * method reads or sets. executeGeneric takes the fast path only when the write bit is set, and
 * executeAndSpecialize sets that bit from a real argument. prepareForAOT sets it ahead of time
 * together with an AOT bit, which the first interpreted call clears through resetAOT. A first
 * argument that is not a pointer ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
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

@GeneratedBy(LLVMTruffleWriteManagedToSymbol.class)
public final class LLVMTruffleWriteManagedToSymbolNodeGen extends LLVMTruffleWriteManagedToSymbol implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode pointer_;
    @Node.Child private LLVMExpressionNode value_;
    /**
     * Bit 0b1 marks an AOT-prepared node and bit 0b10 the active write case. Compiled code treats
     * this field as a constant, which is why the miss path in executeGeneric invalidates before
     * executeAndSpecialize changes it.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMTruffleWriteManagedToSymbolNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
        this.pointer_ = pointer;
        this.value_ = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object pointerValue = this.pointer_.executeGeneric(frameValue);
        Object valueValue = this.value_.executeGeneric(frameValue);
        // An AOT-prepared node claims the write case without having seen a value, so the first
        // interpreted run specializes again from the real arguments. Compiled code skips this
        // check and keeps the prepared state.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(pointerValue, valueValue);
        }
        if ((state & 0b10) != 0 /* is-active write(LLVMPointer, Object) */ && LLVMTypes.isPointer(pointerValue)) {
            LLVMPointer pointerValue_ = LLVMTypes.asPointer(pointerValue);
            return write(pointerValue_, valueValue);
        }
        // A first argument that is not a pointer, or an unset write bit, ends up here; compiled
        // code is dropped because state_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointerValue, valueValue);
    }

    private Object executeAndSpecialize(Object pointerValue, Object valueValue) {
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
        }
        int state = state_;
        if (LLVMTypes.isPointer(pointerValue)) {
            LLVMPointer pointerValue_ = LLVMTypes.asPointer(pointerValue);
            this.state_ = state = state | 0b10 /* add-active write(LLVMPointer, Object) */;
            return write(pointerValue_, valueValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.pointer_, this.value_}, pointerValue, valueValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b10) == 0 /* is-not-active write(LLVMPointer, Object) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Setting 0b11 turns write on in advance, so compiled code expects a pointer argument from
        // the start.
        this.state_ = state = state | 0b11 /* add-active AOT, write(LLVMPointer, Object) */;
    }

    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Every bit is cleared, including the write bit: 0b11 becomes 0, then 0b10 once
        // executeAndSpecialize sees a pointer.
        this.state_ = 0;
    }

    public static LLVMTruffleWriteManagedToSymbol create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
        return new LLVMTruffleWriteManagedToSymbolNodeGen(pointer, value);
    }
}
