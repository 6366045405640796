/*
 * Exports a managed, non-foreign pointer plus a byte count as a polyglot buffer, first checking
 * that the value from the memory library for the pointed-to object reaches at least offset plus
 * size. When it falls short, it raises a polyglot exception that reports the space left past the
 * offset.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.interop;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.except.LLVMPolyglotException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotFromBufferNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

/**
 * Exports an object as a buffer of known size.
 */
public abstract class ManagedBufferExportNode extends LLVMPolyglotFromBufferNode {

    protected ManagedBufferExportNode(boolean isWritable) {
        super(isWritable);
    }

    /**
     * The guard limits this case to pointers the foreign library reports as not foreign, and up to
     * three library instances are cached.
     */
    @Specialization(guards = "!foreignsLib.isForeign(pointer)", limit = "3")
    public Object exportBuffer(LLVMManagedPointer pointer, long size, BranchProfile exception,
                    MemoryLibrary memory, LLVMAsForeignLibrary foreignsLib) {
        final long actual = memory.getAddress(pointer.getObject());
        // Example: value 100 and offset 40 allow size 60 (100 >= 100), while size 61 fails with a
        // reported size of 60.
        if (actual >= size + pointer.getOffset()) {
            return pointer.export(new LLVMInteropType.Buffer(isWritable, size));
        } else {
            // The branch profile marks the failure path as taken only once it is actually reached.
            exception.enter();
            throw new LLVMPolyglotException(this, "The memory buffer (size=%d) is not big enough (expected=%d).", actual - pointer.getOffset(), size);
        }
    }

    /**
     * The factory builds the node from ForeignPointerAccessNode rather than an instance of this
     * class.
     */
    public static LLVMPolyglotFromBufferNode create(boolean isWritable, LLVMExpressionNode address, LLVMExpressionNode size) {
        return ForeignPointerAccessNode.create(isWritable, address, size);
    }

}
