package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * writev is carried out as one write call per iovec entry, in order.
 */
public abstract class WritevNode extends SyscallBase {

    @Override
    public final String getName() {
        return "writev";
    }

    @Child private WriteNode writeNode = WriteSpecialized.create();

    @Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode longLoad = LLVMI64LoadNode.LLVMI64OffsetLoadNode.create();

    @Specialization
    protected long writevVectors(long fd, LLVMPointer vectors, long count) {

        // Sum of the results of every write. It stays zero when count is zero or negative, because
        // the loop does not run.
        long result = 0;

        // each iovec entry is a base pointer followed by a length
        for (int i = 0; i < count; i++) {

            // Each entry is 16 bytes, a base followed by a length. For example, entry 2 has its
            // base at offset 32 and its length at 40. The base is loaded generically, so it may be
            // a pointer or a long, and writeBytes handles both.
            Object ptr = longLoad.executeWithTargetGeneric(vectors, i * (Long.BYTES * 2));
            long len = (long) longLoad.executeWithTargetGeneric(vectors, (i * (Long.BYTES * 2)) + Long.BYTES);

            // A negative result ends the loop: the error code is returned if nothing was written
            // yet, otherwise the byte count so far.
            long written = writeNode.writeBytes(fd, ptr, len);
            if (written < 0) {
                return result == 0 ? written : result;
            }
            result += written;
        }

        return result;
    }

    @Specialization
    protected long writevNative(long fd, long address, long count) {
        return writevVectors(fd, LLVMNativePointer.create(address), count);
    }
}
