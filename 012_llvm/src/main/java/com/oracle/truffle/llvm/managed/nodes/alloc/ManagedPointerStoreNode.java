/*
 * Stores into a target pointer either a native null pointer or a managed pointer to a freshly
 * allocated object, choosing between them by whether the value operand is zero. The two
 * specializations differ only in taking int or long operands, and both return 0. The allocator is
 * an AccessKind held in cachedContext. It is filled lazily from the LLVM context, or preset to
 * ManagedMemoryLibrary.INSTANCE by the AOT init helper, and both paths share it.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.memory.access.AccessKind;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryLibrary;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ManagedPointerStoreNode extends LLVMExpressionNode {

    /**
     * Null until the first allocation or AOT initialization; once set, compiled code reads it as a
     * constant.
     */
    @CompilerDirectives.CompilationFinal AccessKind cachedContext;

    /**
     * During AOT initialization this presets the allocator, so the lazy lookup in getCachedContext
     * is skipped.
     */
    @Child private LLVMNode.AOTInitHelper aotInitHelper = new LLVMNode.AOTInitHelper((l, n) -> {
        cachedContext = ManagedMemoryLibrary.INSTANCE;
    });

    @Child private LLVMPointerStoreNode pointerStore;

    public ManagedPointerStoreNode() {
        cachedContext = null;
        pointerStore = LLVMPointerStoreNode.create();
    }

    public abstract int executeStore(VirtualFrame frame);

    public abstract int storeValue(Object pointer, Object firstValue, Object secondValue);

    protected AccessKind getCachedContext(LLVMContext ctx) {
        // The first use deoptimizes before writing the compilation-final field, then caches the
        // AccessKind from ManagedAllocateNode.createCache for all later calls.
        if (cachedContext == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            cachedContext = ManagedAllocateNode.createCache(ctx);
        }
        return cachedContext;
    }

    @Specialization
    protected int storeIntOffset(LLVMPointer receiver, int pointer, int value) {
        // A zero value stores a native null pointer and allocates nothing; a value of 16 instead
        // calls allocate(16) and stores a managed pointer to the result.
        if (value == 0) {
            pointerStore.executeWithTarget(receiver, LLVMNativePointer.createNull());
        } else {
            LLVMManagedPointer newPointer = LLVMManagedPointer.create(getCachedContext(getContext()).allocate(value));
            pointerStore.executeWithTarget(receiver, newPointer);
        }
        return 0;
    }

    @Specialization
    protected int storeLongOffset(LLVMPointer receiver, long pointer, long value) {
        // Follows the same zero-versus-allocate rule as the int path, with long operands.
        if (value == 0) {
            pointerStore.executeWithTarget(receiver, LLVMNativePointer.createNull());
        } else {
            LLVMManagedPointer newPointer = LLVMManagedPointer.create(getCachedContext(getContext()).allocate(value));
            pointerStore.executeWithTarget(receiver, newPointer);
        }
        return 0;
    }
}
