package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * readv syscall. It reads each iovec entry in turn through a ReadNode and adds up the results.
 */
public abstract class ReadvNode extends SyscallBase {

    public final String getName() {
        return "readv";
    }

    @Node.Child private ReadNode readNode = ReadNodeImpl.create();

    @Node.Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode loadNode = LLVMI64LoadNode.LLVMI64OffsetLoadNode.create();

    @Specialization
    protected long readVector(long fd, LLVMPointer loc, long vlen) {
        long lengthRead = 0;
        // struct iovec *iov;
        //    struct {
        //        void  *iov_base;    /* Base address. */
        //        size_t iov_len;     /* Length. */
        //    };

        // 64 bit systems only!
        for (int i = 0; i < vlen; i++) {
            // Each iovec is 16 bytes: an 8-byte base followed by an 8-byte length. For example,
            // entry 2 has its base at offset 32 and its length at offset 40.
            int curI = i * 16;
            Object base = loadNode.executeWithTargetGeneric(loc, curI);
            long len = (long) loadNode.executeWithTargetGeneric(loc, curI + 8);
            // A negative result ends the loop: the error code is returned if nothing was read
            // yet, otherwise the byte count so far.
            long result = readNode.readBytes(fd, base, len);
            if (result < 0) {
                return lengthRead == 0 ? result : lengthRead;
            }
            lengthRead += result;
        }
        return lengthRead;
    }

    @Specialization
    protected long readVectorNative(long fd, long nativeLoc, long vlen) {
        return readVector(fd, LLVMNativePointer.create(nativeLoc), vlen);
    }
}
