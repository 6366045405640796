/*
 * Implements readlink: reads the path string from memory, asks the context extension for the link
 * target and copies it into the caller's buffer, bounded by bufsize. It returns the copy helper's
 * result, or the return value carried by a SyscallException.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMStringHelper;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ReadlinkNode extends SyscallNode {

    public final String getName() {
        return "readlink";
    }

    @Specialization
    protected long readlink(LLVMPointer path, LLVMPointer buf, long bufsize, @Cached LLVMReadStringNode pathReadNode, @Cached LLVMStringHelper strncpyNode) {
        // A null path pointer is passed on as a null path instead of being read.
        String forPath = path.isNull() ? null : pathReadNode.executeWithTarget(path);
        try {
            String link = getContextExtension().readlink(forPath);
            return strncpyNode.execute(buf, bufsize, link);
        } catch (SyscallSupport.SyscallException e) {
            return e.getReturnValue();
        }
    }
}
