/*
 * Chooses how the node that provides stack space for a type is built: either as a plain alloca
 * from the node factory, or as unique stack space inside a given uniques region.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.types.Type;

public interface GetStackSpaceFactory {

    LLVMExpressionNode createGetStackSpace(NodeFactory nodeFactory, Type type);

    static GetStackSpaceFactory createAllocaFactory() {
        return (NodeFactory nodeFactory, Type type) -> nodeFactory.createAlloca(type);
    }

    /**
     * The region is captured by the lambda, so every node created through this factory uses that
     * same region.
     */
    static GetStackSpaceFactory createGetUniqueStackSpaceFactory(LLVMStack.UniquesRegion uniquesRegion) {
        return (NodeFactory nodeFactory, Type type) -> nodeFactory.createGetUniqueStackSpace(type, uniquesRegion);
    }

}
