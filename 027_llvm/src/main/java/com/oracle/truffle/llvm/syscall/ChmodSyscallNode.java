/*
 * Implements chmod over three argument shapes that funnel into one. A raw long address is wrapped
 * as a native pointer, the pointer is read as a string, and the resulting path goes to the context
 * extension's chmod.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ChmodSyscallNode extends SyscallBase {

    @Node.Child private LLVMReadStringNode readStringNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long chmodPath(String path, long mode) {
        traceSyscall("chmod file %s to mode %d", path, mode);
        try {
            return getContextExtension().chmod(path, mode);
        } catch (AtomicContext.SyscallFailure sf) {
            return sf.toSyscallResult();
        }
    }

    @Specialization
    protected long chmodPointer(LLVMPointer path, long mode) {
        // A null pointer is passed on as a null path, without reading memory.
        return chmodPath(path.isNull() ? null : readStringNode.executeWithTarget(path), mode);
    }

    @Specialization
    protected long chmodNative(long path, long mode) {
        return chmodPointer(LLVMNativePointer.create(path), mode);
    }

    @Override
    public final String getName() {
        return "chmod";
    }
}
