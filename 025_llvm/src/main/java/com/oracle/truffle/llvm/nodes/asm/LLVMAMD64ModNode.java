/*
 * Computes a 32-bit remainder from a dividend split across two 32-bit inputs.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.NodeChildren;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@NodeChildren({@NodeChild("left"), @NodeChild("rightAX"), @NodeChild("rightDX")})
public abstract class LLVMAMD64ModNode extends LLVMExpressionNode {

    // remainder of the 64-bit value rightDX:rightAX divided by left
    @Specialization
    protected int doI32(int left, int rightAX, int rightDX) {
        long right = (long) rightDX << 32;
        // The mask stops a negative rightAX sign-extending over the high half; rightDX=1,
        // rightAX=-1 gives 0x1FFFFFFFF, and left=10 then yields 1.
        right |= rightAX & 0xFFFFFFFFL;
        // A left of 0 throws ArithmeticException.
        return (int) (right % left);
    }
}
