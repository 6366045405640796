/*
 * Performs an LLVM memmove between two pointers, choosing a path by whether each side is a managed
 * or a native pointer. When both sides are managed, the move goes through the MemoryLibrary of the
 * source object. Up to three library instances are cached before an uncached lookup replaces that
 * case. When one side is managed, the library of the managed object copies bytes to or from the
 * native side. When both sides are native, the move goes to a NativeProfiledMemMoveToNative node.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMHasDatalayoutNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class MemMoveNode extends LLVMNode implements LLVMMemMoveNode, LLVMHasDatalayoutNode {

    /**
     * Kept only so that getDatalayout can satisfy LLVMHasDatalayoutNode.
     */
    private final DataLayout datalayout;

    protected MemMoveNode(DataLayout datalayout) {
        this.datalayout = datalayout;
    }

    public DataLayout getDatalayout() {
        return datalayout;
    }

    /**
     * The library is keyed on the source object, so up to three distinct kinds of source get their
     * own cached library; a fourth activates the uncached case below.
     */
    @Specialization(limit = "3")
    protected void managedToManagedMemMove(VirtualFrame frame, LLVMManagedPointer target, LLVMManagedPointer source, long length,
                    @CachedLibrary("source.getObject()") MemoryLibrary memory) {
        memory.moveMemory(source.getObject(), source.getOffset(), target.getObject(), target.getOffset(), length, frame);
    }

    /**
     * Because this replaces the cached case, it handles every managed pair from then on, looking
     * up the library for each call and handing it a materialized frame instead of the virtual one.
     */
    @Specialization(replaces = "managedToManagedMemMove")
    protected void uncachedManagedMemMove(VirtualFrame frame, LLVMManagedPointer target, LLVMManagedPointer source, long length) {
        MemoryLibrary.getFactory().getUncached(source.getObject()).moveMemory(source.getObject(), source.getOffset(), target.getObject(), target.getOffset(), length, frame.materialize());
    }

    @Specialization
    protected void nativeToManagedMemMove(LLVMNativePointer target, LLVMManagedPointer source, long length,
                    @CachedLibrary(limit = "3") MemoryLibrary memory) {
        // Only the managed source has a library to dispatch on, so it copies its own bytes out to
        // the native target address.
        memory.writeToNative(source.getObject(), source.getOffset(), target, length);
    }

    @Specialization
    protected void managedToNativeMemMove(LLVMManagedPointer target, LLVMNativePointer source, long length,
                    @CachedLibrary(limit = "3") MemoryLibrary memory) {
        // Here the managed target drives the copy, filling itself from the native source for
        // length bytes.
        memory.readFromNative(target.getObject(), target.getOffset(), source, length);
    }

    @Specialization
    protected void nativeToNativeMemMove(LLVMNativePointer target, LLVMNativePointer source, long length, @Cached NativeProfiledMemMoveToNative nativeMemMove) {
        nativeMemMove.executeNative(target, source, length);
    }
}
