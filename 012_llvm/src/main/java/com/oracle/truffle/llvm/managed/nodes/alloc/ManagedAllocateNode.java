/*
 * Allocates managed memory of a given byte size and supplies the size arithmetic and limit checks
 * used by callers such as ManagedAllocNode. The allocate specialization checks the size against
 * MAX_ALLOC_SIZE, gets an AccessKind through getCache and wraps the result of its allocate call in
 * an LLVMManagedPointer. The AccessKind is chosen once per node and kept in a compilation-final
 * field: ManagedMemoryLibrary.INSTANCE when the context flags set OptimizedFallback or when AOT
 * initialization runs, and AccessChecks.DEFAULT otherwise. ManagedFixedAllocateNode reuses the
 * same path for a size fixed at construction.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.memory.ManagedFlags;
import com.oracle.truffle.llvm.memory.access.AccessChecks;
import com.oracle.truffle.llvm.memory.access.AccessKind;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryLibrary;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMUnsupportedException;
import com.oracle.truffle.llvm.runtime.memory.LLVMAllocateNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

public abstract class ManagedAllocateNode extends LLVMExpressionNode {

    // AOT preparation selects the managed memory implementation up front.
    @Node.Child private LLVMNode.AOTInitHelper aotInitHelper = new LLVMNode.AOTInitHelper((language, node) -> cache = ManagedMemoryLibrary.INSTANCE);

    /**
     * Allocates a fixed size through a child ManagedAllocateNode created without a value node; it
     * drives that child only through pointerFromAddress.
     */
    public static final class ManagedFixedAllocateNode extends LLVMNode implements LLVMAllocateNode {

        @Node.Child private ManagedAllocateNode allocateNode = ManagedAllocateNodeGen.create(null);

        /**
         * Byte count for every allocation from this node, checked against MAX_ALLOC_SIZE on each
         * call.
         */
        private final long size;

        public ManagedFixedAllocateNode(long size) {
            this.size = size;
        }

        public LLVMManagedPointer allocate() {
            return allocateNode.pointerFromAddress(size);
        }

        @Override
        public LLVMPointer executeWithTarget() {
            return allocate();
        }
    }

    public abstract LLVMManagedPointer executeWithFrame(VirtualFrame frame);

    public static ManagedAllocateNode create() {
        return ManagedAllocateNodeGen.create(null);
    }

    /**
     * Returns elements times elementSize, computed by Type.multiplyUnsignedExact, combined with
     * startOffset by AccessChecks.addOffset; e.g. 10 elements of 4 bytes give 40 before the offset
     * is added.
     */
    public final long computeAddress(long elements, long elementSize, long startOffset) {
        try {
            // Compute the offset of elements
            long elementOffset = Type.multiplyUnsignedExact(elements, elementSize);

            // Compute the full offset, taking the base offset into account.
            long fullOffset = AccessChecks.addOffset(elementOffset, startOffset);
            return fullOffset;
        } catch (Type.TypeOverflowException e) {
            // Rethrows the overflow as an LLVM exception tied to this node.
            throw Type.throwOverflowExceptionAsLLVMException(this, e);
        }
    }

    /**
     * Runs the allocate specialization; the argument is the number of bytes to allocate.
     */
    public abstract LLVMManagedPointer pointerFromAddress(long offset);

    /**
     * True when the OptimizedFallback mask bit is set in the flag word.
     */
    public static boolean hasOptimizedFallback(int i) {
        return (i & ManagedFlags.Flag.OptimizedFallback.mask()) != 0;
    }

    /**
     * Null until getCache or AOT initialization sets it; after that, compiled code treats it as a
     * constant.
     */
    @CompilerDirectives.CompilationFinal AccessKind cache = null;

    /**
     * Both limits are Integer.MAX_VALUE (2147483647) and are compared as unsigned values.
     */
    public static final long MAX_ARRAY_SIZE = Integer.MAX_VALUE;
    public static final long MAX_ALLOC_SIZE = Integer.MAX_VALUE;

    protected AccessKind getCache(LLVMContext context) {
        // The first use deoptimizes, so any compiled code built with the null value is discarded
        // before the field is filled.
        if (cache == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            cache = createCache(context);
        }
        return cache;
    }

    public static AccessKind createCache(LLVMContext context) {
        // The context flags are read only in the interpreter.
        CompilerAsserts.neverPartOfCompilation();
        if (hasOptimizedFallback(ManagedFlags.get(context))) {
            return ManagedMemoryLibrary.INSTANCE;
        } else {
            return AccessChecks.DEFAULT;
        }
    }

    /**
     * Message formatting stays behind a Truffle boundary, out of compiled code; the method throws
     * the exception instead of returning it.
     */
    @CompilerDirectives.TruffleBoundary
    private static LLVMUnsupportedException arrayTooLargeException(Node node, long unsignedLength) {
        String unsignedLengthString = Long.toUnsignedString(unsignedLength);
        String message = String.format("Allocation of an array with %s elements exceeds array size limit.", unsignedLengthString);
        Type.TypeOverflowException cause = new Type.TypeOverflowException(message);
        throw new LLVMUnsupportedException(node, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE, cause);
    }

    @CompilerDirectives.TruffleBoundary
    private static LLVMUnsupportedException allocationTooLargeException(Node node, long unsignedSize) {
        String unsignedSizeString = Long.toUnsignedString(unsignedSize);
        String message = String.format("Allocation of %s bytes exceeds allocation limit.", unsignedSizeString);
        Type.TypeOverflowException cause = new Type.TypeOverflowException(message);
        throw new LLVMUnsupportedException(node, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE, cause);
    }

    public static void checkArrayLength(Node node, long length, BranchProfile profile) {
        // Because the compare is unsigned, a length of -1 reads as 18446744073709551615 and is
        // rejected, and the message prints that unsigned value.
        if (Long.compareUnsigned(length, MAX_ARRAY_SIZE) > 0) {
            profile.enter();
            throw arrayTooLargeException(node, length);
        }
    }

    public static void checkAllocationSize(Node node, long size, BranchProfile profile) {
        // The same unsigned limit check for byte sizes; the profile marks the failure branch as
        // taken.
        if (Long.compareUnsigned(size, MAX_ALLOC_SIZE) > 0) {
            profile.enter();
            throw allocationTooLargeException(node, size);
        }
    }

    @Specialization
    LLVMManagedPointer allocate(long size, @Cached BranchProfile profile) {
        // Check the allocation size
        checkAllocationSize(this, size, profile);

        // The AccessKind performs the actual allocation and stays fixed after the first call.
        AccessKind cache = getCache(getContext());
        return LLVMManagedPointer.create(cache.allocate(size));
    }
}
