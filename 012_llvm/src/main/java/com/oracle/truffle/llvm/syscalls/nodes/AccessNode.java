/*
 * Implements the access system call for a path given as a Java String, an LLVMPointer, or a raw
 * long address. The long form wraps the address into a native pointer. The pointer form reads the
 * string. The String form logs the call and asks the context extension, turning a SyscallException
 * into its return value.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class AccessNode extends SyscallNode {

    public final String getName() {
        return "access";
    }

    /**
     * Reads the path string out of memory for the pointer form.
     */
    @Node.Child private LLVMReadStringNode pathReadNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long accessPath(String path, long amode) {
        logSysCall("calling access() on file %s with amode 0x%x", path, amode);
        try {
            return getContextExtension().access(path, amode);
        } catch (SyscallSupport.SyscallException e) {
            return e.getReturnValue();
        }
    }

    @Specialization
    protected long accessPointer(LLVMPointer pathPointer, long amode) {
        // A null pointer is passed on as a null path rather than being read.
        return accessPath(pathPointer.isNull() ? null : pathReadNode.executeWithTarget(pathPointer), amode);
    }

    @Specialization
    protected long accessNative(long pathPointer, long amode) {
        return accessPointer(LLVMNativePointer.create(pathPointer), amode);
    }
}
