/*
 * Stores seconds and nanoseconds as two 64-bit writes into the record at ptr, using the field
 * offsets defined by TimespecReadNode.Timespec, with one cached store node per field.
 */
package com.oracle.truffle.llvm.memory.timespec;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class TimespecWriteNode extends LLVMNode {

    public abstract void writeTimespec(LLVMPointer ptr, long seconds, long nanoseconds);

    @Specialization
    void writeTimespecSpecialized(LLVMPointer ptr, long seconds, long nanoseconds,
                    @Cached LLVMI64StoreNode.LLVMI64OffsetStoreNode secondsStoreNode,
                    @Cached LLVMI64StoreNode.LLVMI64OffsetStoreNode nanosStoreNode) {
        // Unlike the reader, there is no index, so only the first record is written: seconds at
        // byte 0 and nanoseconds at byte 8.
        final long timespecOffset = 0;
        secondsStoreNode.executeWithTarget(ptr, timespecOffset + TimespecReadNode.Timespec.SECONDS_OFFSET, seconds);
        nanosStoreNode.executeWithTarget(ptr, timespecOffset + TimespecReadNode.Timespec.NANOS_OFFSET, nanoseconds);
    }
}
