/*
 * Implements readv by reading into each iovec entry in turn through a file-descriptor read node.
 * The iovec array is accepted as an LLVMPointer, or as a raw long address wrapped into a native
 * pointer.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ReadvNode extends SyscallNode {

    public final String getName() {
        return "readv";
    }

    @Node.Child private ReadNode fdReadNode = FdReadSpecializedNode.create();
    @Node.Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode offsetLoadNode = LLVMI64LoadNode.LLVMI64OffsetLoadNode.create();

    @Specialization
    protected long readvBuffers(long fd, LLVMPointer iov, long iovcnt) {
        // Each 16-byte entry holds the buffer at offset 0 and its length at offset 8; entry 2, for
        // example, is read at offsets 32 and 40. A zero or negative iovcnt skips the loop and
        // returns 0.
        long readBytes = 0;
        for (int i = 0; i < iovcnt; i++) {
            Object iovbase = offsetLoadNode.executeWithTargetGeneric(iov, i*16);
            long iovindex = (long) offsetLoadNode.executeWithTargetGeneric(iov, i*16 + 8);
            long result = fdReadNode.read(fd, iovbase, iovindex);
            if (result < 0) {
                // On error, the bytes already read are returned if there are any; otherwise the
                // negative result itself is returned.
                return readBytes > 0 ? readBytes : result;
            }
            readBytes += result;
        }
        return readBytes;
    }

    @Specialization
    protected long readvNative(long fd, long iov, long iovcnt) {
        return readvBuffers(fd, LLVMNativePointer.create(iov), iovcnt);
    }
}
