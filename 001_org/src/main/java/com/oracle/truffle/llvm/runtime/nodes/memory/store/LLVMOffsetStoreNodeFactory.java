/*
 * Holds the specializing node class for a store at a pointer plus a long offset, built only
 * through its static create method. The caller passes an already evaluated target and offset to
 * executeWithTarget, which evaluates the value child and then dispatches on the state bits, where
 * 0b1 marks AOT preparation and 0b10 marks doOp active. The first call, or the first interpreter
 * call after prepareForAOT, goes through executeAndSpecialize, which checks the types, sets 0b10
 * and runs doOp; later calls run doOp directly.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMOffsetStoreNode.class)
public final class LLVMOffsetStoreNodeFactory {

    @GeneratedBy(LLVMOffsetStoreNode.LLVMGenericOffsetStoreNode.class)
    public static final class LLVMGenericOffsetStoreNodeGen extends LLVMOffsetStoreNode.LLVMGenericOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Of the three children, only valueNode is executed here; targetNode and offsetNode are
         * read only to build the node list of the UnsupportedSpecializationException.
         */
        @Child private LLVMExpressionNode targetNode;
        @Child private LLVMExpressionNode offsetNode;
        @Child private LLVMExpressionNode valueNode;
        /* 0b1: prepared for AOT, 0b10: doOp active */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMGenericOffsetStoreNodeGen(LLVMStoreNode llvmStore, LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            super(llvmStore);
            this.targetNode = targetNode;
            this.offsetNode = offsetNode;
            this.valueNode = valueNode;
        }

        /**
         * Only the value is computed here, once per call and before any state check, so every path
         * below gets the same value object.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = this.state_0_;
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            // After prepareForAOT the state is 0b11; in the interpreter the node takes the
            // specializing path once so resetAOT can clear the AOT bit, while compiled code sees
            // 0b10 and calls doOp directly.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(frameValue, targetValue, offsetValue, valueValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* doOp active */) {
                doOp(frameValue, targetValue, offsetValue, valueValue_);
                return;
            }
            // With state 0 no specialization is chosen yet, so compiled code is invalidated before
            // executeAndSpecialize writes the compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, targetValue, offsetValue, valueValue_);
            return;
        }

        /**
         * On success the doOp bit is written before doOp runs, so the next call takes the fast
         * path. Example: state 0b11 becomes 0 through resetAOT, then 0b10 once the target passes
         * LLVMTypes.isPointer and the offset is a Long.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object targetValue, Object offsetValue, Object valueValue) {
            {
                int state_0 = this.state_0_;
                if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                    resetAOT();
                    state_0 = this.state_0_;
                }
                if (LLVMTypes.isPointer(targetValue)) {
                    LLVMPointer targetValue_ = LLVMTypes.asPointer(targetValue);
                    if (offsetValue instanceof Long) {
                        long offsetValue_ = (long) offsetValue;
                        state_0 = state_0 | 0b10 /* doOp active */;
                        this.state_0_ = state_0;
                        doOp(frameValue, targetValue_, offsetValue_, valueValue);
                        return;
                    }
                }
                // Reached when the target is not seen as a pointer or the offset is not a Long;
                // the state keeps whatever bits remain after any AOT reset.
                throw new UnsupportedSpecializationException(this, new Node[] {this.targetNode, this.offsetNode, this.valueNode}, targetValue, offsetValue, valueValue);
            }
        }

        /**
         * The 0b1 check makes repeat calls return at once; the first call leaves state 0b11. The
         * assertion requires the AST lock whenever the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.state_0_ |= 0b10 /* doOp active */;
            int state_0 = this.state_0_;
            state_0 |= 0b1 /* prepared for AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Clears the whole state, including the doOp bit, and only when the AOT bit is set;
         * executeAndSpecialize then sets the doOp bit again if the types match.
         */
        private void resetAOT() {
            int oldState_0_ = this.state_0_;
            if ((oldState_0_ & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMOffsetStoreNode.LLVMGenericOffsetStoreNode create(LLVMStoreNode llvmStore, LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            return new LLVMGenericOffsetStoreNodeGen(llvmStore, targetNode, offsetNode, valueNode);
        }
    }

}
