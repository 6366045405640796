/*
 * Builds AST nodes for bitcode according to a managed flag, overriding allocation, memory, stack,
 * arithmetic and element-pointer creation from the default factory. In managed mode, allocations
 * become managed memory nodes and the native parts are passed as null. When the flag is false,
 * several overrides also build the superclass's native node and hand it to the managed node. Size
 * computations that throw TypeOverflowException are turned into overflow-handling nodes instead of
 * propagating.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.llvm.interop.exports.ManagedMemoryLibrary;
import com.oracle.truffle.llvm.managed.nodes.alloc.AllocationNodes;
import com.oracle.truffle.llvm.node.alloc.ManagedPointerNodeGen;
import com.oracle.truffle.llvm.node.alloc.MemoryNode;
import com.oracle.truffle.llvm.managed.nodes.alloc.VarargsAreaAllocationNodes;
import com.oracle.truffle.llvm.arithmetic.pointer.PointerArithmeticNode;
import com.oracle.truffle.llvm.intrinsics.memory.MemoryIntrinsicNodes;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.NativeIdentity;
import com.oracle.truffle.llvm.managed.nodes.memory.MemMoveNodeFactory;
import com.oracle.truffle.llvm.memory.nodes.MemSetDispatchNode;
import com.oracle.truffle.llvm.memory.nodes.StackSlotAccess;
import com.oracle.truffle.llvm.managed.nodes.memory.StoreNodeFactory;
import com.oracle.truffle.llvm.managed.nodes.memory.TypedElementPointerNodes;
import com.oracle.truffle.llvm.parser.model.functions.FunctionDefinition;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.memory.LLVMAllocateNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemoryOpNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.memory.VarargsAreaStackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVAListNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMArithmeticNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.AggregateType;
import com.oracle.truffle.llvm.runtime.types.PrimitiveType;
import com.oracle.truffle.llvm.runtime.types.StructureType;
import com.oracle.truffle.llvm.runtime.types.Type;
import com.oracle.truffle.llvm.runtime.types.VectorType;
import com.oracle.truffle.llvm.runtime.types.symbols.Symbol;

public final class ManagedNodeFactory extends DefaultNodeFactory {
    /**
     * True for managed mode; isNative is its negation and decides whether the superclass's native
     * nodes are built alongside the managed ones.
     */
    private final boolean managed;

    public ManagedNodeFactory(LLVMLanguage language, DataLayout dataLayout, boolean managed) {
        super(language, dataLayout);
        this.managed = managed;
    }

    /**
     * Removes every literal occurrence of the fence text before the default factory handles the
     * assembly; String.replace does no regex matching, so the $$ needs no escaping, and
     * expressions without the fence pass through unchanged.
     */
    @Override
    public LLVMExpressionNode createInlineAssemblerExpression(String asmExpression, String asmFlags, LLVMExpressionNode[] args, Type.TypeArrayBuilder argTypes, Type returnType) {
        // drop the " ; orl $$0,(%rsp)" fence from the assembly
        String newAsmExpr = asmExpression.replace(" ; orl $$0,(%rsp)", "");
        return super.createInlineAssemblerExpression(newAsmExpr, asmFlags, args, argTypes, returnType);
    }

    @Override
    protected LLVMExpressionNode createAlloca(long byteSize, int alignment) {
        // The size is rounded up to the alignment once, and that same aligned size is used both
        // for the native alloca, when it is built, and for the managed allocated block.
        long alignedSize;
        try {
            alignedSize = ManagedMemoryLibrary.alignSize(byteSize, alignment);
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
        return ManagedPointerNodeGen.TargetPointerNodeGen.create(isNative() ? super.createAlloca(alignedSize, alignment) : null,
                        new MemoryNode.AllocatedPointerNode(alignedSize));
    }

    @Override
    public LLVMExpressionNode createAlloca(Type type, int alignment) {
        if (isVAListType(type)) {
            return LLVMVAListNodeGen.create();
        }
        if (type == vaListType) {
            // native mode only
            return isNative() ? super.createAlloca(type, alignment) : null;
        }

        try {
            // getByteSize may throw TypeOverflowException here; the long overload catches its own
            // alignment overflow separately.
            long sourceSize = getByteSize(type);
            return createAlloca(sourceSize, alignment);
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
    }

    @Override
    public LLVMExpressionNode createAllocaArray(Type elementType, LLVMExpressionNode numElements, int alignment) {
        try {
            // The native alloca is built without an element count, because the count goes to the
            // managed pointer node together with the element size and alignment; in managed mode
            // null is passed, and the cast to LLVMAllocaInstruction accepts it.
            LLVMExpressionNode nativeAlloca = isNative() ? super.createAllocaArray(elementType, null, alignment) : null;
            return ManagedPointerNodeGen.create(numElements, getByteSize(elementType), alignment, (LLVMStack.LLVMAllocaInstruction) nativeAlloca, AllocationNodes.create());
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
    }

    @Override
    public VarargsAreaStackAllocationNode createVarargsAreaStackAllocation() {
        // Wraps the superclass's varargs allocation in native mode, or null in managed mode.
        return VarargsAreaAllocationNodes.create(isNative() ? super.createVarargsAreaStackAllocation() : null);
    }

    @Override
    public LLVMExpressionNode createBitcast(LLVMExpressionNode fromVector, Type source, Type target) {
        return super.createBitcast(fromVector, source, target);
    }

    @Override
    public LLVMExpressionNode createLLVMBuiltin(Symbol target, LLVMExpressionNode[] args, Type.TypeArrayBuilder argTypes, int callerArgumentCount) {
        // sulong_native_identity is intercepted only in native mode and only for function
        // definitions, where it wraps the argument at index 1; every other builtin goes to the
        // default factory.
        if (!managed && target instanceof FunctionDefinition) {
            switch (((FunctionDefinition) target).getName()) {
                case "sulong_native_identity":
                    return NativeIdentity.create(args[1]);
            }
        }
        return super.createLLVMBuiltin(target, args, argTypes, callerArgumentCount);
    }

    @Override
    public LLVMMemSetNode createMemSet() {
        // memset always goes through MemSetDispatchNode in both modes, as does memmove through a
        // node built with the data layout.
        return MemSetDispatchNode.create();
    }

    @Override
    public LLVMMemMoveNode createMemMove() {
        return MemMoveNodeFactory.create(dataLayout);
    }

    @Override
    public LLVMAllocateNode createAllocateGlobalsBlock(StructureType structType, boolean containsZeroInitializer) {
        // A managed block aligned to 8 bytes is used unless this is native mode with a zero
        // initializer. createFreeGlobalsBlock tests the same condition, so a block allocated here
        // is released by the matching free node, and the two conditions must change together.
        try {
            if (!containsZeroInitializer || managed) {
                long alignedSize = ManagedMemoryLibrary.alignSize(getByteSize(structType), 8);
                return new MemoryNode.AllocatedPointerNode(alignedSize);
            } else {
                return super.createAllocateGlobalsBlock(structType, containsZeroInitializer);
            }
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowAllocate(e);
        }
    }

    private static class ProtectGlobalsNode extends LLVMNode implements LLVMMemoryOpNode {
        public void execute(LLVMPointer addr) {
            // no-op
        }
    }

    @Override
    public LLVMMemoryOpNode createProtectGlobalsBlock() {
        if (managed) {
            return new ProtectGlobalsNode();
        }
        return super.createProtectGlobalsBlock();
    }

    @Override
    public LLVMMemoryOpNode createFreeGlobalsBlock(boolean containsZeroInitializer) {
        if (!containsZeroInitializer || managed) {
            return MemoryIntrinsicNodes.FreeNode.create(null);
        } else {
            return super.createFreeGlobalsBlock(containsZeroInitializer);
        }
    }

    @Override
    public LLVMExpressionNode createCompareExchangeInstruction(AggregateType resultType, Type elementType, LLVMExpressionNode pointerNode, LLVMExpressionNode compareNode,
                    LLVMExpressionNode newNode) {
        try {
            // The compare-exchange result gets a freshly allocated block aligned to 8 bytes, with
            // a native alloca only in native mode. The offset of element 1 of the result type is
            // passed to the store node along with the pointer, compare and new-value nodes.
            int aligment = 8;
            LLVMExpressionNode nativeAlloca = isNative() ? super.createAlloca(resultType, aligment) : null;
            long alignedSize = ManagedMemoryLibrary.alignSize(getByteSize(resultType), aligment);
            return StoreNodeFactory.create(ManagedPointerNodeGen.TargetPointerNodeGen.create(nativeAlloca, new MemoryNode.AllocatedPointerNode(alignedSize)),
                            getIndexOffset(1, resultType), pointerNode, compareNode, newNode);
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
    }

    @Override
    public LLVMArithmeticNode createScalarArithmeticOp(ArithmeticOperation operation, Type resultType, LLVMExpressionNode l, LLVMExpressionNode r) throws AssertionError {
        // Vector types must not reach here. Every i64 operation goes through
        // PointerArithmeticNode, and every other result type uses the default node.
        assert !(resultType instanceof VectorType);
        if (resultType instanceof PrimitiveType && ((PrimitiveType) resultType).getPrimitiveKind() == PrimitiveType.PrimitiveKind.I64) {
            return PointerArithmeticNode.create(operation, l, r);
        }
        return super.createScalarArithmeticOp(operation, resultType, l, r);
    }

    @Override
    public LLVMExpressionNode createTypedElementPointer(long baseOffset, Type baseType, LLVMExpressionNode index, LLVMExpressionNode pointerebase) {
        // Element-pointer creation is fully replaced; the default implementation is not called.
        return TypedElementPointerNodes.create(baseOffset, baseType, index, pointerebase);
    }

    private boolean isNative() {
        return !managed;
    }

    @Override
    public LLVMStack.LLVMStackAccess createStackAccess(FrameDescriptor frameDescriptor) {
        if (isNative()) {
            return super.createStackAccess(frameDescriptor);
        }
        return new StackSlotAccess(frameDescriptor);
    }

}
