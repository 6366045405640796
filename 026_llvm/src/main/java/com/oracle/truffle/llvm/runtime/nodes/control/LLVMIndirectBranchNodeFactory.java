/*
 * Provides the node for an indirect branch: the child computes a branch address, and the inherited
 * doCondition, given it as a native pointer, returns the index of the next block. The state field
 * uses 0b1 for ahead-of-time preparation and 0b10 for the native-pointer case. Unlike the boolean
 * branch, the fast path also checks each value's type. After specialization, a value that is not a
 * native pointer invalidates compiled code and reaches executeAndSpecialize, which throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.control;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMIndirectBranchNode.class)
public final class LLVMIndirectBranchNodeFactory {

    @GeneratedBy(LLVMIndirectBranchNode.LLVMIndirectBranchNodeImpl.class)
    static final class LLVMIndirectBranchNodeImplNodeGen extends LLVMIndirectBranchNode.LLVMIndirectBranchNodeImpl implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode branchAddress_;
        /**
         * Bit 0b1 means prepared ahead of time and bit 0b10 means the native-pointer case is
         * active. The field is compilation-final, so it is read as a constant once compiled.
         */
        @CompilerDirectives.CompilationFinal
        private int state;

        private LLVMIndirectBranchNodeImplNodeGen(int[] indices, LLVMStatementNode[] phiWriteNodes, LLVMExpressionNode branchAddress) {
            super(indices, phiWriteNodes);
            this.branchAddress_ = branchAddress;
        }

        @Override
        public int executeCondition(VirtualFrame frameValue) {
            int state_0 = state;
            Object branchAddressValue_ = branchAddress_.executeGeneric(frameValue);
            // After prepareForAOT the state is 0b11, so the first interpreted run goes to
            // executeAndSpecialize, which drops it to 0 through resetAOT_ and sets 0b10 again.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(branchAddressValue_);
            }
            // Both the specialization bit and the runtime type must match, because specializing
            // only records that some native pointer was seen, not that every later value is one.
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(branchAddressValue_)) {
                LLVMNativePointer branchAddressValue__ = LLVMTypes.asNativePointer(branchAddressValue_);
                return doCondition(branchAddressValue__);
            }
            // Compiled code is deoptimized before the state is written, because it assumes the
            // current value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(branchAddressValue_);
        }

        private int executeAndSpecialize(Object branchAddressValue) {
            if ((state & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state;
            if (LLVMTypes.isNativePointer(branchAddressValue)) {
                LLVMNativePointer branchAddressValue_ = LLVMTypes.asNativePointer(branchAddressValue);
                state = state_0 = state_0 | 0b10;
                return doCondition(branchAddressValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.branchAddress_}, branchAddressValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state;
            if ((state_0 & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets both bits; a node already marked 0b1 returns early and keeps its state.
            state = state_0 = state_0 | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMIndirectBranchNode.LLVMIndirectBranchNodeImpl create(int[] indices, LLVMStatementNode[] phiWriteNodes, LLVMExpressionNode branchAddress) {
            return new LLVMIndirectBranchNodeImplNodeGen(indices, phiWriteNodes, branchAddress);
        }

    }
}
