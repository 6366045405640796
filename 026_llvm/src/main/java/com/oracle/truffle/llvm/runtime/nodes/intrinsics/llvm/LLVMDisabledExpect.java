/*
 * Truffle expression nodes that evaluate one child, val, and return its value unchanged, with
 * separate boolean, int and long variants, each having a single specialization.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

public abstract class LLVMDisabledExpect {

    @NodeChild(value = "val", type = LLVMExpressionNode.class)
    public abstract static class LLVMDisabledExpectI1 extends LLVMExpressionNode {

        /**
         * The Truffle DSL generates the node that evaluates the child and passes its boolean
         * result here, which is returned as is.
         */
        @Specialization
        protected boolean doI1(boolean val) {
            return val;
        }
    }

    @NodeChild(value = "val", type = LLVMExpressionNode.class)
    public abstract static class LLVMDisabledExpectI32 extends LLVMExpressionNode {

        @Specialization
        protected int doI32(int val) {
            return val;
        }
    }

    @NodeChild(value = "val", type = LLVMExpressionNode.class)
    public abstract static class LLVMDisabledExpectI64 extends LLVMExpressionNode {

        /**
         * Like the boolean and int variants, no conversion happens here.
         */
        @Specialization
        protected long doI64(long val) {
            return val;
        }
    }
}
