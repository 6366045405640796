/*
 * Declares the ways a float is stored, one per address kind. Native pointers go through the cached
 * memory access, auto-deref handles are resolved to managed pointers, virtual allocation addresses
 * go through an UnsafeArrayAccess, and managed pointers go through the foreign write node as
 * FLOAT.
 */
package com.oracle.truffle.llvm.nodes.memory.store;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.memory.UnsafeArrayAccess;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class LLVMFloatStoreNode extends LLVMStoreNodeCommon {
    /**
     * Builds the node with a null source location.
     */
    public LLVMFloatStoreNode() {
        this(null);
    }

    public LLVMFloatStoreNode(LLVMSourceLocation sourceLocation) {
        super(sourceLocation);
    }

    /**
     * The two native guards are opposites, so each native pointer matches exactly one of them.
     */
    @Specialization(guards = "!isAutoDerefHandle(addr)")
    protected void doOp(LLVMNativePointer addr, float value) {
        getLLVMMemoryCached().putFloat(addr, value);
    }

    @Specialization(guards = "isAutoDerefHandle(addr)")
    protected void doOpDerefHandle(LLVMNativePointer addr, float value) {
        // Turns the handle into a managed pointer and reuses the managed store.
        doOpManaged(getDerefHandleGetReceiverNode().execute(addr), value);
    }

    @Specialization
    protected void doOp(LLVMVirtualAllocationAddress address, float value, @Cached("getUnsafeArrayAccess()") UnsafeArrayAccess memory) {
        address.writeFloat(memory, value);
    }

    @Specialization
    protected void doOpManaged(LLVMManagedPointer address, float value) {
        getForeignWriteNode().executeWrite(address.getObject(), address.getOffset(), value, ForeignToLLVM.ForeignToLLVMType.FLOAT);
    }
}
