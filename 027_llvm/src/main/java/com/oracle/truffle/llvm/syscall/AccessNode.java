/*
 * Implements the access syscall for three forms of path argument. A raw native address is wrapped
 * as a pointer. A pointer is read into a Java string, and a null pointer becomes a null path. The
 * string form traces the call and passes path and mode to the context extension. A SyscallFailure
 * is caught and its error code returned as the result, so failures never propagate as exceptions.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class AccessNode extends SyscallBase {

    @Override
    public final String getName() {
        return "access";
    }

    /**
     * Child node, so the string reader is adopted into this node's tree.
     */
    @Node.Child private LLVMReadStringNode pathReader = LLVMReadStringNodeGen.create();

    @Specialization
    protected long accessPath(String pathName, long mode) {
        traceSyscall("calling access() on file %s with amode 0x%x", pathName, mode);
        try {
            return getContextExtension().access(pathName, mode);
        } catch (AtomicContext.SyscallFailure sf) {
            return sf.getErrorCode();
        }
    }

    @Specialization
    protected long accessPointer(LLVMPointer pathName, long mode) {
        String path = pathName.isNull() ? null : pathReader.executeWithTarget(pathName);
        return accessPath(path, mode);
    }

    @Specialization
    protected long accessNative(long pathName, long mode) {
        LLVMNativePointer nativePointer = LLVMNativePointer.create(pathName);
        return accessPointer(nativePointer, mode);
    }

}
