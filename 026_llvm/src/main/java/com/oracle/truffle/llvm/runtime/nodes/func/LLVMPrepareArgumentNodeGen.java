/*
 * Passes a call argument to doPointer when LLVMTypes treats it as a pointer, and to doOther for
 * everything else. State bit 0 means prepared for AOT, bit 1 doPointer and bit 2 doOther, and bits
 * are only ever added until resetAOT clears them. Specialization updates the state without taking
 * a lock.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPrepareArgumentNode.class)
final class LLVMPrepareArgumentNodeGen extends LLVMPrepareArgumentNode implements GenerateAOT.Provider {

    /**
     * Unlike the other nodes, this field is plain, not volatile, and is changed without locking.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMPrepareArgumentNodeGen() {
    }

    @Override
    protected Object executeWithTarget(Object value) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && (LLVMTypes.isPointer(value))) {
            LLVMPointer value_ = LLVMTypes.asPointer(value);
            return doPointer(value_);
        }
        // fallbackGuard stops a pointer from reaching doOther while doPointer is still inactive.
        // For example, with state 0b100 a pointer fails the guard and respecializes, which adds
        // 0b10.
        if ((state & 0b100) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Sets the bit for whichever path the value needs and runs it; pointers go to doPointer and
     * all other values to doOther.
     */
    private Object executeAndSpecialize(Object value) {
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int state = this.state;
        if (LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = LLVMTypes.asPointer(value);
            this.state = state = state | 0b10 /* add-active doPointer(LLVMPointer) */;
            return doPointer(value_);
        }
        this.state = state = state | 0b100 /* add-active doOther(Object) */;
        return doOther(value);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Only bits 1 and 2 count; one set bit is MONOMORPHIC and both together are POLYMORPHIC.
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // Marks both paths active, so after AOT preparation any value is handled without
        // respecializing.
        this.state = state = state | 0b111 /* add-prepared-for-aot add-active doOther(Object) doPointer(LLVMPointer) */;
    }

    private void resetAOT() {
        /* Reset AOT if necessary. */
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        // Clears every bit, so the first interpreted call starts selection from nothing.
        this.state = 0 /* clear-prepared-for-aot */;
    }

    private static boolean fallbackGuard(int state, Object value) {
        // Returns false only for a pointer while doPointer is inactive; in every other case
        // doOther may run.
        if ((state & 0b10) == 0 /* is-not-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
            return false;
        }
        return true;
    }

    public static LLVMPrepareArgumentNode create() {
        return new LLVMPrepareArgumentNodeGen();
    }

}
