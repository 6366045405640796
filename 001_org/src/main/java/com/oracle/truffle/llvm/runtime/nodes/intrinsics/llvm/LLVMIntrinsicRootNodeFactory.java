/*
 * Wraps a single child expression for LLVMIntrinsicRootNode.LLVMIntrinsicExpressionNode: each
 * execute evaluates the child generically and passes its value to the inherited doOp, whose result
 * is returned unchanged.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMIntrinsicRootNode.class)
public final class LLVMIntrinsicRootNodeFactory {

    @GeneratedBy(LLVMIntrinsicRootNode.LLVMIntrinsicExpressionNode.class)
    public static final class LLVMIntrinsicExpressionNodeGen extends LLVMIntrinsicRootNode.LLVMIntrinsicExpressionNode {

        /**
         * Also exposed through getNode, so callers see the same child that the execute path runs.
         */
        @Child private LLVMExpressionNode node_;

        private LLVMIntrinsicExpressionNodeGen(LLVMLanguage language, String name, LLVMExpressionNode node) {
            super(language, name);
            this.node_ = node;
        }

        @Override
        public LLVMExpressionNode getNode() {
            return this.node_;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object nodeValue_ = this.node_.executeGeneric(frameValue);
            return doOp(nodeValue_);
        }

        /**
         * Factory used in place of the private constructor; language and name go to the superclass
         * constructor.
         */
        @NeverDefault
        public static LLVMIntrinsicRootNode.LLVMIntrinsicExpressionNode create(LLVMLanguage language, String name, LLVMExpressionNode node) {
            return new LLVMIntrinsicExpressionNodeGen(language, name, node);
        }
    }
}
