/*
 * Implements rmdir. A raw native address is wrapped as a pointer, and the pointer is read into a
 * Java string. The path form traces the call and asks the context extension to remove the
 * directory. A SyscallFailure is caught and its error code returned as the result.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class RmdirNode extends SyscallBase {

    public final String getName() {
        return "rmdir";
    }

    /**
     * Child node, so the string reader is adopted into this node's tree.
     */
    @Node.Child private LLVMReadStringNode pathReader = LLVMReadStringNodeGen.create();

    @Specialization
    protected long removeDirectory(String existingPath) {
        traceSyscall("rmdir %s", existingPath);
        try {
            return getContextExtension().rmdir(existingPath);
        } catch (AtomicContext.SyscallFailure sf) {
            return sf.getErrorCode();
        }
    }

    @Specialization
    protected long removeDirectoryPointer(LLVMPointer pointerPath) {
        String path = pathReader.executeWithTarget(pointerPath);
        return removeDirectory(path);
    }

    @Specialization
    protected long removeDirectoryNative(long nativePath) {
        LLVMNativePointer nativePointer = LLVMNativePointer.create(nativePath);
        return removeDirectoryPointer(nativePointer);
    }
}
