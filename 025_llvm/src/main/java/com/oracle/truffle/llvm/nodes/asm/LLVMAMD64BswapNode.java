/*
 * Reverses the byte order of one child value named data: Integer.reverseBytes for the int variant
 * and Long.reverseBytes for the long variant.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@NodeChild(value = "data")
public abstract class LLVMAMD64BswapNode extends LLVMExpressionNode {

    public static abstract class LLVMAMD64BswaplNode extends LLVMAMD64BswapNode {

        @Specialization
        protected int doI32(int data) {
            // Example: 0x11223344 becomes 0x44332211.
            return Integer.reverseBytes(data);
        }
    }

    public static abstract class LLVMAMD64BswapqNode extends LLVMAMD64BswapNode {

        @Specialization
        protected long doI64(long data) {
            return Long.reverseBytes(data);
        }
    }
}
