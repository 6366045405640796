/*
 * Implements rmdir for a path given as a String, an LLVMPointer or a raw long address. The long
 * form wraps the address in a native pointer, and the pointer form reads the string. The String
 * form logs the call and asks the context extension, returning a SyscallException's return value
 * on failure.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class RmdirNode extends SyscallNode {

    public final String getName() {
        return "rmdir";
    }

    /**
     * Reads the path string out of memory for the pointer form.
     */
    @Node.Child private LLVMReadStringNode pathReadNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long rmdirPath(String path) {
        logSysCall("rmdir %s", path);
        try {
            return getContextExtension().rmdir(path);
        } catch (SyscallSupport.SyscallException e) {
            return e.getReturnValue();
        }
    }

    @Specialization
    protected long rmdirPointer(LLVMPointer pathPointer) {
        return rmdirPath(pathReadNode.executeWithTarget(pathPointer));
    }

    @Specialization
    protected long rmdirNative(long pathPointer) {
        return rmdirPointer(LLVMNativePointer.create(pathPointer));
    }
}
