/*
 * Declares the two memset operations, chosen by the kind of destination pointer, that
 * ManagedMemSetDispatchNode selects between while supplying the native child node or memory
 * library each one needs.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeMemSetNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class ManagedMemSetNode extends LLVMMemSetNode {

    @Specialization
    protected void memSetNative(LLVMNativePointer dst, byte value,
                    long length, NativeMemSetNode nativeNode) {
        // The native child does the whole fill with the same pointer, byte and length.
        nativeNode.executeWithTarget(dst, value, length);
    }

    @Specialization
    protected void memSetManaged(LLVMManagedPointer dst, byte value, long length,
                    MemoryLibrary nativeWrite) {
        // Passes the managed pointer's target object and its offset inside that object, with the
        // length and byte, to the library's writeByte.
        nativeWrite.writeByte(dst.getObject(), dst.getOffset(), length, value);
    }
}
