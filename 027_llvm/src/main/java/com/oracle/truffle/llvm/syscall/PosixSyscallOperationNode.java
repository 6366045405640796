/*
 * Implements chown, following symbolic links, for a path given as a Java String, an LLVM pointer
 * to a string, or a raw long address. The last two are converted and funnel into chownPath, which
 * calls the context extension and turns a SyscallFailure into a return value.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class PosixSyscallOperationNode extends SyscallBase {

    @Node.Child private LLVMReadStringNode readStringNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long chownPath(String pathname, long owner, long group) {
        traceSyscall("chown %s", pathname);
        try {
            // The link mode is fixed to FOLLOW for every call made through this node.
            return getContextExtension().chown(pathname, owner, group, SymlinkMode.FOLLOW);
        } catch (AtomicContext.SyscallFailure sf) {
            return sf.toSyscallResult();
        }
    }

    @Specialization
    protected long chownPointer(LLVMPointer fd, long owner, long group) {
        // The pointer is read as a string path; a null pointer becomes a null pathname, with no
        // memory read.
        return chownPath(fd.isNull() ? null : readStringNode.executeWithTarget(fd), owner, group);
    }

    @Specialization
    protected long chownNative(long fd, long owner, long group) {
        return chownPointer(LLVMNativePointer.create(fd), owner, group);
    }

    @Override
    public final String getName() {
        return "chown";
    }
}
