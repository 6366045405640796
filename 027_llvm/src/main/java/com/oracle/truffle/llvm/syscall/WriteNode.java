/*
 * Implements the write system call. count bytes are copied from the buffer into a new Java byte
 * array one offset load at a time, and that array goes to the context extension together with fd.
 * A SyscallFailure is returned as its value and not thrown. The native form wraps a raw address as
 * a pointer and reuses the pointer path.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class WriteNode extends SyscallBase {

    /**
     * Typed entry point for nodes that already have fd and count as longs, leaving only the
     * buffer's runtime type to be resolved.
     */
    public abstract long writeBytes(long fd, Object buffer, long count);

    @Override
    public final String getName() {
        return "write";
    }

    @Child private LLVMI8LoadNode.LLVMI8OffsetLoadNode byteLoad = LLVMI8LoadNode.LLVMI8OffsetLoadNode.create();

    @Specialization
    protected long writeFromPointer(long fd, LLVMPointer buffer, long count) {

        // writes to the standard streams are not traced
        if (fd > 2) {
            traceSyscall("writing %d bytes from %s into fd %d", count, buffer, fd);
        }

        // count sizes the byte array, so it must lie between 0 and Integer.MAX_VALUE.
        assert count >= 0 && count <= Integer.MAX_VALUE;

        byte[] bytes = new byte[(int) count];

        // A count of 0 gives an empty array, and the write is still passed on to the extension.
        for (int i = 0; i < count; i++) {
            bytes[i] = byteLoad.executeWithTarget(buffer, i);
        }

        try {
            return getContextExtension().write(fd, bytes);
        } catch (AtomicContext.SyscallFailure e) {
            return e.getReturnValue();
        }
    }

    @Specialization
    protected long writeNative(long fd, long address, long count) {
        return writeFromPointer(fd, LLVMNativePointer.create(address), count);
    }
}
