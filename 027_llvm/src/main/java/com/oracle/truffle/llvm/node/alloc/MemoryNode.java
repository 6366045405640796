/*
 * Resolves byte offsets into managed pointers through a ManagedObjectType capability, which each
 * node chooses once from the context's allowed layouts. Offsets above Integer.MAX_VALUE are
 * rejected before the capability is consulted. The class also supplies helpers used by the pointer
 * nodes: unsigned array-length and allocation-size checks that throw LLVMUnsupportedException, and
 * an offset computation with overflow checking. AllocatedPointerNode holds its own MemoryNode and
 * resolves a pointer at its fixed size. The chosen capability is cached in a compilation-final
 * field, and AOT preparation fills it with ManagedAccessSpecs.INSTANCE.
 */
package com.oracle.truffle.llvm.node.alloc;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs;
import com.oracle.truffle.llvm.interop.exports.ManagedMemoryLibrary;
import com.oracle.truffle.llvm.interop.exports.ManagedObjectType;
import com.oracle.truffle.llvm.managed.LayoutOptions;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMUnsupportedException;
import com.oracle.truffle.llvm.runtime.memory.LLVMAllocateNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

public abstract class MemoryNode extends LLVMExpressionNode {

    /**
     * AOT preparation fixes the capability to ManagedAccessSpecs.INSTANCE without consulting the
     * context's layout options.
     */
    @Child private LLVMNode.AOTInitHelper aotInitHelper = new LLVMNode.AOTInitHelper(new GenerateAOT.Provider() {
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            cachedCapability = ManagedAccessSpecs.INSTANCE;
        }
    });

    /**
     * Allocation node that resolves a managed pointer at its fixed size through its own
     * MemoryNode. executeWithTarget returns exactly what executeManaged returns.
     */
    public static final class AllocatedPointerNode extends LLVMNode implements LLVMAllocateNode {
        private final long size;
        @Child private MemoryNode addressNode = MemoryNodeGen.create(null);

        public AllocatedPointerNode(long size) {
            this.size = size;
        }

        public LLVMManagedPointer executeManaged() {
            return addressNode.pointerAt(size);
        }

        public LLVMPointer executeWithTarget() {
            return executeManaged();
        }
    }

    public abstract LLVMManagedPointer execute(VirtualFrame frame);

    public abstract LLVMManagedPointer pointerAt(long size);

    public static MemoryNode create() {
        return MemoryNodeGen.create(null);
    }

    /**
     * Multiplies element by stride as unsigned with overflow checking, then combines the product
     * with baseOffset through ManagedMemoryLibrary.totalOffset. For example, element 3 with stride
     * 8 gives a raw offset of 24.
     */
    public final long computeOffset(long element, long stride, long baseOffset) {
        try {
            long rawOffset = Type.multiplyUnsignedExact(element, stride);
            return ManagedMemoryLibrary.totalOffset(rawOffset, baseOffset);
        } catch (Type.TypeOverflowException e) {
            // Overflow is rethrown as an LLVM exception tied to this node.
            throw Type.throwOverflowExceptionAsLLVMException(this, e);
        }
    }

    /**
     * True only when the OptimizedFallback bit is set in the allowed-layout mask.
     */
    public static boolean hasOptimizedFallback(int allowedLayouts) {
        return (allowedLayouts & LayoutOptions.Layout.OptimizedFallback.getBitMask()) != 0;
    }

    /**
     * Null until the first lookup or AOT preparation, after which compiled code treats it as a
     * constant.
     */
    @CompilerDirectives.CompilationFinal ManagedObjectType cachedCapability = null;

    /**
     * Both limits equal 2^31-1 and are only ever compared unsigned.
     */
    public static final long MAX_ARRAY_SIZE = Integer.MAX_VALUE;
    public static final long MAX_ALLOCATION_SIZE = Integer.MAX_VALUE;

    /**
     * The first call deoptimizes and selects the capability, and later calls return the cached
     * value without deoptimizing.
     */
    protected ManagedObjectType getCapability(LLVMContext c) {
        if (cachedCapability == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            cachedCapability = selectCapability(c);
        }
        return cachedCapability;
    }

    /**
     * Returns ManagedAccessSpecs when the optimized fallback layout is allowed, and
     * ManagedMemoryLibrary otherwise.
     */
    public static ManagedObjectType selectCapability(LLVMContext c) {
        CompilerAsserts.neverPartOfCompilation();
        if (hasOptimizedFallback(LayoutOptions.getAllowedLayouts(c))) {
            return ManagedAccessSpecs.INSTANCE;
        }
        return ManagedMemoryLibrary.INSTANCE;
    }

    /**
     * Declared to return the exception but always throws it itself. The throw at the call site
     * only marks the path as ending.
     */
    @CompilerDirectives.TruffleBoundary
    private static LLVMUnsupportedException arrayLimitException(Node node, long elements) {
        // Printed unsigned, so a count of -1 shows as 18446744073709551615.
        String message = String.format("Allocation of an array with %s elements exceeds array size limit.", Long.toUnsignedString(elements));
        Type.TypeOverflowException cause = new Type.TypeOverflowException(message);
        throw new LLVMUnsupportedException(node, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE, cause);
    }

    @CompilerDirectives.TruffleBoundary
    private static LLVMUnsupportedException allocationLimitException(Node node, long bytes) {
        String message = String.format("Allocation of %s bytes exceeds allocation limit.", Long.toUnsignedString(bytes));
        Type.TypeOverflowException cause = new Type.TypeOverflowException(message);
        throw new LLVMUnsupportedException(node, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE, cause);
    }

    public static void checkArrayLength(Node node, long elements, BranchProfile branch) {
        // The unsigned comparison also rejects negative values, so -1 compares greater than
        // MAX_ARRAY_SIZE.
        if (Long.compareUnsigned(elements, MAX_ARRAY_SIZE) > 0) {
            // The profile is entered before throwing, which records that the rare failing path has
            // been reached.
            branch.enter();
            throw arrayLimitException(node, elements);
        }
    }

    public static void checkAllocationSize(Node node, long bytes, BranchProfile branch) {
        // Uses the same unsigned rule as checkArrayLength. For example, 2147483648 bytes throws,
        // while 2147483647 passes.
        if (Long.compareUnsigned(bytes, MAX_ALLOCATION_SIZE) > 0) {
            branch.enter();
            throw allocationLimitException(node, bytes);
        }
    }

    /**
     * Checks the offset against the allocation limit, then resolves it through the cached
     * capability and wraps the result as a managed pointer. For example, offset 2147483648 throws
     * before any resolution happens.
     */
    @Specialization
    LLVMManagedPointer executeChecked(long offset, BranchProfile branchProfile) {
        checkAllocationSize(this, offset, branchProfile);
        return LLVMManagedPointer.create(getCapability(getContext()).resolveAddress(offset));
    }

}
