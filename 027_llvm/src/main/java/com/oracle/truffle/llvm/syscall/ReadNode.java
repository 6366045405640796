/*
 * Implements the read syscall. The context extension fills a ByteBuffer for the descriptor, and
 * the node copies the buffer's remaining bytes one at a time into guest memory at the target
 * address. A raw native address is first wrapped as a pointer. A SyscallFailure is returned as its
 * error code before any memory is written.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.nio.ByteBuffer;

public abstract class ReadNode extends SyscallBase {

    public final String getName() {
        return "read";
    }

    public abstract long readBytes(long fd, Object address, long bufSize);

    @Node.Child private LLVMI8StoreNode.LLVMI8OffsetStoreNode storeNode = LLVMI8StoreNode.LLVMI8OffsetStoreNode.create();
    /**
     * A class profile lets compiled code assume the concrete ByteBuffer subclass that the
     * extension returns.
     */
    private final ValueProfile bufferProfile = ValueProfile.createClassProfile();

    @Specialization
    protected long readBytes(long fd, LLVMPointer address, long bufSize) {
        // Descriptors 0 to 2, the standard streams, are read without tracing.
        if (fd > 2) {
            traceSyscall("reading %d bytes from fd %d into %s", bufSize, fd, address);
        }
        final ByteBuffer readBuffer;
        try {
            readBuffer = bufferProfile.profile(getContextExtension().read(fd, bufSize));
        } catch (AtomicContext.SyscallFailure sf) {
            return sf.getErrorCode();
        }
        int ptrCount = 0;
        while (readBuffer.hasRemaining()) {
            byte b = readBuffer.get();
            // The offset counts from the start of the target, so the first byte lands at offset 0
            // whatever the buffer's position.
            storeNode.executeWithTarget(address, ptrCount++, b);
        }
        // For a buffer read from position 0, the limit equals the bytes stored. For example, limit
        // 5 stores offsets 0 to 4 and returns 5.
        return readBuffer.limit();
    }

    @Specialization
    protected long readNative(long fd, long address, long bufSize) {
        return readBytes(fd, LLVMNativePointer.create(address), bufSize);
    }
}
