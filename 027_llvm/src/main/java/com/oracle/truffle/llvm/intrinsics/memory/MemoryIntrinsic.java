/*
 * Implements calloc, realloc and free as Truffle DSL nodes that pick a specialization by pointer
 * kind. Native pointers go to the native allocator or to the language's memory manager. Managed
 * pointers at offset zero are resized or released through ForeignPointerLibrary. Managed sizes are
 * rounded up to 8 bytes by ManagedObjectType.alignUp, which lets realloc skip the copy when the
 * rounded size does not change. An allocation that raises OutOfMemoryError returns a native null
 * pointer instead, and a size overflow becomes an LLVM exception.
 */
package com.oracle.truffle.llvm.intrinsics.memory;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.interop.exports.ForeignPointerLibrary;
import com.oracle.truffle.llvm.interop.exports.ManagedObjectType;
import com.oracle.truffle.llvm.exception.ExecutionFailureException;
import com.oracle.truffle.llvm.exception.MemoryErrors;
import com.oracle.truffle.llvm.node.alloc.MemoryNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemoryOpNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMMemoryIntrinsic;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

// calloc, realloc and free intrinsics that handle both native and managed pointers
public abstract class MemoryIntrinsic extends LLVMIntrinsic {

    /**
     * Both children produce long values: the first is the element count and the second is the
     * element size.
     */
    @NodeChild
    @NodeChild
    public abstract static class Calloc extends MemoryIntrinsic {

        @Specialization
        protected LLVMPointer calloc(long numberOfElements, long size,
                        @Cached() MemoryNode alloc,
                        @Cached("create()") BranchProfile allocFailed) {
            try {
                // Multiplies the two values as unsigned numbers. An overflowing product leaves
                // through the TypeOverflowException catch below rather than wrapping. For example,
                // 3 elements of 5 bytes give 15, which the rounding below turns into 16.
                final long allocationLength = Type.multiplyUnsignedExact(numberOfElements, size);
                // This check runs only when assertions are enabled.
                assert allocationLength >= 0 && allocationLength < Integer.MAX_VALUE : allocationLength;

                // the allocation size is rounded up to a multiple of 8 bytes
                return alloc.pointerAt(ManagedObjectType.alignUp(allocationLength, 8));
            } catch (OutOfMemoryError e) {
                // Marks the rare failure path for profiling. The caller sees a null pointer, which
                // is how C's calloc reports failure.
                allocFailed.enter();
                return LLVMNativePointer.createNull();
            } catch (com.oracle.truffle.llvm.runtime.types.Type.TypeOverflowException e) {
                throw Type.throwOverflowExceptionAsLLVMException(this, e);
            }
        }

    }

    @NodeChild
    @NodeChild
    public abstract static class Realloc extends MemoryIntrinsic {

        /**
         * A non-null native pointer goes to the native realloc node, and a null native pointer
         * acts like a fresh allocation. A managed pointer at offset zero is resized by copying,
         * and a managed pointer at any other offset is rejected.
         */
        @Specialization(guards = "!addr.isNull()")
        protected Object reallocNative(LLVMNativePointer addr, long size,
                        @Cached() LLVMMemoryIntrinsic.LLVMRealloc realloc) {
            return realloc.executeWithTarget(addr, size);
        }

        @Specialization(guards = "addr.isNull()")
        protected Object allocNative(LLVMNativePointer addr, long size,
                        @Cached() MemoryNode alloc) {
            // With a null pointer, realloc just allocates size bytes. Unlike calloc and the
            // managed path, this path does not round the size.
            return alloc.pointerAt(size);
        }

        @Specialization(guards = "isOffsetZero(addr)")
        protected Object reallocManaged(LLVMManagedPointer addr, long newAllocationSize,
                        @CachedLibrary(limit = "1") ForeignPointerLibrary library,
                        @Cached() MemoryNode allocManaged,
                        @Cached("create()") BranchProfile exception,
                        @Cached("create()") BranchProfile allocFailed) {
            final Object object = addr.getObject();
            // Only objects the library recognises as managed can be resized. A foreign object
            // raises an execution failure.
            if (!library.isManagedObject(object)) {
                exception.enter();
                throw new ExecutionFailureException(this, "Realloc must not be used on a foreign object.");
            }
            try {
                // Rounding lets requests within the same 8-byte step reuse the object. A request
                // for 20 bytes becomes 24, and if the object already holds 24 bytes the same
                // pointer comes back without a copy.
                final long newSize = ManagedObjectType.alignUp(newAllocationSize, 8);
                final long oldSize = library.getSize(object);
                if (newSize == oldSize) {
                    return addr;
                }
                // New storage is allocated before the old storage is freed. On OutOfMemoryError
                // the old object is left as it was and the caller gets a null pointer. The copy
                // length is the smaller of the two sizes: growing from 16 to 24 bytes copies 16,
                // and shrinking from 24 to 16 also copies 16.
                final LLVMManagedPointer newPointer = allocManaged.pointerAt(newSize);
                library.copy(object, 0, newPointer.getObject(), 0, Math.min(newSize, oldSize));
                library.free(object);
                return newPointer;
            } catch (com.oracle.truffle.llvm.runtime.types.Type.TypeOverflowException e) {
                throw Type.throwOverflowExceptionAsLLVMException(this, e);
            } catch (OutOfMemoryError e) {
                allocFailed.enter();
                return LLVMNativePointer.createNull();
            }
        }

        @Specialization(guards = "!isOffsetZero(addr)")
        protected Object rejectNonZeroOffset(LLVMManagedPointer addr, @SuppressWarnings("unused") long size) {
            throw new ExecutionFailureException(this, "Managed pointer with non-zero offset must not be passed to realloc.");
        }
    }

    @NodeChild()
    public abstract static class Free extends MemoryIntrinsic implements LLVMMemoryOpNode {

        /**
         * Frees the object only when the library reports it as managed. Any other object at offset
         * zero is ignored, and the result is always null.
         */
        @Specialization(guards = "isOffsetZero(addr)")
        protected Object freeManaged(LLVMManagedPointer addr,
                        @CachedLibrary(limit = "1") ForeignPointerLibrary library) {
            if (library.isManagedObject(addr.getObject())) {
                library.free(addr.getObject());
            }
            return null;
        }

        @Specialization(guards = "!isOffsetZero(addr)")
        protected Object freeNonZeroOffset(@SuppressWarnings("unused") LLVMManagedPointer addr) {
            throw new MemoryErrors(this, "Managed pointer with non-zero offset must not be passed to free.");
        }

        @Specialization(guards = "addr.isNull()")
        protected Object freeNull(@SuppressWarnings("unused") LLVMNativePointer addr) {
            return null; // freeing a null pointer does nothing
        }

        /**
         * A non-null native address is handed to the language's memory manager, which gets this
         * node as the location for errors.
         */
        @Specialization(guards = "!address.isNull()")
        protected Object freeNative(LLVMNativePointer address) {
            getLanguage().getLLVMMemory().free(this, address);
            return null;
        }
    }

}
