/*
 * Performs an atomic compare-and-swap on native or managed memory and packs the outcome into a
 * newly allocated managed object. CompareAndSwapNode picks a path by pointer kind. Native pointers
 * go to NativeCompareAndSwapNode, which dispatches on the operand width to the matching LLVMMemory
 * primitive. Managed pointers go through MemoryLibrary. Either path yields a CompareAndSwapResult
 * holding the old value and a swapped flag. ManagedWriteNode then allocates the object, writes the
 * flag byte at the configured offset, writes the value at offset 0 and returns the pointer.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocNode;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Compare and swap implementation that compares the value of the memory object at certain offset
 * with the supplied expected value (see {@link NativeCompareAndSwapNode} and
 * {@link MemoryLibrary} for details). The value read and a flag are then stored to a newly
 * allocated memory object.
 *
 * The flag indicates if the atomic operation was successful.
 *
 */
public abstract class CompareAndSwapNode extends LLVMExpressionNode {
    /**
     * Both specializations share this node, so every execution writes its result through the same
     * allocation source and flag offset.
     */
    @Child private ManagedWriteNode writeNode;

    /**
     * Carries the result from the swap step to the write step. The value is boxed, so
     * ManagedWriteNode chooses its specialization by the value's runtime type.
     */
    public static class CompareAndSwapResult {
        Object value;
        boolean swapped;

        public CompareAndSwapResult(Object value, boolean swapped) {
            this.value = value;
            this.swapped = swapped;
        }
    }

    /**
     * The allocated object receives the value at offset 0 and one byte at flagOffset, so it has to
     * span both. The offset stays fixed for the node's lifetime.
     */
    public CompareAndSwapNode(ManagedAllocNode.ManagedCachedAllocNode allocNode, long flagOffset) {
        this.writeNode = CompareAndSwapNodeFactory.ManagedWriteNodeGen.create(allocNode, flagOffset);
    }

    @Specialization
    protected Object compareAndSwap(VirtualFrame frame, LLVMNativePointer pointer, Object expected, Object desired,
                    NativeCompareAndSwapNode nativeNode) {
        // This check runs only with assertions enabled. Both operands must share one boxed type so
        // that a single typed specialization of the native node matches them.
        assert expected.getClass() == desired.getClass();
        CompareAndSwapResult result = nativeNode.compareAndSwap(pointer, expected, desired);
        return (writeNode.write(frame, result.value, result.swapped));
    }

    @Specialization
    protected Object compareAndSwap(VirtualFrame frame, LLVMManagedPointer pointer, Object expected, Object desired,
                    MemoryLibrary memoryLibrary) {
        assert expected.getClass() == desired.getClass();
        // For a managed pointer, the target is the pointer's object at its offset. The library
        // returns the old value and the swap flag together.
        CompareAndSwapResult result = memoryLibrary.getAccessNode(pointer.getObject(), pointer.getOffset(), expected, desired);
        return (writeNode.write(frame, result.value, result.swapped));
    }

    /**
     * Node that performs the actual compare and swap on native memory and returns the read value
     * together with the flag telling whether the swap happened.
     *
     */
    public abstract static class NativeCompareAndSwapNode extends LLVMNode {

        /**
         * The DSL routes each call to the specialization whose parameter types match expected and
         * desired. These are byte, short, int or long values, or pointers.
         */
        public abstract CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, Object expected, Object desired);

