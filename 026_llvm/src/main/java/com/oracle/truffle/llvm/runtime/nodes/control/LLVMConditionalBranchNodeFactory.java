/*
 * Provides the node for a two-way branch whose child yields an LLVM i1 value, and leaves the
 * choice of side to the inherited doCondition. Its state field holds two bits: 0b1 marks
 * ahead-of-time preparation and 0b10 marks that the boolean case is active. executeCondition reads
 * the condition and takes the fast path when 0b10 is set. Otherwise it falls back to
 * executeAndSpecialize, which records the bit or rejects a non-boolean value. prepareForAOT sets
 * both bits, and the first interpreted run clears them through resetAOT_ before specializing
 * again.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMConditionalBranchNode.class)
public final class LLVMConditionalBranchNodeFactory {

    @GeneratedBy(LLVMConditionalBranchNode.LLVMConditionalBranchNodeImpl.class)
    static final class LLVMConditionalBranchNodeImplNodeGen extends LLVMConditionalBranchNode.LLVMConditionalBranchNodeImpl implements GenerateAOT.Provider {

        private final int trueSuccessor;
        private final int falseSuccessor;
        @Child private LLVMExpressionNode condition_;
        @CompilerDirectives.CompilationFinal
        private int state;

        private LLVMConditionalBranchNodeImplNodeGen(LLVMStatementNode truePhi, LLVMStatementNode falsePhi, LLVMExpressionNode condition, int trueSuccessor, int falseSuccessor) {
            super(truePhi, falsePhi);
            this.trueSuccessor = trueSuccessor;
            this.falseSuccessor = falseSuccessor;
            this.condition_ = condition;
        }

        @Override
        public int getTrueSuccessor() {
            return this.trueSuccessor;
        }

        @Override
        public int getFalseSuccessor() {
            return this.falseSuccessor;
        }

        @Override
        public boolean executeCondition(VirtualFrame frameValue) {
            int state_0 = state;
            boolean conditionValue_;
            try {
                conditionValue_ = condition_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a primitive boolean, so its boxed result
                // is passed on: a Boolean still specializes, and anything else throws.
                return executeAndSpecialize(ex.getResult());
            }
            // With state 0b11 from prepareForAOT, the first interpreted run is sent through
            // executeAndSpecialize, which resets the state to 0 and then sets 0b10, so later runs
            // take the plain fast path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(conditionValue_);
            }
            if ((state_0 & 0b10) != 0) {
                return doCondition(conditionValue_);
            }
            // The node is not yet specialized, so compiled code is discarded before the state
            // changes, because state is compilation-final.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionValue_);
        }

        private boolean executeAndSpecialize(Object conditionValue) {
            if ((state & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state;
            if (conditionValue instanceof Boolean) {
                boolean conditionValue_ = (boolean) conditionValue;
                state = state_0 = state_0 | 0b10;
                return doCondition(conditionValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {condition_}, conditionValue);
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
            // Sets both bits at once; if 0b1 is already set, the node was prepared before and is
            // left alone.
            state = state_0 = state_0 | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMConditionalBranchNode.LLVMConditionalBranchNodeImpl create(LLVMStatementNode truePhi, LLVMStatementNode falsePhi, LLVMExpressionNode condition, int trueSuccessor,
                        int falseSuccessor) {
            return new LLVMConditionalBranchNodeImplNodeGen(truePhi, falsePhi, condition, trueSuccessor, falseSuccessor);
        }

    }
}
