/*
 * Parses inline assembly exactly as the AMD64 parser it extends does, except that the text " ; orl
 * $$0,(%rsp)" is first removed from the expression; every other argument passes through unchanged.
 */
package com.oracle.truffle.llvm.managed.inlineasm;

import com.oracle.truffle.llvm.parser.factories.inlineasm.AMD64InlineAssemblyParser;
import com.oracle.truffle.llvm.runtime.NodeFactory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.types.Type;

public final class ManagedInlineAssemblyParser extends AMD64InlineAssemblyParser {
    @Override
    public LLVMExpressionNode getInlineAssemblerExpression(
            NodeFactory nodeFactory,
            String asmExpression,
            String asmFlags,
            LLVMExpressionNode[] args,
            Type.TypeArrayBuilder argsTypeBuilder,
            Type retType) {

        String managedAsmExpression;

        // Strip the " ; orl $$0,(%rsp)" instruction before parsing.
        managedAsmExpression = asmExpression.replace(" ; orl $$0,(%rsp)", "");

        return super.getInlineAssemblerExpression(nodeFactory, managedAsmExpression, asmFlags, args, argsTypeBuilder, retType);
    }
}