        @Specialization
        protected CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, byte expected, byte desired) {
            // The old value keeps the operand width. A byte result here later selects the one-byte
            // value write in ManagedWriteNode.
            LLVMMemory.CMPXCHGI8 cmpxchg = getLanguage().getLLVMMemory().compareAndSwapI8(this, pointer, expected, desired);
            return new CompareAndSwapResult(cmpxchg.getValue(), cmpxchg.isSwap());
        }

        @Specialization
        protected CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, short expected, short desired) {
            LLVMMemory.CMPXCHGI16 cmpxchg = getLanguage().getLLVMMemory().compareAndSwapI16(this, pointer, expected, desired);
            return new CompareAndSwapResult(cmpxchg.getValue(), cmpxchg.isSwap());
        }

        @Specialization
        protected CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, int expected, int desired) {
            LLVMMemory.CMPXCHGI32 cmpxchg = getLanguage().getLLVMMemory().compareAndSwapI32(this, pointer, expected, desired);
            return new CompareAndSwapResult(cmpxchg.getValue(), cmpxchg.isSwap());
        }

        @Specialization
        protected CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, long expected, long desired) {
            LLVMMemory.CMPXCHGI64 cmpxchg = getLanguage().getLLVMMemory().compareAndSwapI64(this, pointer, expected, desired);
            return new CompareAndSwapResult(cmpxchg.getValue(), cmpxchg.isSwap());
        }

        @Specialization
        protected CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, LLVMPointer expected, LLVMPointer desired,
                        LLVMToNativeNode expectedNode,
                        LLVMToNativeNode desiredNode) {
            // Pointers are compared by native address. Both operands are converted to raw longs
            // and swapped as a 64-bit word. The returned old value is therefore a long, which
            // ManagedWriteNode stores with writeI64 rather than writePointer.
            long expectedAddress = expectedNode.executeWithTarget(expected).asNative();
            long desiredAddress = desiredNode.executeWithTarget(desired).asNative();
            LLVMMemory.CMPXCHGI64 cmpxchg = getLanguage().getLLVMMemory().compareAndSwapI64(this, pointer, expectedAddress, desiredAddress);
            return new CompareAndSwapResult(cmpxchg.getValue(), cmpxchg.isSwap());
        }
    }

    /**
     * Allocates a managed object and stores the result value of the atomic operation at offset 0
     * and the flag as a byte at the flag offset.
     */
    abstract static class ManagedWriteNode extends LLVMNode {
        @Child private ManagedAllocNode.ManagedCachedAllocNode allocPointer;
        @Child private LLVMManagedWriteLibrary valueWriter;
        @Child private LLVMManagedWriteLibrary flagWriter;

        private final long flagOffset;

        ManagedWriteNode(ManagedAllocNode.ManagedCachedAllocNode allocPointer, long flagOffset) {
            this.allocPointer = allocPointer;
            this.flagOffset = flagOffset;
            // Each writer is a dispatched library with a cache limit of 1. Value and flag use
            // separate instances, so each one caches its own receiver.
            this.valueWriter = LLVMManagedWriteLibrary.getFactory().createDispatched(1);
            this.flagWriter = LLVMManagedWriteLibrary.getFactory().createDispatched(1);
        }

        public abstract Object write(VirtualFrame frame, Object value, boolean swapped);

        /**
         * The allocation happens here, so every write specialization calls this first to obtain
         * the target object. For example, a true flag stores byte 1 at flagOffset and a false flag
         * stores 0.
         */
        private LLVMManagedPointer writeFlag(VirtualFrame frame, boolean flag) {
            LLVMManagedPointer pointer = allocPointer.executeManaged(frame);
            flagWriter.writeI8(pointer.getObject(), flagOffset, (byte) (flag ? 1 : 0));
            return pointer;
        }

        @Specialization
        protected Object write(VirtualFrame frame, byte value, boolean flag) {
            LLVMManagedPointer pointer = writeFlag(frame, flag);
            // The value always goes at offset 0, after the flag is already written. Its width
            // matches the primitive that produced it.
            valueWriter.writeI8(pointer.getObject(), 0, value);
            return pointer;
        }

        @Specialization
        protected Object write(VirtualFrame frame, short value, boolean flag) {
            LLVMManagedPointer pointer = writeFlag(frame, flag);
            valueWriter.writeI16(pointer.getObject(), 0, value);
            return pointer;
        }

        @Specialization
        protected Object write(VirtualFrame frame, int value, boolean flag) {
            LLVMManagedPointer pointer = writeFlag(frame, flag);
            valueWriter.writeI32(pointer.getObject(), 0, value);
            return pointer;
        }

        @Specialization
        protected Object write(VirtualFrame frame, long value, boolean flag) {
            LLVMManagedPointer pointer = writeFlag(frame, flag);
            valueWriter.writeI64(pointer.getObject(), 0, value);
            return pointer;
        }

        /**
         * Handles a pointer result value and stores it as a pointer at offset 0. Results from the
         * native pointer case are longs and take the long write above instead.
         */
        @Specialization
        protected Object write(VirtualFrame frame, LLVMPointer value, boolean flag) {
            LLVMManagedPointer result = writeFlag(frame, flag);
            valueWriter.writePointer(result.getObject(), 0, value);
            return result;
        }
    }
}
