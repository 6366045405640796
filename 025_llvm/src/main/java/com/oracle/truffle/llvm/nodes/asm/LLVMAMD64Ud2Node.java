/*
 * Statement node that always fails when run: it leaves compiled code for the interpreter and
 * throws a RuntimeException reporting an illegal opcode.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

public class LLVMAMD64Ud2Node extends LLVMStatementNode {

    public LLVMAMD64Ud2Node() {
    }

    @Override
    public void execute(VirtualFrame frame) {
        CompilerDirectives.transferToInterpreter();
        throw new RuntimeException("Illegal opcode");
    }
}
