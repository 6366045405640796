/*
 * Customises node creation for managed mode. Stack allocations, arrays, varargs areas and
 * compare-exchange results become managed allocation nodes; memory set, memory move and i64
 * arithmetic get managed variants; and globals blocks are allocated, protected and freed through
 * managed nodes. The managed flag decides whether the base stack machinery is kept as well. When
 * boxGlobals is true the base alloca node is passed along as a wrapper and the base stack layout
 * is used; otherwise only the managed path exists and frames get two object slots.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.FrameSlotKind;
import com.oracle.truffle.llvm.managed.memory.MemoryAlignment;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocNodeGen;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocateNode;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocateNodeGen;
import com.oracle.truffle.llvm.managed.nodes.alloc.LazyVarargsAllocNode;
import com.oracle.truffle.llvm.managed.nodes.memory.ManagedStackAccess;
import com.oracle.truffle.llvm.managed.nodes.memory.ManagedTypedElementPointerNode;
import com.oracle.truffle.llvm.managed.nodes.memory.ManagedWriteNode;
import com.oracle.truffle.llvm.managed.nodes.op.ManagedI64ArithmeticNode;
import com.oracle.truffle.llvm.parser.factories.BasicNodeFactory;
import com.oracle.truffle.llvm.parser.model.functions.FunctionDefinition;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.PlatformCapability;
import com.oracle.truffle.llvm.runtime.config.CommonLanguageOptions;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.memory.LLVMAllocateNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemorySizedOpNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.memory.VarargsAreaStackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVAListNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMArithmeticNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.AggregateType;
import com.oracle.truffle.llvm.runtime.types.PrimitiveType;
import com.oracle.truffle.llvm.runtime.types.Type;
import com.oracle.truffle.llvm.runtime.types.VectorType;
import com.oracle.truffle.llvm.runtime.types.symbols.Symbol;

public final class ManagedNodeFactory extends BasicNodeFactory {

    /**
     * When true, no base stack nodes are created and frames use ManagedStackAccess.
     */
    private final boolean managed;

    public ManagedNodeFactory(LLVMLanguage language, DataLayout targetDataLayout, boolean managed, CommonLanguageOptions options) {
        super(language, targetDataLayout, options);
        this.managed = managed;
    }

    @Override
    protected LLVMExpressionNode createAlloca(long size, int alignment) {
        final long alignedSize;
        try {
            alignedSize = MemoryAlignment.alignSize(size, alignment);
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
        // The fixed allocate node receives the aligned size; the base alloca wrapper is built only
        // when globals are boxed, otherwise null is passed.
        return ManagedAllocNodeGen.ManagedCachedAllocNodeGen.create(boxGlobals() ? super.createAlloca(alignedSize, alignment) : null, new ManagedAllocateNode.ManagedFixedAllocateNode(alignedSize));
    }

    boolean isNativeVAListType(Type type) {
        // Consults the platform capability of whatever configuration is currently active in the
        // language.
        return language.getActiveConfiguration().getCapability(PlatformCapability.class).isVAListTypeInstanceForToNative(type);
    }

    @Override
    public LLVMExpressionNode createAlloca(Type type, int align) {
        // Managed va_list types get a dedicated va_list node; native va_list types return null in
        // managed mode, so no allocation node is made for them.
        if (isManagedVAListType(type)) {
            return LLVMVAListNodeGen.create(type);
        } else if (isNativeVAListType(type)) {
            return boxGlobals() ? super.createAlloca(type, align) : null;
        } else {
            try {
                // All other types go through the size-based overload above, with overflow of the
                // byte size handled the same way.
                return createAlloca(getByteSize(type), align);
            } catch (Type.TypeOverflowException e) {
                return Type.handleOverflowExpression(e);
            }
        }
    }

    @Override
    public LLVMExpressionNode createAllocaArray(Type elementType, LLVMExpressionNode numElements, int alignment) {
        try {
            // The base array alloca is created with a null element count and serves only as a
            // wrapper; the real count and the element byte size go to the managed node.
            LLVMExpressionNode allocaWrapper = boxGlobals() ? super.createAllocaArray(elementType, null, alignment) : null;
            return ManagedAllocNodeGen.create(numElements, getByteSize(elementType), alignment, (LLVMStack.LLVMAllocaInstruction) allocaWrapper, ManagedAllocateNodeGen.createDefault());
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
    }

    @Override
    public VarargsAreaStackAllocationNode createVarargsAreaStackAllocation() {
        // The base varargs allocation is wrapped only when globals are boxed; otherwise the
        // managed node receives null.
        return LazyVarargsAllocNode.create(boxGlobals() ? super.createVarargsAreaStackAllocation() : null);
    }

    @Override
    public LLVMExpressionNode createBitcast(LLVMExpressionNode fromVal, Type fromType, Type toType) {
        return super.createBitcast(fromVal, fromType, toType);
    }

    @Override
    public LLVMExpressionNode createLLVMBuiltin(Symbol target, LLVMExpressionNode[] args, Type.TypeArrayBuilder argsTypes, int callerArgumentCount) {
        // sulong_native_identity is intercepted only in a non-managed factory; every other name,
        // and every call in managed mode, goes to the base builtin.
        if (!managed && target instanceof FunctionDefinition) {
            final FunctionDefinition function = (FunctionDefinition) target;
            switch (function.getName()) {
                case "sulong_native_identity":
                    return com.oracle.truffle.llvm.managed.nodes.intrinsics.NativeIdentityNode.create(args[1]);
                default:
                    break;
            }
        }
        return super.createLLVMBuiltin(target, args, argsTypes, callerArgumentCount);
    }

    public LLVMMemSetNode createMemSet() {
        return com.oracle.truffle.llvm.managed.nodes.memory.ManagedMemSetNode.create();
    }

    public LLVMMemMoveNode createMemMove() {
        // Memory move is given the data layout, memory set is not.
        return com.oracle.truffle.llvm.managed.nodes.memory.ManagedMemMoveNode.create(dataLayout);
    }

    public LLVMAllocateNode createAllocateGlobalsBlock(long size) {
        // Globals blocks are aligned to 8 bytes; an overflow returns the overflow-handling
        // allocate node instead.
        long allocationSize = 0;
        try {
            allocationSize = MemoryAlignment.alignSize(size, 8);
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowAllocate(e);
        }
        return new ManagedAllocateNode.ManagedFixedAllocateNode(allocationSize);
    }

    public LLVMMemorySizedOpNode createProtectGlobalsBlock() {
        return new GlobalsProtectNode();
    }

    /**
     * Protecting globals does nothing here, because execute ignores both the address and the size.
     */
    private static final class GlobalsProtectNode extends LLVMMemorySizedOpNode {

        public void execute(LLVMPointer address, long size) {
        }
    }

    public LLVMMemorySizedOpNode createFreeGlobalsBlock() {
        return com.oracle.truffle.llvm.managed.nodes.intrinsics.ManagedIntrinsicNodes.ManagedFreeGlobalsNode.create();
    }

    /**
     * Uncached form of the node returned by createFreeGlobalsBlock.
     */
    public LLVMMemorySizedOpNode getFreeGlobalsBlockUncached() {
        return com.oracle.truffle.llvm.managed.nodes.intrinsics.ManagedIntrinsicNodes.ManagedFreeGlobalsNode.getUncached();
    }

    public LLVMExpressionNode createCompareExchangeInstruction(AggregateType llvmType, Type cmpType, LLVMExpressionNode address,
                    LLVMExpressionNode cmpValue, LLVMExpressionNode newValue) {
        final int alignment = 8;
        try {
            final LLVMExpressionNode allocaWrapper = boxGlobals() ? super.createAlloca(llvmType, alignment) : null;
            // The result slot is sized to the whole aggregate aligned to 8 bytes, and the write
            // targets the offset of element 1 of that aggregate.
            final long singleResultSize = MemoryAlignment.alignSize(getByteSize(llvmType), alignment);
            final LLVMExpressionNode allocation = ManagedAllocNodeGen.ManagedCachedAllocNodeGen.create(allocaWrapper, new ManagedAllocateNode.ManagedFixedAllocateNode(singleResultSize));
            return ManagedWriteNode.create(allocation, getIndexOffset(1L, llvmType), address, cmpValue, newValue);
        } catch (Type.TypeOverflowException e) {
            return Type.handleOverflowExpression(e);
        }
    }

    @Override
    public LLVMArithmeticNode createScalarArithmeticOp(ArithmeticOperation operator, Type resultType, LLVMExpressionNode leftInt,
                    LLVMExpressionNode rightInt) throws AssertionError {
        assert !(resultType instanceof VectorType);
        // Only i64 results use the managed arithmetic node; other primitive kinds and
        // non-primitive types go to the base implementation.
        if (resultType instanceof PrimitiveType && ((PrimitiveType) resultType).getPrimitiveKind() == PrimitiveType.PrimitiveKind.I64) {
            return ManagedI64ArithmeticNode.create(operator, leftInt, rightInt);
        } else {
            return super.createScalarArithmeticOp(operator, resultType, leftInt, rightInt);
        }
    }

    public LLVMExpressionNode createTypedElementPointer(long indexedTypeLength, Type indexedType, LLVMExpressionNode base, LLVMExpressionNode index) {
        return ManagedTypedElementPointerNode.create(indexedTypeLength, indexedType, base, index);
    }

    public boolean boxGlobals() {
        // Globals are boxed exactly when the factory is not managed; ManagedConfiguration always
        // passes true, so this returns false there.
        return !managed;
    }

    @Override
    public LLVMStack.LLVMStackAccess createStackAccess() {
        if (boxGlobals()) {
            return super.createStackAccess();
        } else {
            return new ManagedStackAccess();
        }
    }

    @Override
    public void addStackSlots(FrameDescriptor.Builder frameDescriptor) {
        if (boxGlobals()) {
            super.addStackSlots(frameDescriptor);
        } else {
            // Managed frames reserve two object slots at indices 0 and 1; with assertions on, the
            // checks fail if the builder already held slots.
            int basePointerSlot = frameDescriptor.addSlot(FrameSlotKind.Object, null, null);
            assert basePointerSlot == 0;
            int basePointerSlot2 = frameDescriptor.addSlot(FrameSlotKind.Object, null, null);
            assert basePointerSlot2 == 1;
        }
    }
}
