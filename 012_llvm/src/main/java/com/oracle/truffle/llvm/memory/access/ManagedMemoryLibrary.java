/*
 * Implements the native, managed read/write, memory, foreign and interop messages for
 * ManagedPointer blocks. Typed reads take a direct slot path when neither the first nor the last
 * touched slot holds an object; otherwise they go through ForeignReadNode, which rebuilds the
 * bytes from raw slots or from stored pointers cast to long. Typed writes run checkAccess, then
 * WriteNode to set, clear or hand off the object entry, and only then store the raw bits into the
 * slot. toNative copies the block to native memory and keeps the negated address in the block's
 * native state, which checkFree later frees and sets to -1. The fill, managed copy and native
 * transfer loops and compare-and-swap all call the single-value read and write messages.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Cached.Exclusive;
import com.oracle.truffle.api.dsl.Cached.Shared;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.managed.exceptions.DoubleFreeException;
import com.oracle.truffle.llvm.managed.exceptions.ManagedAllocationException;
import com.oracle.truffle.llvm.managed.nodes.cast.ForeignToLLVMConversionNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ToLongCastNode;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult;
import com.oracle.truffle.llvm.managed.utils.ByteUtils;
import com.oracle.truffle.llvm.managed.LibraryRegistry;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMUnsupportedException;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Exports the memory libraries for {@link ManagedPointer} receivers, whose memory is kept as an
 * array of long slots plus a parallel array of objects.
 *
 * <p>
 * Primitive values are read from and written to the long slots directly. An object is stored in the
 * object array at the index of its slot, with the pointer offset kept in the long slot. Accesses
 * that touch object slots go through {@link ForeignReadNode} and {@link WriteNode}.
 * </p>
 */
@ExportLibrary(value = LLVMNativeLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = LLVMManagedReadLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = LLVMManagedWriteLibrary.class, receiverType = ManagedPointer.class, transitionLimit = "1", useForAOT = false)
@ExportLibrary(value = MemoryLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = LLVMAsForeignLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = InteropLibrary.class, receiverType = ManagedPointer.class)
public final class ManagedMemoryLibrary extends ManagedMemoryBlock {

    /**
     * Single shared instance; the constructor is private, so no other instance is made outside
     * this class.
     */
    public static final ManagedMemoryLibrary INSTANCE = new ManagedMemoryLibrary();

    static {
        // Runs once when the class is initialized, passing ManagedMemoryLibraryLibraryExports to
        // LibraryRegistry.register.
        LibraryRegistry.register(ManagedMemoryLibraryLibraryExports.class);
    }

    private ManagedMemoryLibrary() {
    }

    /**
     * Checks validity of a {@link ManagedPointer}.
     */
    private static boolean isValid(ManagedPointer object) {
        // Called only inside assert statements here, so it is evaluated only when assertions are
        // enabled.
        return object.isValid();
    }

    /**
     * Allocate managed memory on the managed heap.
     *
     * @param size Size to allocate.
     * @return the new {@link ManagedPointer}; sizes whose slot count does not fit an array throw.
     */
    @Override
    public Object allocate(long size) {
        // Delegates to allocateBlock, which rounds the size up to whole long slots.
        return allocateBlock(size);
    }

    private static ManagedPointer allocateBlock(long size) {
        // Adding Long.BYTES - 1 before the truncating division rounds up: a size of 13 gives 20 /
        // 8 = 2 slots, and a size of 0 gives 7 / 8 = 0 slots with empty arrays.
        long longlen = size + Long.BYTES - 1;
        // compute number of required slots via integer division by slot size, rounding up
        long longarrayLen = longlen / Long.BYTES;
        // The narrowing cast is checked below: a count of 2^31 slots casts to Integer.MIN_VALUE,
        // which no longer equals the long count, so the allocation is rejected.
        int arrayLen = (int) longarrayLen;

        if (longarrayLen < 0 || (long) arrayLen != longarrayLen) {
            // longlen can overflow to a negative value, and the slot count may not fit in an int
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // transferToInterpreterAndInvalidate keeps this rare error path out of compiled code;
            // the message reports the requested byte count, not the slot count.
            throw new LLVMUnsupportedException(null, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE, "Allocation of " + size + " bytes exceeds allocation limit.");
        }

        // The recorded size is the rounded slot capacity, not the request: 13 bytes gives a
        // 16-byte block with two long slots and two object entries, all zero or null.
        return create(longarrayLen * Long.BYTES, new long[arrayLen], new Object[arrayLen]);
    }

    private static ManagedPointer create(long size, long[] slots, Object[] objects) {
        return ManagedPointer.create(size, slots, objects);
    }

    /**
     * Always false, even after toNative has given the block a native copy.
     */
    @ExportMessage
    public static boolean isNative(ManagedPointer object) {
        return false;
    }

    /**
     * Both messages report true for every block; bounds are left to the individual read and write
     * accesses.
     */
    @ExportMessage(name = "isReadable")
    @ExportMessage(name = "isWritable")
    static boolean isManagedAccessible(ManagedPointer object) {
        return true;
    }

