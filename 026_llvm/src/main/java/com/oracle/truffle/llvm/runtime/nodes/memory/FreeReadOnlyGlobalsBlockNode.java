/*
 * Frees a block of read-only globals by calling, through interop, a function object supplied by
 * the LLVM context, with the block pointer as its only argument.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.dsl.Bind;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InteropException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemoryOpNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class FreeReadOnlyGlobalsBlockNode extends LLVMNode implements LLVMMemoryOpNode {

    @Specialization(limit = "1")
    public void execute(LLVMPointer ptr,
                    @CachedContext(LLVMLanguage.class) LLVMContext ctx,
                    @Bind("ctx.getFreeReadOnlyGlobalsBlockFunction()") Object freeGlobalsBlock,
                    @CachedLibrary("freeGlobalsBlock") InteropLibrary interop) {
        try {
            interop.execute(freeGlobalsBlock, ptr);
        } catch (InteropException ex) {
            // An InteropException here is not expected. With assertions enabled it fails;
            // otherwise the method returns without further action.
            assert false;
        }
    }
}
