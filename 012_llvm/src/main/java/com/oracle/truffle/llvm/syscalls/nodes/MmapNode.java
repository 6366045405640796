/*
 * Serves mmap for three argument shapes: an anonymous private mapping becomes a managed
 * allocation, a read-only mapping of a non-negative descriptor becomes a stream opened through the
 * context extension, and every other call returns -38. The two guards never both hold, because the
 * first needs fd -1 and the second fd of at least 0.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocateNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class MmapNode extends SyscallNode {

    /**
     * Example: mmap(addr, 4096, 3, 34, -1, 0) matches; flags 34 with fd 5, or with offset 4096,
     * does not.
     */
    static boolean isLikeMalloc(long fd, long flags, long offset) {
        // 34 = MAP_PRIVATE | MAP_ANONYMOUS
        return flags == 34L && fd == -1 && offset == 0;
    }

    @Specialization(guards = "isLikeMalloc(fd, flags, offset)")
    protected LLVMManagedPointer mapLikeMalloc(Object addr, long length, long prot, long flags, long fd, long offset,
            @Cached ManagedAllocateNode allocator) {
        return allocator.pointerFromAddress(length);
    }

    /**
     * Only prot exactly 1 matches, so prot 3 on fd 3 goes to the fallback.
     */
    static boolean isReadOnlyFile(long fd, long prot) {
        // 1 = PROT_READ
        return fd >= 0 && prot == 1L;
    }

    @Specialization(guards = "isReadOnlyFile(fd, prot)")
    protected LLVMPointer mapReadOnlyFile(Object addr, long length, long prot, long flags, long fd, long offset) {
        assert prot == 1L;
        // A SyscallException is not propagated; its return value is handed back as the address of
        // a native pointer.
        try {
            return LLVMManagedPointer.create(getContextExtension().openDirectoryStream(fd, offset, length));
        } catch (SyscallSupport.SyscallException exception) {
            return LLVMNativePointer.create(exception.getReturnValue());
        }
    }

    @Fallback
    protected long fallback(Object addr, Object length, Object prot, Object flags, Object fd, Object offset) {
        // -ENOSYS
        return -38L;
    }

    @Override
    public final String getName() {
        return "mmap";
    }

}
