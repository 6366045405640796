/*
 * Defines bitwise XOR expression nodes for 8-, 16-, 32- and 64-bit operands, each with a single
 * specialization over its left and right children that returns their XOR at that width.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.NodeChildren;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

public abstract class LLVMAMD64XorNode extends LLVMExpressionNode {

    @NodeChildren({@NodeChild("left"), @NodeChild("right")})
    public abstract static class LLVMAMD64XorbNode extends LLVMExpressionNode {

        @Specialization
        protected byte doI8(byte left, byte right) {
            // Java promotes bytes to int before XOR: 0x0F ^ (byte) 0xF0 is 0x0000000F ^ 0xFFFFFFF0
            // = 0xFFFFFFFF, and the cast keeps the low byte 0xFF.
            return (byte) (left ^ right);
        }
    }

    @NodeChildren({@NodeChild("left"), @NodeChild("right")})
    public abstract static class LLVMAMD64XorwNode extends LLVMExpressionNode {

        @Specialization
        protected short doI16(short left, short right) {
            return (short) (left ^ right);
        }
    }

    @NodeChildren({@NodeChild("left"), @NodeChild("right")})
    public abstract static class LLVMAMD64XorlNode extends LLVMExpressionNode {

        @Specialization
        protected int doI32(int left, int right) {
            return left ^ right;
        }
    }

    @NodeChildren({@NodeChild("left"), @NodeChild("right")})
    public abstract static class LLVMAMD64XorqNode extends LLVMExpressionNode {

        @Specialization
        protected long doI64(long left, long right) {
            return left ^ right;
        }
    }

}
