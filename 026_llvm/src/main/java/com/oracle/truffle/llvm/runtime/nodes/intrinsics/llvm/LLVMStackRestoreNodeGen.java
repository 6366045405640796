/*
 * Evaluates one operand generically and, when LLVMTypes accepts it as a pointer, passes the
 * current frame and that LLVMPointer to doVoid. A single int field tracks AOT preparation (bit 0)
 * and whether the doVoid path is enabled (bit 1). Unlike an int child, the operand can't signal a
 * type mismatch, so the fast path in executeGeneric checks the type itself before calling doVoid.
 * Otherwise executeAndSpecialize resets AOT state, repeats the pointer check, sets bit 1, and
 * calls doVoid or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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

@GeneratedBy(LLVMStackRestore.class)
public final class LLVMStackRestoreNodeGen extends LLVMStackRestore implements GenerateAOT.Provider {
    @Node.Child
    private LLVMExpressionNode pointer;
    /* bit 0: prepared for AOT, bit 1: doVoid specialized */
    @CompilerDirectives.CompilationFinal
    private int state;

    private LLVMStackRestoreNodeGen(LLVMExpressionNode pointer) {
        this.pointer = pointer;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        // Evaluated generically, so a mismatched value shows up as a failed isPointer check rather
        // than as an UnexpectedResultException.
        Object pointerValue_ = this.pointer.executeGeneric(frameValue);
        // An interpreted, AOT-prepared node takes the slow path once, which moves the state from
        // 0b11 to 0b10. Compiled code skips this test.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(frameValue, pointerValue_);
        }
        // Both conditions are required: bit 1 shows the path was enabled, and isPointer guards
        // each value. A non-pointer value arriving after specialization falls through,
        // invalidates, and then throws in executeAndSpecialize.
        if ((state & 0b10) != 0 /* is-state_0 doVoid(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(pointerValue_)) {
            LLVMPointer pointerAddress = LLVMTypes.asPointer((Object) pointerValue_);
            return doVoid(frameValue, pointerAddress);
        }
        // state is compilation-final, so compiled code that depends on it is invalidated before
        // the slow path changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, pointerValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object pointerValue) {
        // Clearing AOT state first means the local copy below starts from 0 rather than 0b11.
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            resetAot();
        }
        int state = this.state;
        if (LLVMTypes.isPointer(pointerValue)) {
            LLVMPointer pointerAddress = LLVMTypes.asPointer((Object) pointerValue);
            // Stored before doVoid runs, so the specialization holds even if doVoid throws.
            this.state = state = state | 0b10 /* add-state doVoid(VirtualFrame, LLVMPointer) */;
            return doVoid(frameValue, pointerAddress);
        }
        // Reached only for values that LLVMTypes does not classify as pointers, and the node's
        // state is left unchanged.
        throw new UnsupportedSpecializationException(this, new Node[] {this.pointer}, pointerValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Reports UNINITIALIZED until bit 1 is set by execution or by prepareForAOT.
        if ((state & 0b10) == 0 /* doVoid not yet specialized */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The state write is not synchronized, so for adoptable nodes it relies on the current
        // thread holding the AST lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        // Enables doVoid without running it, so compiled code can use the fast path immediately.
        state = state | 0b1 /* add AOT-prepared */ | 0b10 /* add-state doVoid(VirtualFrame, LLVMPointer) */;
        this.state = state;
    }

    private void resetAot() {
        int state = this.state;
        if ((state & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // Clears both bits, after which executeAndSpecialize sets bit 1 again.
        this.state = 0;
    }

    public static LLVMStackRestore create(LLVMExpressionNode pointer) {
        return new LLVMStackRestoreNodeGen(pointer);
    }

}
