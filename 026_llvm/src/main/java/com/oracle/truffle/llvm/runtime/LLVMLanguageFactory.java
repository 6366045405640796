/*
 * Supplies the node that runs context initialization: create wraps the given function code, and
 * each execute ignores the frame and calls doInit.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMLanguage.class)
public final class LLVMLanguageFactory {

    @GeneratedBy(LLVMLanguage.InitializeContextNode.class)
    static final class InitializeContextNodeGen extends LLVMLanguage.InitializeContextNode {

        private InitializeContextNodeGen(LLVMFunctionCode initContextFunctionCode) {
            super(initContextFunctionCode);
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            doInit();
        }

        @Override
        public NodeCost getCost() {
            // The cost is fixed because this node has a single behaviour and no state that could
            // change its specialization.
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMLanguage.InitializeContextNode create(LLVMFunctionCode initContextFunctionCode) {
            return new InitializeContextNodeGen(initContextFunctionCode);
        }

    }
}
