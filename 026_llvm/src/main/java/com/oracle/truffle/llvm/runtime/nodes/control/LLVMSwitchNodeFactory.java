/*
 * Provides the node for a switch: the child computes the condition value, and the inherited
 * doCondition, given that value and a class profile, returns the outcome. State bit 0b1 marks
 * ahead-of-time preparation and bit 0b10 marks the single specialization, which accepts any value
 * and creates the profile. Specializing takes the node's lock so that one thread at a time writes
 * the profile and state, while the volatile state lets other threads see the update. prepareForAOT
 * installs a disabled profile, and the first interpreted run replaces it with a fresh one.
 */
package com.oracle.truffle.llvm.runtime.nodes.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMSwitchNode.class)
public final class LLVMSwitchNodeFactory {

    @GeneratedBy(LLVMSwitchNode.LLVMSwitchNodeImpl.class)
    public static final class LLVMSwitchNodeImplNodeGen extends LLVMSwitchNode.LLVMSwitchNodeImpl implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode cond_;

        @CompilerDirectives.CompilationFinal
        private volatile int state;
        @CompilerDirectives.CompilationFinal
        private ValueProfile conditionValueClass_;

        private LLVMSwitchNodeImplNodeGen(int[] successors, LLVMStatementNode[] phiNodes, LLVMExpressionNode[] cases, LLVMExpressionNode cond) {
            super(successors, phiNodes, cases);
            this.cond_ = cond;
        }

        @Override
        public Object executeCondition(VirtualFrame frameValue) {
            int state_0 = state;
            Object condValue_ = cond_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(condValue_);
            }
            if ((state_0 & 0b10) != 0) {
                return doCondition(condValue_, conditionValueClass_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(condValue_);
        }

        private Object executeAndSpecialize(Object condValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // If the node was prepared ahead of time, resetAOT_ first resets the disabled profile
            // and clears the state to 0.
            try {
                if ((state & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state;
                this.conditionValueClass_ = ValueProfile.createClassProfile();
                state = state_0 = state_0 | 0b10;
                // The lock is released before doCondition runs, and hasLock tells the finally
                // block not to unlock a second time. If anything before this point throws, the
                // finally block still releases the lock.
                lock.unlock();
                hasLock = false;
                return doCondition(condValue, this.conditionValueClass_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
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
            // A disabled profile does no class tracking, so prepared code still has a profile to
            // pass to doCondition.
            this.conditionValueClass_ = ValueProfile.createClassProfile();
            this.conditionValueClass_.disable();
            state = state_0 = state_0 | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            if ((state_0 & 0b10) != 0) {
                this.conditionValueClass_.reset();
            }
            state = 0;
        }

        public static LLVMSwitchNode.LLVMSwitchNodeImpl create(int[] successors, LLVMStatementNode[] phiNodes, LLVMExpressionNode[] cases, LLVMExpressionNode cond) {
            return new LLVMSwitchNodeImplNodeGen(successors, phiNodes, cases, cond);
        }

    }
}
