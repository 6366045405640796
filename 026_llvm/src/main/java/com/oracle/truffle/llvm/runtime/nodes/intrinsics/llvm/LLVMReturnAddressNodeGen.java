/*
 * Evaluates one int operand, level, and returns the LLVMNativePointer produced by doPointee. It
 * tracks specialization in one int field: bit 0 marks AOT preparation and bit 1 enables the
 * doPointee path. executeGeneric calls doPointee directly only when bit 1 is set and the
 * interpreter is not holding an AOT-prepared state. All other cases go to executeAndSpecialize,
 * which resets AOT state, checks that level is an Integer, sets bit 1, and calls doPointee or
 * throws.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMReturnAddress.class)
public final class LLVMReturnAddressNodeGen extends LLVMReturnAddress implements GenerateAOT.Provider {
    @Node.Child
    private LLVMExpressionNode level;
    /* bit 0: prepared for AOT, bit 1: doPointee specialized */
    @CompilerDirectives.CompilationFinal
    private int state;

    private LLVMReturnAddressNodeGen(LLVMExpressionNode level) {
        this.level = level;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        int levelInt_;
        try {
            levelInt_ = this.level.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // A non-int level, such as a long, goes to the slow path, which throws because only
            // Integer is accepted.
            return executeAndSpecialize(ex.getResult());
        }
        // While still interpreted, the first run after prepareForAOT moves the state from 0b11 to
        // 0b10 via executeAndSpecialize. Compiled code relies on bit 1 only.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(levelInt_);
        }
        if ((state & 0b10) != 0 /* is-state_0 doPointee(int) */) {
            return doPointee(levelInt_);
        }
        // Required before the compilation-final state is changed, so that compiled code built on
        // the old state is discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(levelInt_);
    }

    private LLVMNativePointer executeAndSpecialize(Object levelValue) {
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            resetAot();
        }
        int state = this.state;
        if (levelValue instanceof Integer) {
            int levelInt_ = (int) ((int) levelValue);
            // Bit 1 is set before the call, so an exception from doPointee leaves the node
            // specialized.
            this.state = state = state | 0b10 /* add-state doPointee(int) */;
            return doPointee(levelInt_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.level}, levelValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Both execution and prepareForAOT set bit 1, so either one makes the node report
        // MONOMORPHIC.
        if ((state & 0b10) == 0 /* doPointee not yet specialized */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the unsynchronized write to state depends on the AST lock
        // held by the current thread.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        // Both bits are set together; if the node is already prepared, the method returns above
        // without changing anything.
        state = state | 0b1 /* add AOT-prepared */ | 0b10 /* add-state doPointee(int) */;
        this.state = state;
    }

    private void resetAot() {
        int state = this.state;
        if ((state & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // Bit 1 is cleared as well, and the only caller, executeAndSpecialize, sets it again right
        // away.
        this.state = 0;
    }

    public static LLVMReturnAddress create(LLVMExpressionNode level) {
        return new LLVMReturnAddressNodeGen(level);
    }

}
