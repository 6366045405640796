/*
 * Evaluates the unwind header child and raises an exception from it through doRaise, accepting
 * only values that LLVMTypes recognises as pointers. specializationState bit 0 marks AOT
 * preparation and bit 1 marks doRaise as active. Any other value throws
 * UnsupportedSpecializationException naming the child. The child is executed once per call, before
 * the state check, so respecialization reuses that value instead of evaluating the child again.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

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

@GeneratedBy(LLVMRaiseExceptionNode.class)
public final class LLVMRaiseExceptionNodeGen extends LLVMRaiseExceptionNode implements GenerateAOT.Provider {

    /**
     * Child whose result must be a pointer; it is evaluated on every call, including calls that
     * end in respecialization.
     */
    @Child private LLVMExpressionNode unwindHeader;

    /**
     * Compilation-final, so compiled code folds the doRaise check; changes happen in
     * executeAndSpecialize after compiled code is invalidated.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private LLVMRaiseExceptionNodeGen(LLVMExpressionNode unwindHeader) {
        this.unwindHeader = unwindHeader;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = specializationState;
        Object unwindHeader__execute_ = this.unwindHeader.executeGeneric(frameValue);
        // An AOT-prepared state is reset by the first interpreted call, which then profiles the
        // real value.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(unwindHeader__execute_);
        }
        if ((state_0 & 0b10) != 0 /* is-active doRaise(LLVMPointer) */) {
            // A non-pointer value falls through to respecialization, which rejects it.
            if (LLVMTypes.isPointer(unwindHeader__execute_)) {
                LLVMPointer unwindHeader__ = LLVMTypes.asPointer(unwindHeader__execute_);
                return this.doRaise(unwindHeader__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(unwindHeader__execute_);
    }

    private Object executeAndSpecialize(Object unwindHeaderValue) {
        int state_0 = specializationState;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            this.resetAOT_();
            state_0 = specializationState;
        }
        // Only pointers are accepted; in that case the doRaise bit is added and the value is
        // raised. Example: state 0 becomes 0b10.
        if (LLVMTypes.isPointer(unwindHeaderValue)) {
            LLVMPointer unwindHeader__ = LLVMTypes.asPointer(unwindHeaderValue);
            state_0 = state_0 | 0b1 << 1 /* add-active doRaise(LLVMPointer) */;
            this.specializationState = state_0;
            return this.doRaise(unwindHeader__);
        }
        // The child is reported with its value, so the error shows which operand had the
        // unsupported type.
        throw new UnsupportedSpecializationException(this, new Node[] {this.unwindHeader}, unwindHeaderValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || (((ReentrantLock) getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0x1) != 0 /* already invoked */) {
            return;
        }

        // doRaise needs no cached state, so AOT can activate it directly; bit 0 is set after it so
        // a repeated call returns early.
        specializationState = (specializationState | 0b1 << 1 /* add-active doRaise(LLVMPointer) */);
        specializationState = (specializationState | 0x1);
    }

    /**
     * Clears both bits so real profiling starts from state 0; it does nothing unless bit 0 is set.
     */
    private void resetAOT_() {
        int state_0 = specializationState;
        if ((state_0 & 0x1) == 0 /* already resetAOT_ */) {
            return;
        }
        specializationState = 0;
    }

    @NeverDefault
    public static LLVMRaiseExceptionNode create(LLVMExpressionNode unwindHeader) {
        return new LLVMRaiseExceptionNodeGen(unwindHeader);
    }
}
