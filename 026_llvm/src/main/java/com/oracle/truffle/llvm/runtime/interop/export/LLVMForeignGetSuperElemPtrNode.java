/*
 * Abstract Truffle node contract that takes a pointer and a long offset and returns another
 * pointer; subclasses supply the computation.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GenerateUncached
public abstract class LLVMForeignGetSuperElemPtrNode extends LLVMNode {

    public abstract LLVMPointer execute(LLVMPointer containingObject, long startOffset);
}
