/*
 * Serves mmap only for anonymous private mappings with fd -1 and offset 0, answering them through
 * memory.pointerAt(length). Every other combination returns the negative error code without
 * touching memory.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.node.alloc.MemoryNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

public abstract class Mmap extends SyscallBase {

    /**
     * flags must equal exactly the two bits ORed together: 0x22 with fd -1 and offset 0 passes,
     * while 0x22 plus any extra bit, or fd 3, does not.
     */
    static boolean isLikeMalloc(long fd, long flags, long offset) {
        long MAP_ANONYMOUS = 0x20;
        long MAP_PRIVATE = 0x02;
        return flags == (MAP_ANONYMOUS | MAP_PRIVATE) && fd == -1 && offset == 0;
    }

    @Specialization(guards = "isLikeMalloc(fd, flags, offset)")
    protected LLVMManagedPointer mapAsMalloc(Object address, long length, long prot, long flags, long fd, long offset, MemoryNode memory) {
        return memory.pointerAt(length);
    }

    /**
     * This guard is the negation of the one above, so for any long fd, flags and offset exactly
     * one handler applies.
     */
    @Specialization(guards = "!isLikeMalloc(fd, flags, offset)")
    protected long mapUnsupported(Object address, long length, long prot, long flags, long fd, long offset) {
        // ENOSYS
        return -38;
    }

    public final String getName() {
        return "mmap";
    }
}
