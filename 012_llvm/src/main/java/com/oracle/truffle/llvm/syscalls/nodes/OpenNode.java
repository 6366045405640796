/*
 * Implements open. It accepts the file name as a Java String, a pointer to a C string, or a raw
 * native address, reduces each form to a String, logs the call and calls open on the syscall
 * context extension. A SyscallException is turned into its error code, which becomes the return
 * value.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class OpenNode extends SyscallNode {

    @Override
    public final String getName() {
        return "open";
    }

    /**
     * Reads the C string at the pointer for openAtPointer. A single child is reused across calls.
     */
    @Node.Child private LLVMReadStringNode readStringNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long openFile(String name, long flags, long mode) {
        logSysCall("opening file %s with flags 0x%x and mode 0x%x", name, flags, mode);
        try {
            return getContextExtension().open(name, flags, mode);
        } catch (SyscallContextExtension.SyscallException exception) {
            return exception.getErrorCode();
        }
    }

    @Specialization
    protected long openAtPointer(LLVMPointer ptr, long flags, long mode) {
        // A null pointer passes a null name to openFile instead of reading memory.
        return openFile(
                        ptr.isNull() ? null : readStringNode.executeWithTarget(ptr),
                        flags,
                        mode);
    }

    @Specialization
    protected long openNative(long addr, long flags, long mode) {
        // The raw address is wrapped as a native pointer so it goes through the same
        // string-reading path as any other pointer.
        return openAtPointer(LLVMNativePointer.create(addr), flags, mode);
    }
}
