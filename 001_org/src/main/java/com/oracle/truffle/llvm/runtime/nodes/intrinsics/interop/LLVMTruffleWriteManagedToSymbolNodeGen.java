/*
 * Evaluates two child expressions, the pointer first and then the value, and hands them to write
 * when the pointer operand is an LLVM pointer. Any other pointer operand gets an
 * UnsupportedSpecializationException. A single int state holds bit 0 for the AOT-prepared mark and
 * bit 1 for the active write specialization. executeGeneric calls write directly only while bit 1
 * is set; otherwise it deoptimizes, and executeAndSpecialize sets the bit or throws. prepareForAOT
 * turns both bits on ahead of time, and the first interpreted run afterwards clears them through
 * resetAOT_ before respecializing.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTruffleWriteManagedToSymbol.class)
public final class LLVMTruffleWriteManagedToSymbolNodeGen extends LLVMTruffleWriteManagedToSymbol implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode pointer;
    @Child private LLVMExpressionNode value;

    /**
     * Bit 0 (0b1) marks AOT preparation and bit 1 (0b10) marks write as active. Because the field
     * is compilation-final, every change to it must be preceded by an invalidation of compiled
     * code.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMTruffleWriteManagedToSymbolNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
        this.pointer = pointer;
        this.value = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        Object pointerValue_ = this.pointer.executeGeneric(frameValue);
        Object valueValue_ = this.value.executeGeneric(frameValue);
        // An AOT-prepared node in the interpreter always goes through executeAndSpecialize, so the
        // pre-set bits are dropped and rebuilt from real operands.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(pointerValue_, valueValue_);
        }
        if ((state_ & 0b10) != 0 /* is-active write(LLVMPointer, Object) */ && LLVMTypes.isPointer(pointerValue_)) {
            LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
            return write(pointerValue, valueValue_);
        }
        // Either no specialization is active yet or the operand is not a pointer, so compiled code
        // is thrown away before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointerValue_, valueValue_);
    }

    private Object executeAndSpecialize(Object pointerValue, Object valueValue) {
        int state_ = this.state;
        if ((state_ & 0b1) != 0 /* is-active aot */) {
            resetAOT_();
            // resetAOT_ zeroes the whole state, so the write bit is re-added below only if this
            // operand really is a pointer.
            state_ = this.state;
        }
        if (LLVMTypes.isPointer(pointerValue)) {
            LLVMPointer pointerValue_ = LLVMTypes.asPointer(pointerValue);
            state_ = state_ | 0b10 /* add-active write(LLVMPointer, Object) */;
            this.state = state_;
            return write(pointerValue_, valueValue);
        }
        // No specialization fits a non-pointer operand, so the exception records both child nodes
        // and both evaluated values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.pointer, this.value}, pointerValue, valueValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node may only be prepared while the current thread holds the AST lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state & 0b1) != 0 /* is-active aot */) {
            return;
        }
        // The write bit is set before the AOT bit, so a node marked as prepared always already has
        // its specialization active.
        this.state = this.state | 0b10 /* add-active write(LLVMPointer, Object) */;
        this.state = this.state | 0b1 /* add-active aot */;
    }

    private void resetAOT_() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        // All bits are cleared here, including the write bit, and not just the AOT mark.
        this.state = state_ = 0 /* remove-active aot */;
    }

    @NeverDefault
    public static LLVMTruffleWriteManagedToSymbol create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
        return new LLVMTruffleWriteManagedToSymbolNodeGen(pointer, value);
    }

}
