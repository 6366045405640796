/*
 * Implements open for three path forms. A raw long address is wrapped as a native pointer, and a
 * pointer is read as a string through readStringNode, with a null pointer becoming a null path.
 * The string is traced and passed to the AtomicContext extension, and a SyscallFailure is turned
 * into its result value.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class Open extends SyscallBase {

    @Override
    public final String getName() {
        return "open";
    }

    /**
     * Created with the node and shared by every doOpenPointer call.
     */
    @Node.Child private LLVMReadStringNode readStringNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long doOpenPath(String path, long flags, long mode) {
        traceSyscall("opening file %s with flags 0x%x and mode 0x%x", path, flags, mode);
        try {
            return getContextExtension().open(path, flags, mode);
        } catch (AtomicContext.SyscallFailure failure) {
            return failure.getResult();
        }
    }

    @Specialization
    protected long doOpenPointer(LLVMPointer path, long flags, long mode) {
        String name = path.isNull() ? null : readStringNode.executeWithTarget(path);
        return doOpenPath(name, flags, mode);
    }

    @Specialization
    protected long doOpenNative(long pathAddress, long flags, long mode) {
        return doOpenPointer(LLVMNativePointer.create(pathAddress), flags, mode);
    }
}
