/*
 * Implements read. It asks the syscall context extension for up to size bytes from fd as a
 * ByteBuffer, then copies the buffer's remaining bytes one at a time into the target buffer,
 * starting at offset zero. A SyscallException returns its error code, and a raw long buffer
 * address is first wrapped as a native pointer.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.nio.ByteBuffer;

public abstract class ReadNode extends SyscallNode {

    @Override
    public final String getName() {
        return "read";
    }

    public abstract long read(long fd, Object buffer, long count);

    @Node.Child private LLVMI8StoreNode.LLVMI8OffsetStoreNode byteStoreNode = LLVMI8StoreNode.LLVMI8OffsetStoreNode.create();
    /**
     * Profiles the class of the returned object so the cast and the buffer calls can specialize on
     * one concrete ByteBuffer class.
     */
    private final ValueProfile bufferProfile = ValueProfile.createClassProfile();

    @Specialization
    protected long readFromPointer(long fd, LLVMPointer buffer, long size) {
        // Logging skips file descriptors 0 to 2.
        if (fd > 2) {
            logSysCall("reading %d bytes from fd %d into %s", size, fd, buffer);
        }
        ByteBuffer buf;
        try {
            buf = (ByteBuffer) bufferProfile.profile(getContextExtension().read(fd, size));
        } catch (SyscallContextExtension.SyscallException exception) {
            return exception.getErrorCode();
        }

        int i = 0;
        while (buf.hasRemaining()) {
            byte value = buf.get();
            byteStoreNode.executeWithTarget(buffer, i++, value);
        }
        // Returns the buffer's limit, which equals the number of bytes stored when the buffer's
        // position starts at zero. For example, five bytes written to offsets 0 to 4 return 5.
        return buf.limit();
    }

    @Specialization
    protected long readFromNative(long fd, long buffer, long size) {
        return readFromPointer(fd, LLVMNativePointer.create(buffer), size);
    }
}
