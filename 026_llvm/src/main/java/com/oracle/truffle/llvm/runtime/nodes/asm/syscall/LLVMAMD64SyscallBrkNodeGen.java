/*
 * Handles a six-argument syscall whose only used input is the first argument, sending it to doOp
 * for a pointer or for a long and returning the long result. Bits in state record which form has
 * been seen. executeGeneric and executeLong test those bits on the fast path and otherwise call
 * executeAndSpecialize, which sets the matching bit and runs doOp. prepareForAOT sets all bits up
 * front, and the first interpreted call afterwards clears them through resetAOT_.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64SyscallBrkNode.class)
public final class LLVMAMD64SyscallBrkNodeGen extends LLVMAMD64SyscallBrkNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks ahead-of-time preparation, bit 1 the pointer form and bit 2 the long form.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMAMD64SyscallBrkNodeGen() {
    }

    @Override
    public Object executeGeneric(Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5, Object objectValue6) {
        int state = this.state;
        // After ahead-of-time preparation, the interpreter discards the prepared flags and
        // re-learns them from the actual arguments.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return this.executeAndSpecialize(objectValue1);
        }
        // The pointer form is tested before the long form, both here and in executeAndSpecialize,
        // so a value accepted by LLVMTypes.isPointer always takes the pointer form.
        if ((state & 0b00000010) != 0 /* is-active doOp(LLVMPointer) */ && LLVMTypes.isPointer(objectValue1)) {
            LLVMPointer ptr = LLVMTypes.asPointer(objectValue1);
            return doOp(ptr);
        }
        if ((state & 0b00000100) != 0 /* is-active doOp(long) */ && objectValue1 instanceof Long) {
            long ptrValue = (long) objectValue1;
            return doOp(ptrValue);
        }
        // Compiled code built on the current flags is invalidated before a new flag is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue1);
    }

    @Override
    public long executeLong(Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5, Object objectValue6) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return this.executeAndSpecialize(objectValue1);
        }
        if ((state & 0b00000010) != 0 /* is-active doOp(LLVMPointer) */ && LLVMTypes.isPointer(objectValue1)) {
            LLVMPointer ptr = LLVMTypes.asPointer(objectValue1);
            return doOp(ptr);
        }
        if ((state & 0b00000100) != 0 /* is-active doOp(long) */ && objectValue1 instanceof Long) {
            long ptrValue = (long) objectValue1;
            return doOp(ptrValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue1);
    }

    /**
     * No child is created here, so no lock is taken and state is a plain field.
     */
    private long executeAndSpecialize(Object objectValue1) {
        if ((this.state & 0b00000001) != 0) {
            resetAOT_();
        }
        int state = this.state;
        if (LLVMTypes.isPointer(objectValue1)) {
            LLVMPointer ptr = LLVMTypes.asPointer(objectValue1);
            this.state = state = state | 0b00000010 /* add-active doOp(LLVMPointer) */;
            return doOp(ptr);
        }
        if (objectValue1 instanceof Long) {
            long ptrValue = (long) objectValue1;
            this.state = state = state | 0b00000100 /* add-active doOp(long) */;
            return doOp(ptrValue);
        }
        // A first argument of any other type, such as an Integer, is rejected without changing
        // state.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, objectValue1);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // With bits 1 and 2 both set, 6 & 5 = 4 is nonzero, so the node reports polymorphic.
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }

        // 0b111 sets the ahead-of-time bit and activates both forms.
        this.state = state |= 0b111;
    }

    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }

        this.state = 0;
    }

    public static LLVMAMD64SyscallBrkNode create() {
        return new LLVMAMD64SyscallBrkNodeGen();
    }

}