    /**
     * The size constant passed to onlyPrimitiveValuesAffected is used there as a byte count. The
     * first specialization reads the slot bytes directly; the second handles reads whose first or
     * last byte lies in a slot holding an object and narrows the foreign result with
     * LLVMTypesGen.asByte.
     */
    @ExportMessage
    static final class ReadI8Messages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I8_BYTES)")
        static byte readI8(ManagedPointer object, long offset) {
            assert isValid(object);
            return SlotAccess.readI8(object.getSlots(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I8_BYTES)")
        static byte readI8Foreign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode) {
            return LLVMTypesGen.asByte(readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I8));
        }
    }

    /**
     * Same split for two bytes; an unaligned read such as one at offset 7 touches the slots of
     * bytes 7 and 8, and an object in either selects the foreign path.
     */
    @ExportMessage
    static final class ReadI16Messages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I16_BYTES)")
        static short readI16(ManagedPointer object, long offset) {
            assert isValid(object);
            return SlotAccess.readI16(object.getSlots(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I16_BYTES)")
        static short readI16Foreign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode) {
            return LLVMTypesGen.asShort(readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I16));
        }
    }

    /**
     * Same split for four bytes, with the foreign result narrowed to int.
     */
    @ExportMessage
    static final class ReadI32Messages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I32_BYTES)")
        static int readI32(ManagedPointer object, long offset) {
            assert isValid(object);
            return SlotAccess.readI32(object.getSlots(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I32_BYTES)")
        static int readI32Foreign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode) {
            return LLVMTypesGen.asInteger(
                    readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I32));
        }
    }

    @ExportMessage
    static final class ReadI64Messages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I64_BYTES)")
        static long readI64(ManagedPointer object, long offset) {
            assert isValid(object);
            return SlotAccess.readI64(object.getSlots(), offset);
        }

        /**
         * Unlike the other typed reads, the foreign result is returned without narrowing, so the
         * caller gets whatever ForeignReadNode produces for I64 rather than necessarily a
         * primitive long.
         */
        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I64_BYTES)")
        static Object readI64Foreign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode) {
            return readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I64);
        }
    }

    /**
     * Same split for a float, with the foreign result narrowed by LLVMTypesGen.asFloat.
     */
    @ExportMessage
    static final class ReadFloatMessages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)")
        static float readFloat(ManagedPointer object, long offset) {
            assert isValid(object);
            return SlotAccess.readFloat(object.getSlots(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)")
        static float readFloatForeign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode) {
            return LLVMTypesGen.asFloat(readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.FLOAT));
        }
    }

    /**
     * Same split for a double, with the foreign result narrowed by LLVMTypesGen.asDouble.
     */
    @ExportMessage
    static final class ReadDoubleMessages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)")
        static double readDouble(ManagedPointer object, long offset) {
            assert isValid(object);
            return SlotAccess.readDouble(object.getSlots(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)")
        static double readDoubleForeign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode) {
            return LLVMTypesGen.asDouble(readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.DOUBLE));
        }
    }

    /**
     * A range without objects yields a native pointer built from the raw long. An aligned object
     * slot yields a managed pointer pairing the stored object with the slot's offset. Anything
     * else, such as an unaligned read overlapping an object, goes through ForeignReadNode and
     * LLVMToPointerNode.
     */
    @ExportMessage
    static final class ReadPointerMessages {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)")
        static LLVMNativePointer readNativePointer(ManagedPointer object, long offset) {
            assert isValid(object);
            // The whole slot long is taken as the native address.
            return LLVMNativePointer.create(SlotAccess.readI64(object.getSlots(), offset));
        }

        @Specialization(guards = "isObjectStart(object, offset)")
        static LLVMManagedPointer readManagedPointer(ManagedPointer object, long offset) {
            assert isValid(object);
            try {
                // The object array and the slot array share one index, so the target object comes
                // from the entry and the offset within it from the slot long.
                return LLVMManagedPointer.create(
                        object.getObjects()[ManagedMemoryBlock.toElementIndex(offset)],
                        SlotAccess.readI64(object.getSlots(), offset));
            } catch (ArrayIndexOutOfBoundsException e) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // An index past either array becomes the out-of-bounds error, reporting
                // AccessKind.describe(object), the offset and the pointer size.
                throw AccessKind.outOfBounds(
                        AccessKind.describe(object),
                        offset, AccessKind.POINTER_SIZE);
            }
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)", "!isObjectStart(object, offset)"})
        static LLVMPointer readPointerForeign(ManagedPointer object, long offset,
                @Exclusive @Cached ForeignReadNode readNode,
                @Exclusive @Cached LLVMToPointerNode node) {
            try {
                // LLVMToPointerNode turns the converted foreign-read value into an LLVMPointer.
                return node.executeWithTarget(readNode.read(object, offset, ForeignToLLVM.ForeignToLLVMType.POINTER));
            } catch (ArrayIndexOutOfBoundsException e) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw AccessKind.outOfBounds(AccessKind.describe(object), offset, AccessKind.POINTER_SIZE);
            }
        }
    }

    @ExportMessage
    static void writeI8(ManagedPointer object, long offset, byte value,
            @Exclusive @Cached WriteNode writeNode) {
        // WriteNode runs before the slot store. With a null object and a single byte, it changes
        // nothing when the slot is object-free; when the slot holds an object, it hands off to
        // writeObjectSplit and the slow write path.
        checkAccess(object, offset, AccessKind.BYTE_SIZE);
        writeNode.write(object, offset, AccessKind.BYTE_SIZE, false, null);
        SlotAccess.writeI8(object.getSlots(), offset, value);
    }

    @ExportMessage
    static void writeI16(ManagedPointer object, long offset, short value,
            @Exclusive @Cached WriteNode writeNode) {
        // An unaligned two-byte write across two slots, for example at offset 7, reaches
        // writeUnalignedPrimitives when either slot holds an object, and writePrimitives, a no-op,
        // when neither does.
        checkAccess(object, offset, AccessKind.SHORT_SIZE);
        writeNode.write(object, offset, AccessKind.SHORT_SIZE, false, null);
        SlotAccess.writeI16(object.getSlots(), offset, value);
    }

    @ExportMessage
    static void writeI32(ManagedPointer object, long offset, int value,
            @Exclusive @Cached WriteNode writeNode) {
        // An aligned four-byte write into a slot holding an object overwrites only part of a
        // stored pointer and goes to writeObjectSplit.
        checkAccess(object, offset, AccessKind.INT_SIZE);
        writeNode.write(object, offset, AccessKind.INT_SIZE, false, null);
        SlotAccess.writeI32(object.getSlots(), offset, value);
    }

    @ExportMessage
    static void writeI64(ManagedPointer object, long offset, long value,
            @Exclusive @Cached WriteNode writeNode) {
        // With an access size of 8, an aligned write over an object slot reaches writeObjectSlot
        // with a null value, clearing the object entry so the slot afterwards holds a plain long.
        checkAccess(object, offset, AccessKind.LONG_SIZE);
        writeNode.write(object, offset, AccessKind.LONG_SIZE, false, null);
        SlotAccess.writeI64(object.getSlots(), offset, value);
    }

    /**
     * writeGenericI64 accepts either a raw long or an LLVMPointer; the long case behaves like
     * writeI64.
     */
    @ExportMessage(name = "writeGenericI64")
    static final class WritePointerMessages {
        @Specialization
        static void writeI64Pointer(ManagedPointer object, long offset, long value,
                @Exclusive @Cached WriteNode writeNode) {
            checkAccess(object, offset, AccessKind.LONG_SIZE);
            writeNode.write(object, offset, AccessKind.LONG_SIZE, false, null);
            SlotAccess.writeI64(object.getSlots(), offset, value);
        }

        @Specialization
        static void writePointer(ManagedPointer object, long offset, LLVMPointer pointer,
                @Exclusive @Cached ConditionProfile profile,
                @Exclusive @Cached WriteNode writeNode) {
            // A native pointer is stored as its raw address and given to WriteNode as a non-object
            // write. A managed pointer hands its target object to WriteNode as an object write,
            // and its offset goes into the slot.
            if (profile.profile(LLVMNativePointer.isInstance(pointer))) {
                checkAccess(object, offset, AccessKind.LONG_SIZE);
                writeNode.write(object, offset, AccessKind.LONG_SIZE, false, null);
                SlotAccess.writeI64(object.getSlots(), offset, LLVMNativePointer.cast(pointer).asNative());
            } else {
                checkAccess(object, offset, AccessKind.LONG_SIZE);
                writeNode.write(object, offset, AccessKind.LONG_SIZE, true, LLVMManagedPointer.cast(pointer).getObject());
                SlotAccess.writeI64(object.getSlots(), offset, LLVMManagedPointer.cast(pointer).getOffset());
            }
        }
    }

    @ExportMessage
    static void writeFloat(ManagedPointer object, long offset, float value,
            @Exclusive @Cached WriteNode writeNode) {
        checkAccess(object, offset, AccessKind.FLOAT_SIZE);
        writeNode.write(object, offset, AccessKind.FLOAT_SIZE, false, null);
        SlotAccess.writeFloat(object.getSlots(), offset, value);
    }

    @ExportMessage
    static void writeDouble(ManagedPointer object, long offset, double value,
            @Exclusive @Cached WriteNode writeNode) {
        checkAccess(object, offset, AccessKind.DOUBLE_SIZE);
        writeNode.write(object, offset, AccessKind.DOUBLE_SIZE, false, null);
        SlotAccess.writeDouble(object.getSlots(), offset, value);
    }

    /**
     * Same as the LLVMPointer case of writeGenericI64, but checked and tracked with POINTER_SIZE
     * instead of LONG_SIZE.
     */
    @ExportMessage
    static void writePointer(ManagedPointer object, long offset, LLVMPointer pointer,
            @Exclusive @Cached ConditionProfile profile,
            @Exclusive @Cached WriteNode writeNode) {
        if (profile.profile(LLVMNativePointer.isInstance(pointer))) {
            checkAccess(object, offset, AccessKind.POINTER_SIZE);
            writeNode.write(object, offset, AccessKind.POINTER_SIZE, false, null);
            SlotAccess.writeI64(object.getSlots(), offset, LLVMNativePointer.cast(pointer).asNative());
        } else {
            checkAccess(object, offset, AccessKind.POINTER_SIZE);
            // For an aligned write into an object-free slot, WriteNode stores the object at the
            // slot's index. An unaligned write that spans two slots is handed to
            // writeObjectUnaligned and the slow write path.
            writeNode.write(object, offset, AccessKind.POINTER_SIZE, true, LLVMManagedPointer.cast(pointer).getObject());
            SlotAccess.writeI64(object.getSlots(), offset, LLVMManagedPointer.cast(pointer).getOffset());
        }
    }

    /**
     * Moves the contents of the {@link ManagedPointer} to native memory. Memory is allocated unless
     * the block already owns a native address; the contents are then copied there and the native
     * address is recorded in the block.
     *
     * @param object the {@link ManagedPointer} to convert
     * @return a {@link LLVMNativePointer} which points to the native memory.
     */
    @ExportMessage
    static LLVMNativePointer toNative(ManagedPointer object,
            @CachedLibrary("object") LLVMNativeLibrary library) {
        return allocateNative(object, library);
    }

    @CompilerDirectives.TruffleBoundary
    private static LLVMNativePointer allocateNative(ManagedPointer object, Node node) {
        long size = object.getSize();
        // The native state encodes the block's native copy: 0 before any (asserted below), the
        // negated native address once toNative has run, and -1 once checkFree has run.
        long nativeState = object.getNativeState();

        // A block already marked freed is rejected instead of being copied out.
        if (isFreed(nativeState)) {
            throw new ManagedAllocationException(null, "Use-after-free error.");
        }

        long nativePtr;
        if (isNativeAllocated(nativeState)) {
            // Negating the state recovers the address: a state of -4096 gives address 4096. The
            // existing native memory is reused, and its contents are overwritten below.
            nativePtr = -nativeState;
        } else {
            assert nativeState == 0L;
            // allocateMemory receives the node passed in, here the cached library, and the
            // returned native pointer is unwrapped to a raw address.
            nativePtr =
                    LLVMLanguage.get(null).getLLVMMemory().allocateMemory(node, size).asNative();
            // A zero address is treated as an allocation failure.
            if (nativePtr == 0) {
                throw new OutOfMemoryError("cannot allocate " + NativeMemoryBlock.class.getSimpleName() + " for " + ManagedMemoryLibrary.class.getSimpleName());
            }
        }

        assert isValid(object);

        // A second ManagedPointer is built from the block's size, slot array and object array, and
        // it is the source of the copy below.
        var managedCopy = create(size, object.getSlots(), object.getObjects());

        // The address is recorded, negated, before the copy runs; the same address is returned.
        object.setNativeAddress(-nativePtr);

        // This runs behind a TruffleBoundary, so the MemoryLibrary for the fresh pointer is
        // resolved uncached rather than taken from a cached parameter.
        MemoryLibrary lib = LibraryFactory.resolve(MemoryLibrary.class).getUncached(managedCopy);
        // All size bytes from offset 0 are written to the native address on every call, so a
        // repeated toNative refreshes the native copy from the managed arrays.
        lib.writeToNative(managedCopy, 0, LLVMNativePointer.create(nativePtr), size);
        return LLVMNativePointer.create(nativePtr);
    }

    @ExportMessage
    static void toNativeInterop(ManagedPointer object,
            @CachedLibrary("object") InteropLibrary library) {
        // Same allocation and copy as toNative, with the interop library as the node and the
        // resulting pointer discarded.
        allocateNative(object, library);
    }

    /**
     * Checks only the slots of the first and last byte, offset and offset + numLongs - 1, with
     * numLongs taken as a byte count. Offset 6 with 4 bytes checks the slots of bytes 6 and 9,
     * which covers both slots an access of up to Long.BYTES bytes can span. An index outside the
     * object array becomes the out-of-bounds error.
     */
    protected static boolean onlyPrimitiveValuesAffected(ManagedPointer object,
            long offset, int numLongs) {
        assert isValid(object);
        var objects = object.getObjects();

        try {
            // Check for objects at the first and the last long that is read
            return !hasObject(objects, offset) && !hasObject(objects, offset + numLongs - 1);
        } catch (ArrayIndexOutOfBoundsException e) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reports getSize(object), the offset and the byte count.
            throw AccessKind.outOfBounds(getSize(object), offset, numLongs);
        }
    }

    /**
     * True when the slot containing offset holds an object, wherever the offset falls within that
     * slot.
     */
    public static boolean isObject(ManagedPointer object, long offset) {
        assert isValid(object);
        return hasObject(object.getObjects(), offset);
    }

    public static boolean hasObject(Object[] objects, long offset) {
        // A null entry means the slot holds only primitive bits.
        return objects[ManagedMemoryBlock.toElementIndex(offset)] != null;
    }

    public static boolean isObjectStart(ManagedPointer object, long offset) {
        assert isValid(object);
        return isObjectStartSlot(object.getObjects(), offset);
    }

    public static boolean isObjectStartSlot(Object[] objects, long offset) {
        // Also requires the offset to be slot-aligned: with an object in the slot at 16, offset 16
        // qualifies but 20 does not.
        return hasObject(objects, offset) && isAligned(offset, Long.BYTES);
    }

    public static boolean isAligned(long offset, long alignment) {
        assert ByteUtils.isPowerOfTwo(alignment);
        // A power-of-two alignment makes alignment - 1 a low-bit mask: offset 12 is aligned to 4
        // (12 & 3 = 0) but not to 8 (12 & 7 = 4).
        return (offset & (alignment - 1)) == 0;
    }

    protected static boolean isSingleSlotAccess(long offset, int sizeInBytes) {
        // The byte position within the slot plus the size must stay within one long: offset 6 with
        // 2 bytes gives 8 and fits, while 4 bytes gives 10 and spans two slots.
        return (offset & 7) + sizeInBytes <= Long.BYTES;
    }

    /**
     * Runs AccessChecks.prepare on the block and returns the same block; WriteNode calls it before
     * each slow write.
     */
    public abstract static class PrepareNode extends LLVMNode {
        public abstract ManagedPointer execute(ManagedPointer object);

        @Specialization
        protected ManagedPointer prepare(ManagedPointer object) {
            AccessChecks.prepare(object);
            return object;
        }
    }

    public abstract static class WriteNode extends LLVMNode {
        /**
         * Returns true only when the write was handed to the slow path. The typed write messages
         * here ignore the result and store into the slot afterwards either way.
         */
        public abstract boolean write(ManagedPointer object, long offset, int valueSizeInBytes, boolean isObjectWrite, Object newObject);

        private static void storeObject(ManagedPointer object, long offset, Object value) {
            // Index of the slot containing offset; a null value clears that slot's object entry.
            int index = ManagedMemoryBlock.toElementIndex(offset);
            assert isValid(object);
            object.getObjects()[index] = value;
        }

        /**
         * Aligned write into a slot with no object: an object write stores its object, and a
         * primitive write leaves the array unchanged.
         */
        @Specialization(guards = {"isAligned(offset, accessSize)", "!isObject(object, offset)"})
        protected boolean accessPrimitivesAligned(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            if (isObjectWrite) {
                storeObject(object, offset, value);
            }
            return false;
        }

        /**
         * Widens the previous case to any access inside one slot, aligned or not; once active it
         * replaces accessPrimitivesAligned, since an aligned power-of-two access of at most 8
         * bytes is also single-slot.
         */
        @Specialization(guards = {"isSingleSlotAccess(offset, accessSize)", "!isObject(object, offset)"}, replaces = "accessPrimitivesAligned")
        protected boolean writeSingleSlot(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            return accessPrimitivesAligned(object, offset, accessSize, isObjectWrite, value);
        }

        /**
         * Write spanning two slots, with no object in either slot and no object being written: the
         * object array needs no change.
         */
        @Specialization(guards = {"!isSingleSlotAccess(offset, accessSize)", "onlyPrimitiveValuesAffected(object, offset, accessSize)", "!isObjectWrite"})
        protected boolean writePrimitives(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            return false;
        }

        /**
         * A full aligned 8-byte write replaces the slot's object with value, which is null for
         * primitive writes, so the entry is cleared.
         */
        @Specialization(guards = {"isAligned(offset, accessSize)", "accessSize == 8", "isObject(object, offset)"})
        protected boolean writeObjectSlot(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            storeObject(object, offset, value);
            return false;
        }

        /**
         * An aligned write smaller than a slot into an object slot overwrites only part of a
         * stored pointer, so the block is prepared and the write goes to SlowWriteNode.
         */
        @Specialization(guards = {"isAligned(offset, accessSize)", "accessSize < 8", "isObject(object, offset)"})
        protected boolean writeObjectSplit(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value,
                @Cached PrepareNode prepareNode,
                @Shared("slowWrite") @Cached AccessChecks.SlowWriteNode slowWrite) {
            prepareNode.execute(object);
            slowWrite.write(object, offset, accessSize, isObjectWrite, value);
            return true;
        }

        /**
         * An object write at an unaligned offset is prepared and passed to SlowWriteNode.
         */
        @Specialization(guards = {"!isAligned(offset, accessSize)", "isObjectWrite"})
        protected boolean writeObjectUnaligned(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value,
                @Cached PrepareNode prepareNode,
                @Shared("slowWrite") @Cached AccessChecks.SlowWriteNode slowWrite) {
            prepareNode.execute(object);
            slowWrite.write(object, offset, accessSize, isObjectWrite, value);
            return true;
        }

        /**
         * An unaligned write with an object in its first or last slot is prepared and passed to
         * SlowWriteNode; the three slow cases share one SlowWriteNode.
         */
        @Specialization(guards = {"!isAligned(offset, accessSize)", "!onlyPrimitiveValuesAffected(object, offset, accessSize)"})
        protected boolean writeUnalignedPrimitives(ManagedPointer object, long offset, int accessSize, boolean isObjectWrite, Object value,
                @Cached PrepareNode prepareNode,
                @Shared("slowWrite") @Cached AccessChecks.SlowWriteNode slowWrite) {
            prepareNode.execute(object);
            slowWrite.write(object, offset, accessSize, isObjectWrite, value);
            return true;
        }
    }

    abstract static class ForeignReadNode extends LLVMNode {
        public abstract Object read(ManagedPointer object, long offset, ForeignToLLVM.ForeignToLLVMType type);

        /**
         * Places high above the first byteIndex bytes of low: low 0x34, byteIndex 1 and high 0x12
         * give 0x1234.
         */
        private static long combineBytes(long low, long byteIndex, long high) {
            return low | high << (int) (byteIndex * 8);
        }

        protected static long readSlotBytes(long[] slots, long offset, long numBytes) {
            long value = 0;
            // Assembles the bytes little-endian, with the byte at offset lowest. Each byte is
            // masked with 0xFF so sign extension cannot spill into higher bytes: bytes 0x78 then
            // 0x56 give 0x5678.
            for (long i = offset; i < offset + numBytes; i++) {
                value = combineBytes(value, i - offset, SlotAccess.readI8(slots, i) & 0xFFL);
            }
            return value;
        }

        @Specialization(guards = {"isAligned(offset, type.getSizeInBytes())", "!isObject(object, offset)", "isSingleSlotAccess(offset, type.getSizeInBytes())"})
        protected Object readPrimitive(ManagedPointer object, long offset, ForeignToLLVM.ForeignToLLVMType type) {
            CompilerAsserts.partialEvaluationConstant(type.getSizeInBytes());
            assert isValid(object);
            return readSlotBytes(object.getSlots(), offset, type.getSizeInBytes());
        }

        @Specialization(guards = {"isObject(object, offset)", "isSingleSlotAccess(offset, type.getSizeInBytes())"})
        protected static Object readObjectAligned(ManagedPointer object, long offset, ForeignToLLVM.ForeignToLLVMType type,
                @Cached ForeignToLLVMConversionNode convertNode,
                @Cached ToLongCastNode toLongNode) {
            CompilerAsserts.partialEvaluationConstant(type.getSizeInBytes());
            assert isValid(object);
            Object[] objects = object.getObjects();
            long[] slots = object.getSlots();
            int idx = ManagedMemoryBlock.toElementIndex(offset);
            // The stored object and the slot's long are rebuilt into the managed pointer that the
            // slot represents.
            LLVMManagedPointer pointer = LLVMManagedPointer.create(objects[idx], slots[idx]);
            if (type.getSizeInBytes() == Long.BYTES) {
                assert isAligned(offset, Long.BYTES);
                // A full 8-byte read returns that pointer itself, converted to the requested type.
                return convertNode.convert(pointer, type);
            } else {
                // A narrower read casts the pointer to long and shifts by the byte position within
                // the slot: a 4-byte read at offset 20 shifts by (20 & 7) * 8 = 32 and passes the
                // upper half to the conversion.
                return convertNode.convert(toLongNode.executeLong(pointer) >>> (int) ((offset & 7) * 8), type);
            }
        }

        @Specialization(guards = "isObjectStart(object, offset)")
        protected static Object readObjectStart(ManagedPointer object, long offset, ForeignToLLVM.ForeignToLLVMType type,
                @Cached ForeignToLLVMConversionNode convertNode) {
            assert isValid(object);
            Object[] objects = object.getObjects();
            long[] slots = object.getSlots();
            // Same pairing of object entry and slot long as in readObjectAligned, taking the
            // offset through SlotAccess.readI64.
            LLVMManagedPointer pointer = LLVMManagedPointer.create(objects[ManagedMemoryBlock.toElementIndex(offset)], SlotAccess.readI64(slots, offset));
            return convertNode.convert(pointer, type);
        }

        /**
         * Reads that span two slots and do not start at an object slot; this runs behind a
         * TruffleBoundary.
         */
        @Specialization(guards = "!isObjectStart(object, offset)")
        @CompilerDirectives.TruffleBoundary
        protected static Object readObjectSplit(ManagedPointer object, long offset, ForeignToLLVM.ForeignToLLVMType type,
                @Cached ForeignToLLVMConversionNode convertNode,
                @Cached ToLongCastNode toLongNode) {
            CompilerAsserts.partialEvaluationConstant(type.getSizeInBytes());
            int typeSize = type.getSizeInBytes();
            assert typeSize > 0 && typeSize <= Long.BYTES;
            assert !isSingleSlotAccess(offset, typeSize);
            assert isValid(object);
            Object[] objects = object.getObjects();
            long[] slots = object.getSlots();
            int idx1 = ManagedMemoryBlock.toElementIndex(offset);
            int idx2 = ManagedMemoryBlock.toElementIndex(offset + typeSize - 1);
            // Bytes available in the first slot: offset 6 gives 8 - 6 = 2.
            int readableBytesInFirstLong = (int) (8 - (offset & 7));
            long part1;
            // A primitive first slot is read directly; an object slot is cast to long, and its
            // readable bytes are taken with ByteUtils.highBytes.
            if (objects[idx1] == null) {
                part1 = readSlotBytes(slots, offset, readableBytesInFirstLong);
            } else {
                part1 = ByteUtils.highBytes(toLongNode.executeLong(LLVMManagedPointer.create(objects[idx1], slots[idx1])),
                        readableBytesInFirstLong);
            }
            assert isValid(object) || isReadable(object);
            // The remainder comes from the next slot: a 4-byte read at offset 6 takes 2 more
            // bytes, either raw or via ByteUtils.lowBytes of that slot's pointer cast to long.
            int remainingBytes = typeSize - readableBytesInFirstLong;
            long part2;
            if (objects[idx2] == null) {
                part2 = readSlotBytes(slots, offset + readableBytesInFirstLong, remainingBytes);
            } else {
                part2 = ByteUtils.lowBytes(toLongNode.executeLong(LLVMManagedPointer.create(objects[idx2], slots[idx2])),
                        remainingBytes);
            }
            assert isValid(object) || isReadable(object);

            // part2 is shifted above part1: for offset 6 and 4 bytes, part1 holds bytes 6 and 7,
            // and part2 holds bytes 8 and 9, shifted left by 16.
            return convertNode.convert(combineBytes(part1, readableBytesInFirstLong, part2), type);
        }

        public static boolean isReadable(ManagedPointer object) {
            return object.isReadable();
        }
    }

    @ExportMessage
    static boolean isPointerAccessible(ManagedPointer object) {
        return true;
    }

    @ExportMessage
    static long getSize(ManagedPointer object) {
        // The size comes from AccessKind.describe, which is also the size the out-of-bounds errors
        // report.
        return AccessKind.describe(object);
    }

    @ExportMessage
    static void writeBytes(ManagedPointer object, long offset, long length, byte c,
            @CachedLibrary("object") LLVMManagedWriteLibrary library,
            @Cached LoopConditionProfile profile) {
        assert isValid(object);
        var objects = object.getObjects();
        long start = offset;
        // A zero or negative length makes end no greater than start, so nothing is written.
        long end = start + length;

        // the byte repeated in every byte of a long
        long bitvector = ByteUtils.repeatByte(c);
        // Offset 4 and length 20, with an object in the slot at 8: bytes 4 to 7 are written
        // singly, 8 to 15 as one long, and 16 to 23 singly unless that slot also starts an object.
        while (profile.profile(start < end)) {
            // An object slot with at least a full long left is overwritten as a whole
            if (isObjectStartSlot(objects, start) && end - start >= Long.BYTES) {
                // The full-slot writeI64 clears the object entry in one WriteNode step, whereas
                // each single byte written into an object slot would take the slow write path.
                library.writeI64(object, start, bitvector);
                start += AccessKind.LONG_SIZE;
                continue;
            }

            // Otherwise write byte by byte
            library.writeI8(object, start, c);
            start += AccessKind.BYTE_SIZE;
        }
    }

    abstract static class WriteCache extends LLVMNode {
        /**
         * Copies the data from this {@link ManagedMemoryBlock} to the other
         * {@link ManagedMemoryBlock}.
         */
        abstract void copyTo(ManagedPointer object, long fromOffset, LLVMManagedPointer dest,
                long destOffset, long length);

        @Specialization
        void copyTo(ManagedPointer object, long fromOffset, LLVMManagedPointer dest, long destOffset, long length,
                @CachedLibrary(limit = "2") LLVMManagedReadLibrary readLibraryFrom,
                @CachedLibrary(limit = "2") LLVMManagedWriteLibrary writeLibraryTo,
                @Cached ConditionProfile forwardProfile,
                @Cached LoopConditionProfile forwardLoopProfile,
                @Cached LoopConditionProfile backwardLoopProfile) {
            assert isValid(object);
            Object[] objectsFrom = object.getObjects();
            // AccessKind.isForwardCopy chooses the direction from both blocks, offsets and the
            // length; the else branch copies from the last byte down.
            if (forwardProfile.profile(AccessKind.isForwardCopy(dest.getObject(), destOffset, object, fromOffset, length))) {
                long position = 0;
                while (forwardLoopProfile.profile(position < length)) {
                    // copy a whole object slot at once
                    if (isObjectStartSlot(objectsFrom, fromOffset + position) && length - position >= Long.BYTES) {
                        // Reading and writing as a pointer keeps the object and its offset paired
                        // in the destination, whereas readI8 on an object slot yields only bytes
                        // of the pointer cast to long. Requiring Long.BYTES remaining keeps the
                        // pointer read inside the copy range.
                        writeLibraryTo.writePointer(dest.getObject(), destOffset + position, readLibraryFrom.readPointer(object, fromOffset + position));
                        position += AccessKind.LONG_SIZE;
                        continue;
                    }
                    // otherwise copy byte by byte
                    writeLibraryTo.writeI8(dest.getObject(), destOffset + position, readLibraryFrom.readI8(object, fromOffset + position));
                    position += AccessKind.BYTE_SIZE;
                }
            } else {
                // copy backwards, starting at the last byte
                long position = length - 1;
                while (backwardLoopProfile.profile(position >= 0)) {
                    // copy a whole object slot at once
                    long alignedToObjectStart = position - AccessKind.POINTER_SIZE + AccessKind.BYTE_SIZE;
                    // A non-negative start keeps the window inside the copy range, and the window
                    // must begin at an object slot of the source.
                    if (alignedToObjectStart >= 0 && isObjectStartSlot(objectsFrom, fromOffset + alignedToObjectStart)) {
                        writeLibraryTo.writePointer(dest.getObject(), destOffset + alignedToObjectStart,
                                readLibraryFrom.readPointer(object, fromOffset + alignedToObjectStart));
                        // Steps back over the whole window to the byte just before it.
                        position -= AccessKind.LONG_SIZE;
                        continue;
                    }

                    // otherwise copy byte by byte
                    writeLibraryTo.writeI8(dest.getObject(), destOffset + position, readLibraryFrom.readI8(object, fromOffset + position));
                    position -= AccessKind.BYTE_SIZE;
                }
            }
        }
    }

    @ExportMessage
    static class CopyDispatch {

        @Specialization(guards = "foreignLib.isForeign(target)")
        static void copyForeign(ManagedPointer object, long fromOffset, Object target, long destOffset, long length,
                Frame frame,
                @CachedLibrary(limit = "1") LLVMAsForeignLibrary foreignLib,
                @CachedLibrary(limit = "1") MemoryLibrary memoryLib) {
            // For a foreign target, the copy is delegated to the target's
            // MemoryLibrary.copyManaged, with this block passed as the source.
            memoryLib.copyManaged(target, destOffset, object, fromOffset, length);
        }

        @Specialization(guards = "!foreignLib.isForeign(target)")
        static void copyManaged(ManagedPointer object, long fromOffset, Object target, long destOffset, long length,
                Frame frame,
                @CachedLibrary(limit = "1") LLVMAsForeignLibrary foreignLib,
                @Cached WriteCache copyNode) {
            // The target is wrapped as an LLVMManagedPointer; copyTo uses only its object and
            // takes the offset from the separate destOffset argument.
            copyNode.copyTo(object, fromOffset, LLVMManagedPointer.create(target, destOffset), destOffset, length);
        }
    }

    /**
     * Copies {@code length} bytes of this {@link ManagedMemoryBlock}, starting at
     * {@code fromOffset}, to native memory at {@code dest}.
     *
     * @param object the {@link ManagedPointer} to read from
     * @param fromOffset the start offset for reading
     * @param dest {@link LLVMNativePointer} to the native memory to write to
     * @param length the number of bytes to be read
     */
    @ExportMessage
    static void readBytesToNative(ManagedPointer object, long fromOffset, LLVMNativePointer dest, long length,
            @CachedLibrary("object") LLVMManagedReadLibrary readLibraryFrom,
            @Cached LoopConditionProfile loopProfile) {
        // Tells the profile the loop runs length / BYTE_SIZE times.
        loopProfile.profileCounted(length / AccessKind.BYTE_SIZE);
        LLVMMemory llvmMemory = LLVMLanguage.get(readLibraryFrom).getLLVMMemory();
        long i = 0;
        while (loopProfile.inject(i < length)) {
            // Each byte goes through readI8, so bytes inside object slots come from the pointer
            // cast to long; they are stored at dest + i.
            llvmMemory.putI8(readLibraryFrom, dest.asNative() + i, readLibraryFrom.readI8(object, i + fromOffset));
            i += AccessKind.BYTE_SIZE;
        }
    }

    /**
     * Copies {@code length} bytes from native memory at {@code source} to this
     * {@link ManagedMemoryBlock}, starting at {@code destOffset}.
     *
     * @param object the {@link ManagedPointer} to write to
     * @param destOffset the start offset for writing
     * @param source {@link LLVMNativePointer} to the native memory to read from
     * @param length the number of bytes to be written
     */
    @ExportMessage
    static void writeBytesFromNative(ManagedPointer object, long destOffset, LLVMNativePointer source, long length,
            @CachedLibrary("object") LLVMManagedWriteLibrary library,
            @Cached LoopConditionProfile loopProfile) {
        loopProfile.profileCounted(length / AccessKind.BYTE_SIZE);
        LLVMMemory llvmMemory = LLVMLanguage.get(library).getLLVMMemory();
        long i = 0;
        while (loopProfile.inject(i < length)) {
            // Each byte goes through writeI8, so a byte landing in an object slot follows
            // WriteNode's slow write path.
            library.writeI8(object, destOffset + i, llvmMemory.getI8(library, source.asNative() + i));
            i += AccessKind.BYTE_SIZE;
        }
    }

    @ExportMessage
    static final class CompareAndSwapMessages {
        /**
         * The result carries the value that was read, whether or not the swap took place.
         */
        @Specialization
        static CompareAndSwapResult compareAndSwapI8(ManagedPointer object, long offset, byte oldValue, byte newValue,
                @CachedLibrary("object") LLVMManagedReadLibrary loadNode,
                @CachedLibrary("object") LLVMManagedWriteLibrary storeNode) {
            // read and conditional write happen under the block's lock
            synchronized (object) {
                byte currentValue = loadNode.readI8(object, offset);
                boolean success = currentValue == oldValue;
                if (success) {
                    storeNode.writeI8(object, offset, newValue);
                }
                return new CompareAndSwapResult(currentValue, success);
            }
        }

        @Specialization
        static CompareAndSwapResult compareAndSwapI16(ManagedPointer object, long offset, short oldValue, short newValue,
                @CachedLibrary("object") LLVMManagedReadLibrary loadNode,
                @CachedLibrary("object") LLVMManagedWriteLibrary storeNode) {
            // read and conditional write happen under the block's lock
            synchronized (object) {
                short currentValue = loadNode.readI16(object, offset);
                boolean success = currentValue == oldValue;
                if (success) {
                    storeNode.writeI16(object, offset, newValue);
                }
                return new CompareAndSwapResult(currentValue, success);
            }
        }

        @Specialization
        static CompareAndSwapResult compareAndSwapI32(ManagedPointer object, long offset, int oldValue, int newValue,
                @CachedLibrary("object") LLVMManagedReadLibrary loadNode,
                @CachedLibrary("object") LLVMManagedWriteLibrary storeNode) {
            // read and conditional write happen under the block's lock
            synchronized (object) {
                int currentValue = loadNode.readI32(object, offset);
                boolean success = currentValue == oldValue;
                if (success) {
                    storeNode.writeI32(object, offset, newValue);
                }
                return new CompareAndSwapResult(currentValue, success);
            }
        }

        @Specialization
        static CompareAndSwapResult compareAndSwapLong(ManagedPointer object, long offset, long oldValue, long newValue,
                @CachedLibrary("object") LLVMManagedReadLibrary loadNode,
                @CachedLibrary("object") LLVMManagedWriteLibrary storeNode,
                @Shared("equalsNode") @Cached LLVMAddressEqualsNode.Operation operation) {
            // read and conditional write happen under the block's lock
            synchronized (object) {
                // readGenericI64 can return a stored pointer rather than a long, so
                // LLVMAddressEqualsNode compares it with the expected long; the equals node is
                // shared with the pointer variant.
                Object currentValue = loadNode.readGenericI64(object, offset);
                boolean success = operation.executeWithTarget(currentValue, oldValue);
                if (success) {
                    storeNode.writeI64(object, offset, newValue);
                }
                return new CompareAndSwapResult(currentValue, success);
            }
        }

        @Specialization
        static CompareAndSwapResult compareAndSwapPointer(ManagedPointer object, long offset, LLVMPointer oldValue,
                LLVMPointer newValue,
                @CachedLibrary("object") LLVMManagedReadLibrary loadNode,
                @CachedLibrary("object") LLVMManagedWriteLibrary storeNode,
                @Shared("equalsNode") @Cached LLVMAddressEqualsNode.Operation operation) {
            // read and conditional write happen under the block's lock
            synchronized (object) {
                // Same read and comparison; on a match, writePointer stores a managed new value's
                // object entry together with its offset.
                Object currentValue = loadNode.readGenericI64(object, offset);
                boolean success = operation.executeWithTarget(currentValue, oldValue);
                if (success) {
                    storeNode.writePointer(object, offset, newValue);
                }
                return new CompareAndSwapResult(currentValue, success);
            }
        }
    }

    @ExportMessage
    static void checkFree(ManagedPointer object) {
        var nativePtr = object.getNativeState();

        // A state of -1 marks a block that was already freed, so a second free throws here.
        // Otherwise a native copy made by allocateNative is released and the state is set to -1.
        if (nativePtr == -1L) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw DoubleFreeException.doubleFree();
        }
        if (isNativeAllocated(nativePtr)) {
            // The native copy's address is the negated state, and free is called with a null node.
            LLVMLanguage.get(null).getLLVMMemory().free(null, -nativePtr);
        }

        // Set on every path that does not throw, including blocks that never got a native copy.
        object.setNativeState(-1L);
    }
}
