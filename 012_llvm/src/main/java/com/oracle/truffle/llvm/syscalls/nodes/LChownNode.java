/*
 * Changes a file's owner and group without following a final symbolic link, by passing
 * NOFOLLOW_LINK_OPTIONS to the context extension's chown. Three entry shapes chain into one
 * another: a raw address becomes a native pointer, a pointer is read as a string, and the string
 * path does the work. A PosixException is turned into the syscall's return value instead of
 * propagating.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class LChownNode extends SyscallNode {

    @Override
    public final String getName() {
        return "lchown";
    }

    /**
     * Reads the guest string that a path pointer refers to.
     */
    @Node.Child private LLVMReadStringNode readString = LLVMReadStringNodeGen.create();

    @Specialization
    protected long lchown(String path, long uid, long gid) {
        logSysCall("lchown %s", path);
        try {
            // The result of chown is returned as is; only a PosixException changes the path and
            // becomes an error return.
            return getContextExtension().chown(path, uid, gid, LinkOptions.NOFOLLOW_LINK_OPTIONS);
        } catch (PosixSupport.PosixException e) {
            return e.getReturnValue();
        }
    }

    @Specialization
    protected long lchownPointer(LLVMPointer path, long uid, long gid) {
        // A null pointer passes a null path to lchown without any memory read. Any other pointer
        // is read as a string first.
        return lchown(path.isNull() ? null : readString.executeWithTarget(path), uid, gid);
    }

    @Specialization
    protected long lchownNative(long path, long uid, long gid) {
        return lchownPointer(LLVMNativePointer.create(path), uid, gid);
    }
}
