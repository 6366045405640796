/*
 * Evaluates one child, stackPointer, and hands it to the parent class's doVoid together with the
 * current frame once it is a pointer. The int field state uses bit 0b10 for that path and bit 0b1
 * for a node set up by prepareForAOT. executeGeneric calls doVoid directly only when the bit is
 * set and the value is a pointer; anything else invalidates compiled code and goes through
 * executeAndSpecialize, which either sets the bit and runs doVoid or throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

@GeneratedBy(LLVMStackRestore.class)
public final class LLVMStackRestoreNodeGen extends LLVMStackRestore implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode stackPointer;
    /**
     * 0 means not yet specialized, 0b10 means the pointer path is active, and 0b11 means it was
     * enabled by prepareForAOT.
     */
    @CompilationFinal private int state;

    private LLVMStackRestoreNodeGen(LLVMExpressionNode stackPointer) {
        this.stackPointer = stackPointer;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        Object stackPointer = this.stackPointer.executeGeneric(frameValue);
        // An AOT-prepared node re-specializes on its first interpreted run, which clears state
        // before the pointer check sets 0b10 again.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(frameValue, stackPointer);
        }
        // The pointer check repeats on every call, because the child returns a plain Object.
        if ((state & 0b10) != 0 /* is-active doVoid(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(stackPointer)) {
            LLVMPointer stackPointerPtr = LLVMTypes.asPointer(stackPointer);
            return doVoid(frameValue, stackPointerPtr);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, stackPointer);
    }

    /**
     * A non-pointer value, such as a boxed long, fails the check and raises an exception that
     * reports the single child and its value.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object stackPointer) {
        int state = this.state;
        if ((state & 0b1) != 0 /* is-active aot */) {
            resetAOT_();
            state = this.state;
        }
        if (LLVMTypes.isPointer(stackPointer)) {
            LLVMPointer stackPointerPtr = LLVMTypes.asPointer(stackPointer);
            // The frame is passed through because doVoid takes it as well as the pointer.
            this.state = state = state | 0b10 /* add-active doVoid(VirtualFrame, LLVMPointer) */;
            return doVoid(frameValue, stackPointerPtr);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.stackPointer}, stackPointer);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // State changes during preparation must happen under the tree lock when the node is
        // adoptable.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state & 0b1) != 0 /* is-active aot */) {
            return;
        }
        // Enables the pointer path and then the AOT bit, leaving 0b11.
        this.state = state = state | 0b10 /* add-active doVoid(VirtualFrame, LLVMPointer) */;
        state = state | 0b1 /* add-active aot */;
        this.state = state;
    }

    /**
     * Only a state carrying the AOT bit is reset to 0; 0b10 on its own is kept.
     */
    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        this.state = 0;
    }

    @NeverDefault
    public static LLVMStackRestore create(LLVMExpressionNode stackPointer) {
        return new LLVMStackRestoreNodeGen(stackPointer);
    }

}
