/*
 * Implements byte-addressed memory for a managed allocation. The allocation keeps raw bytes in a
 * long array and object references in a parallel Object array, with one entry of each per 8-byte
 * slot, and the operations are exported through several Truffle libraries with DispatchObject as
 * the receiver. A read or write takes a direct primitive path when no slot it touches holds an
 * object; otherwise ForeignReadNodeBase rebuilds the value from pointer layouts, and WriteNodeBase
 * updates the object array or hands the store to a store node. toNative and ensureNative move the
 * contents into native memory and reset the object to that address. Copy, fill and
 * compare-and-swap are built from the per-element read and write messages, and free marks the
 * object with offset -1 so that a second free is caught.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.managed.ClassUtils;
import com.oracle.truffle.llvm.managed.exception.ManagedMemoryException;
import com.oracle.truffle.llvm.exception.MemoryErrors;
import com.oracle.truffle.llvm.managed.nodes.convert.ForeignLayoutDescriptor;
import com.oracle.truffle.llvm.managed.nodes.convert.ForeignValueConverter;
import com.oracle.truffle.llvm.memory.nodes.CompareExchangeNode;
import com.oracle.truffle.llvm.managed.util.ByteLongConversions;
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
 * Every library is exported with DispatchObject as the receiver type, so each message below is a
 * static method or a node whose first argument is the object itself rather than this instance.
 */
@ExportLibrary(value = LLVMNativeLibrary.class, receiverType = DispatchObject.class, useForAOT = true,
                useForAOTPriority = 1)
@ExportLibrary(value = LLVMManagedReadLibrary.class, receiverType = DispatchObject.class, useForAOT = true,
                useForAOTPriority = 2)
@ExportLibrary(value = LLVMManagedWriteLibrary.class, receiverType = DispatchObject.class,
                transitionLimit = "1", useForAOT = true, useForAOTPriority = 3)
@ExportLibrary(value = ForeignPointerLibrary.class, receiverType = DispatchObject.class,
                useForAOT = true, useForAOTPriority = 4)
@ExportLibrary(value = LLVMAsForeignLibrary.class, receiverType = DispatchObject.class,
                useForAOT = true, useForAOTPriority = 5)
@ExportLibrary(value = InteropLibrary.class, receiverType = DispatchObject.class)
public final class ManagedAccessSpecs extends ManagedPointerSupport {
    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final ManagedAccessSpecs INSTANCE = new ManagedAccessSpecs();

    static {
        // Runs once, when this class is initialized, passing PointerLibraryExports to
        // ClassUtils.initializeClass.
        ClassUtils.initializeClass(PointerLibraryExports.class);
    }

    private ManagedAccessSpecs() {
    }

    /**
     * Used only inside assertions: every access path below expects the object to report
     * isObjectOnly, and a false result fails only when assertions are enabled.
     */
    private static boolean isValid(DispatchObject object) {
        return object.isObjectOnly();
    }

    @Override
    public Object allocateObject(long size) {
        return allocate(size);
    }

    /**
     * Rounds the requested byte count up to whole 8-byte slots, e.g. size 13 gives (13 + 7) / 8 =
     * 2 slots and size 0 gives 0 slots, and creates the long array and the Object array with that
     * many entries each.
     */
    private static DispatchObject allocate(long size) {
        final long longCount = (size + Long.BYTES - 1) / Long.BYTES;
        final int intCount = (int) longCount;
        // A negative count catches sizes whose rounding overflows, e.g. Long.MAX_VALUE + 7 wraps
        // negative. The int comparison catches counts above Integer.MAX_VALUE, e.g. size 2^34
        // gives 2^31 slots, which casts to Integer.MIN_VALUE and no longer matches.
        if (longCount < 0 || longCount != intCount) {
            // Keeps the error path out of compiled code and invalidates it if this is ever
            // reached.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new LLVMUnsupportedException(null, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE, "Allocation of " + size + " bytes exceeds allocation limit.");
        }
        // The recorded size is the rounded-up byte count, so a request for 13 bytes yields an
        // object whose size is 16.
        return createManaged(longCount * Long.BYTES, new long[intCount], new Object[intCount]);
    }

    private static DispatchObject createManaged(long size, long[] longData, Object[] objectData) {
        return DispatchObject.create(size, longData, objectData);
    }

    public Class<?> dispatch() {
        return ManagedAccessSpecs.class;
    }

    /**
     * Objects handled here are never foreign; CopyDispatchNode relies on this same message to
     * choose between foreign and managed targets.
     */
    @ExportMessage
    public static boolean isForeign(DispatchObject object) {
        return false;
    }

    /**
     * Both isReadable and isWritable map to this one method, which reports true for every object.
     */
    @ExportMessage(name = "isReadable")
    @ExportMessage(name = "isWritable")
    static boolean isAccessible(DispatchObject object) {
        return true;
    }

    // <editor-fold desc="Read operations">
    @ExportMessage
    static final class ReadByteNode {
        /**
         * Fast path: neither the slot of the first byte nor the slot of the last byte holds an
         * object, so the value is read straight from the raw long array.
         */
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I8_BYTES)")
        static byte readPrimitive(DispatchObject object, long offset) {
            assert isValid(object);
            return RawMemoryAccess.getByte(object.getLongData(), offset);
        }

        /**
         * At least one touched slot holds an object; the generic read rebuilds the bytes from the
         * pointer layout and LLVMTypesGen narrows the result to a byte.
         */
        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I8_BYTES)")
        static byte readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead) {
            return LLVMTypesGen.asByte(foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I8));
        }
    }

    @ExportMessage
    static final class ReadShortNode {
        /**
         * Same shape as ReadByteNode, over two bytes, so an unaligned access can touch two slots.
         */
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I16_BYTES)")
        static short readPrimitive(DispatchObject object, long offset) {
            assert isValid(object);
            return RawMemoryAccess.getShort(object.getLongData(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I16_BYTES)")
        static short readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead) {
            return LLVMTypesGen.asShort(foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I16));
        }
    }

    @ExportMessage
    static final class ReadIntNode {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I32_BYTES)")
        static int readPrimitive(DispatchObject object, long offset) {
            assert isValid(object);
            return RawMemoryAccess.getInt(object.getLongData(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I32_BYTES)")
        static int readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead) {
            return LLVMTypesGen.asInteger(foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I32));
        }
    }

    @ExportMessage
    static final class ReadLongNode {
        /**
         * Same shape as the other reads; here the first and last byte fall in different slots
         * unless the offset is 8-aligned.
         */
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I64_BYTES)")
        static long readPrimitive(DispatchObject object, long offset) {
            assert isValid(object);
            return RawMemoryAccess.getLong(object.getLongData(), offset);
        }

        /**
         * Returns the converted value without narrowing it to long, so a slot holding an object
         * can come back as whatever the converter produces for I64.
         */
        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I64_BYTES)")
        static Object readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead) {
            return foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.I64);
        }
    }

    @ExportMessage
    static final class ReadFloatNode {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)")
        static float readPrimitive(DispatchObject object, long offset) {
            assert isValid(object);
            return RawMemoryAccess.getFloat(object.getLongData(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)")
        static float readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead) {
            return LLVMTypesGen.asFloat(foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.FLOAT));
        }
    }

    @ExportMessage
    static final class ReadDoubleNode {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)")
        static double readPrimitive(DispatchObject object, long offset) {
            assert isValid(object);
            return RawMemoryAccess.getDouble(object.getLongData(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)")
        static double readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead) {
            return LLVMTypesGen.asDouble(foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.DOUBLE));
        }
    }

    @ExportMessage
    static final class ReadPointerNode {
        /**
         * With no object in any touched slot, the eight raw bytes are taken as a native address.
         */
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)")
        static LLVMNativePointer readNativePointer(DispatchObject object, long offset) {
            assert isValid(object);
            return LLVMNativePointer.create(RawMemoryAccess.getLong(object.getLongData(), offset));
        }

        /**
         * The offset is 8-aligned and its slot holds an object, e.g. offset 16 after writePointer
         * stored there. The pointer is rebuilt from that object plus the long stored in the same
         * slot, which writePointer filled with the pointer's offset.
         */
        @Specialization(guards = "isObjectStart(object, offset)")
        static LLVMManagedPointer readManagedPointer(DispatchObject object, long offset) {
            assert isValid(object);

            try {
                return LLVMManagedPointer.create(object.getObjectData()[toIndex(offset)], RawMemoryAccess.getLong(object.getLongData(), offset));
            } catch (ArrayIndexOutOfBoundsException exception) {
                // An offset whose slot lies past the end of the arrays becomes a memory
                // out-of-bounds error that reports the object size, the offset and the pointer
                // size.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw outOfBoundsError(sizeOf(object), offset, POINTER_SIZE);
            }
        }

        /**
         * The remaining case is an object in a touched slot that the access does not start on
         * aligned, e.g. 8 bytes read at offset 12. The generic value is turned into a pointer by
         * LLVMToPointerNode.
         */
        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)", "!isObjectStart(object, offset)"})
        static LLVMPointer readGeneric(DispatchObject object, long offset, ForeignReadNodeBase foreignRead, LLVMToPointerNode toPointer) {
            try {
                return toPointer.executeWithTarget(foreignRead.read(object, offset, ForeignToLLVM.ForeignToLLVMType.POINTER));
            } catch (ArrayIndexOutOfBoundsException exception) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw outOfBoundsError(sizeOf(object), offset, POINTER_SIZE);
            }
        }

    }
    // </editor-fold>

    // <editor-fold desc="Write operations">
    @ExportMessage
    static void writeI8(DispatchObject object, long offset, byte value, WriteNodeBase writeNode) {
        // Order matters: the bounds check fails before any array is touched, and writeValue
        // updates the object array before the raw bytes are stored. A primitive store over a whole
        // object slot therefore clears the object, and a partial overwrite is routed to the store
        // node.
        checkBounds(object, offset, I8_SIZE);
        writeNode.writeValue(object, offset, I8_SIZE, false, null);
        RawMemoryAccess.putByte(object.getLongData(), offset, value);
    }

    @ExportMessage
    static void writeI16(DispatchObject object, long offset, short value, WriteNodeBase writeNode) {
        // Same order as writeI8: check bounds, update the object array, then store the raw bytes.
        checkBounds(object, offset, I16_SIZE);
        writeNode.writeValue(object, offset, I16_SIZE, false, null);
        RawMemoryAccess.putShort(object.getLongData(), offset, value);
    }

    @ExportMessage
    static void writeI32(DispatchObject object, long offset, int value, WriteNodeBase writeNode) {
        checkBounds(object, offset, I32_SIZE);
        writeNode.writeValue(object, offset, I32_SIZE, false, null);
        RawMemoryAccess.putInt(object.getLongData(), offset, value);
    }

    @ExportMessage
    static void writeI64(DispatchObject object, long offset, long value, WriteNodeBase writeNode) {
        // An aligned 8-byte write onto an object slot reaches writeObjectAligned with a null
        // value, which removes the object from that slot.
        checkBounds(object, offset, I64_SIZE);
        writeNode.writeValue(object, offset, I64_SIZE, false, null);
        RawMemoryAccess.putLong(object.getLongData(), offset, value);
    }

    @ExportMessage
    static final class WriteWordNode {
        @Specialization
        static void writeLongValue(DispatchObject object, long offset, long value, WriteNodeBase writeNode) {
            // A plain long word is stored like writeI64: any object in the slot is cleared and the
            // raw bits are written.
            checkBounds(object, offset, I64_SIZE);
            writeNode.writeValue(object, offset, I64_SIZE, false, null);
            RawMemoryAccess.putLong(object.getLongData(), offset, value);
        }

        @Specialization
        static void writeWordPointer(DispatchObject object, long offset, LLVMPointer pointer, ConditionProfile profile, WriteNodeBase writeNode) {
            // The profile records which pointer kind this call site sees, so compiled code keeps
            // only the branch that was observed.
            if (profile.profile(LLVMNativePointer.isInstance(pointer))) {
                checkBounds(object, offset, I64_SIZE);
                writeNode.writeValue(object, offset, I64_SIZE, false, null);
                RawMemoryAccess.putLong(object.getLongData(), offset, LLVMNativePointer.cast(pointer).asNative());
            } else {
                checkBounds(object, offset, I64_SIZE);
                // A managed pointer is split across the two arrays: its object goes into the slot
                // through writeValue, and its offset goes into the raw long, which is the pair
                // that an aligned pointer read reassembles.
                writeNode.writeValue(object, offset, I64_SIZE, true, LLVMManagedPointer.cast(pointer).getObject());
                RawMemoryAccess.putLong(object.getLongData(), offset, LLVMManagedPointer.cast(pointer).getOffset());
            }
        }
    }

    @ExportMessage
    static void writeFloat(DispatchObject object, long offset, float value, WriteNodeBase writeNode) {
        checkBounds(object, offset, FLOAT_SIZE);
        writeNode.writeValue(object, offset, FLOAT_SIZE, false, null);
        RawMemoryAccess.putFloat(object.getLongData(), offset, value);
    }

    @ExportMessage
    static void writeDouble(DispatchObject object, long offset, double value, WriteNodeBase writeNode) {
        checkBounds(object, offset, DOUBLE_SIZE);
        writeNode.writeValue(object, offset, DOUBLE_SIZE, false, null);
        RawMemoryAccess.putDouble(object.getLongData(), offset, value);
    }

    @ExportMessage
    static void writePointer(DispatchObject object, long offset, LLVMPointer pointer, ConditionProfile profile, WriteNodeBase writeNode) {
        // Same split as WriteWordNode: a native pointer becomes raw bits with no object, while a
        // managed pointer stores its object in the slot and its offset as the long.
        if (profile.profile(LLVMNativePointer.isInstance(pointer))) {
            checkBounds(object, offset, POINTER_SIZE);
            writeNode.writeValue(object, offset, POINTER_SIZE, false, null);
            RawMemoryAccess.putLong(object.getLongData(), offset, LLVMNativePointer.cast(pointer).asNative());
        } else {
            checkBounds(object, offset, POINTER_SIZE);
            writeNode.writeValue(object, offset, POINTER_SIZE, true, LLVMManagedPointer.cast(pointer).getObject());
            RawMemoryAccess.putLong(object.getLongData(), offset, LLVMManagedPointer.cast(pointer).getOffset());
        }
    }
    // </editor-fold>

    @ExportMessage
    static LLVMNativePointer toNative(DispatchObject object, LLVMNativeLibrary library) {
        return allocateNative(object, library);
    }

    /**
     * Kept out of partial evaluation; it allocates native memory and copies the whole object, and
     * it uses uncached library lookups.
     */
    @CompilerDirectives.TruffleBoundary
    private static LLVMNativePointer allocateNative(DispatchObject object, Node node) {
        final long size = object.getSize();
        final long offset = object.getOffset();
        // An object whose offset isInvalidAddress rejects has been released, so converting it is
        // reported as a use-after-free.
        if (isInvalidAddress(offset)) {
            throw new ManagedMemoryException(null, "Use-after-free error.");
        }
        long address;
        // For a reserved offset no memory is allocated; the native address is recovered as the
        // negated offset.
        if (isReservedAddress(offset)) {
            address = -offset;
        } else {
            // Otherwise the object must still be unconverted with offset 0, and native memory of
            // its full size is allocated; an address of 0 is taken as allocation failure.
            assert offset == 0;
            address = LLVMLanguage.get(null).getLLVMMemory().allocateMemory(node, size).asNative();
            if (address == 0) {
                throw new OutOfMemoryError("cannot allocate " + ManagedAllocationTag.class.getSimpleName() + " for " + ManagedAccessSpecs.class.getSimpleName());
            }
        }
        assert isValid(object);
        // keep the contents in a new managed object, then copy them into the native memory
        DispatchObject newObject = createManaged(size, object.getLongData(), object.getObjectData());
        // newObject was built from the current arrays before this call resets the object to the
        // native address. The copy that follows reads the old contents through newObject and
        // writes them into the object, which now stands for native memory.
        object.resetToOffset(address);
        ((ForeignPointerLibrary) LibraryFactory.resolve(ForeignPointerLibrary.class).getUncached(newObject)).copyTo(newObject, 0L, object, 0L, size);
        return LLVMNativePointer.create(address);
    }

    /**
     * Performs the same conversion as toNative and discards the resulting pointer; the
     * InteropLibrary node is what gets passed to the native allocation.
     */
    @ExportMessage
    static void ensureNative(DispatchObject object, InteropLibrary library) {
        allocateNative(object, library);
    }

    /**
     * Checks only the slots of the first and the last byte. For accesses of at most 8 bytes these
     * cover every slot touched, e.g. offset 6 with 4 bytes checks bytes 6 and 9, which fall in the
     * first and second 8-byte slots.
     */
    protected static boolean onlyPrimitiveValuesAffected(DispatchObject object, long offset, int accessSize) {
        assert isValid(object);
        final Object[] objectData = object.getObjectData();
        try {
            return !isObjectAt(objectData, offset) && !isObjectAt(objectData, offset + accessSize - 1);
        } catch (ArrayIndexOutOfBoundsException exception) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw outOfBoundsError(getSize(object), offset, accessSize);
        }
    }

    public static boolean isObject(DispatchObject object, long offset) {
        assert isValid(object);
        return isObjectAt(object.getObjectData(), offset);
    }

    /**
     * A slot counts as holding an object exactly when its entry in the Object array is non-null,
     * so storing null clears it.
     */
    public static boolean isObjectAt(Object[] objectData, long offset) {
        return objectData[toIndex(offset)] != null;
    }

    public static boolean isObjectStart(DispatchObject object, long offset) {
        assert isValid(object);
        return isObjectStartAt(object.getObjectData(), offset);
    }

    /**
     * True at the start of a stored pointer: the slot holds an object and the offset is 8-aligned.
     * Any other offset inside that slot is a byte within the pointer.
     */
    public static boolean isObjectStartAt(Object[] objectData, long offset) {
        return isObjectAt(objectData, offset) && isAligned(offset, Long.BYTES);
    }

    /**
     * Subtraction binds tighter than the bitwise and, so this computes offset & (alignment - 1),
     * e.g. offset 12 is aligned to 4 (12 & 3 = 0) but not to 8 (12 & 7 = 4).
     */
    public static boolean isAligned(long offset, long alignment) {
        assert ByteLongConversions.isPowerOfTwo(alignment);
        return (offset & alignment - 1) == 0;
    }

    // true if the access does not cross the end of its 8-byte slot
    protected static boolean isSingleSlotAccess(long offset, int accessSize) {
        // E.g. offset 12 with 4 bytes gives 4 + 4 = 8 and stays in one slot; offset 13 with 4
        // bytes gives 5 + 4 = 9 and crosses into the next slot.
        return (offset & (Long.BYTES - 1L)) + accessSize <= Long.BYTES;
    }

    /**
     * Used by the write slow paths before a store node runs: prepare passes the object to
     * ManagedMemoryLibrary.transferSlots and returns the same object.
     */
    public abstract static class ExecuteNodeBase extends LLVMNode {
        public abstract DispatchObject prepare(DispatchObject object);

        @Specialization
        protected DispatchObject prepareAllocated(DispatchObject object) {
            ManagedMemoryLibrary.transferSlots(object);
            return object;
        }
    }

    /**
     * Reconciles the object array for a write whose raw bytes the caller stores afterwards. It
     * returns true when the store node handled the write and false when only the object array
     * changed or nothing needed to change.
     */
    public abstract static class WriteNodeBase extends LLVMNode {
        public abstract boolean writeValue(DispatchObject target, long offset, int bytes, boolean isObject, Object value);

        /**
         * Assigning null here removes an object from its slot; any other value makes the slot an
         * object slot.
         */
        private static void storeObject(DispatchObject object, long offset, Object value) {
            final int index = toIndex(offset);
            assert isValid(object);
            object.getObjectData()[index] = value;
        }

        /**
         * Aligned write into a slot with no object: only a pointer write has something to record,
         * namely its object in that slot.
         */
        @Specialization(guards = {"isAligned(offset, accessSize)", "!isObject(object, offset)"})
        protected boolean accessPrimitivesAligned(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            if (isObjectWrite) {
                storeObject(object, offset, value);
            }
            return false;
        }

        /**
         * Generalizes the aligned case to any write that stays inside one object-free slot; once
         * it is active it replaces accessPrimitivesAligned for this node.
         */
        @Specialization(guards = {"isSingleSlotAccess(offset, accessSize)", "!isObject(object, offset)"}, replaces = "accessPrimitivesAligned")
        protected boolean writeSingleSlot(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            return accessPrimitivesAligned(object, offset, accessSize, isObjectWrite, value);
        }

        /**
         * A primitive write that crosses a slot boundary while neither slot holds an object needs
         * no object-array change.
         */
        @Specialization(guards = {"!isSingleSlotAccess(offset, accessSize)", "onlyPrimitiveValuesAffected(object, offset, accessSize)",
                        "!isObjectWrite"})
        protected boolean writeSplit(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            return false;
        }

        /**
         * An aligned 8-byte write covers the whole object slot, so the object is replaced: by the
         * pointer's object for a pointer write, or by null for a primitive one.
         */
        @Specialization(guards = {"isAligned(offset, accessSize)", "accessSize == 8", "isObject(object, offset)"})
        protected boolean writeObjectAligned(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value) {
            storeObject(object, offset, value);
            return false;
        }

        /**
         * A smaller aligned write lands inside a stored pointer, so only part of it is
         * overwritten; the object is prepared first and the store node performs the write.
         */
        @Specialization(guards = {"isAligned(offset, accessSize)", "accessSize < 8", "isObject(object, offset)"})
        protected boolean writeObjectSmall(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value,
                        ExecuteNodeBase executeNode,
                        ManagedMemoryLibrary.StoreNode store) {
            executeNode.prepare(object);
            store.store(object, offset, accessSize, isObjectWrite, value);
            return true;
        }

        /**
         * An unaligned pointer write cannot be placed in a single slot entry, so it goes through
         * prepare and the store node.
         */
        @Specialization(guards = {"!isAligned(offset, accessSize)", "isObjectWrite"})
        protected boolean writeUnalignedObject(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value,
                        ExecuteNodeBase executeNode,
                        ManagedMemoryLibrary.StoreNode store) {
            executeNode.prepare(object);
            store.store(object, offset, accessSize, isObjectWrite, value);
            return true;
        }

        /**
         * An unaligned primitive write that touches an object slot also goes through prepare and
         * the store node.
         */
        @Specialization(guards = {"!isAligned(offset, accessSize)", "!onlyPrimitiveValuesAffected(object, offset, accessSize)"})
        protected boolean writeUnalignedPrimitive(DispatchObject object, long offset, int accessSize, boolean isObjectWrite, Object value,
                        ExecuteNodeBase executeNode,
                        ManagedMemoryLibrary.StoreNode store) {
            executeNode.prepare(object);
            store.store(object, offset, accessSize, isObjectWrite, value);
            return true;
        }
    }

    /**
     * Reads type.getSizeInBytes() bytes at an offset where a slot involved may hold an object, and
     * converts the assembled value to the requested type.
     */
    abstract static class ForeignReadNodeBase extends LLVMNode {
        public abstract Object read(DispatchObject object, long offset, ForeignToLLVM.ForeignToLLVMType type);

        /**
         * Places value at byte position shiftIndex, little-endian, e.g. result 0x12 with
         * shiftIndex 1 and value 0x34 gives 0x3412.
         */
        private static long combineBytes(long result, long shiftIndex, long value) {
            return result | (value << (int) (shiftIndex * Byte.SIZE));
        }

        /**
         * Assembles length bytes from offset with the lowest address in the lowest byte. The 0xFF
         * mask keeps a negative byte such as -1 from sign-extending into the upper bits.
         */
        protected static long loadBytes(long[] longData, long offset, long length) {
            long result = 0;
            for (long index = offset, end = offset + length; index < end; ++index) {
                result = combineBytes(result, index - offset, RawMemoryAccess.getByte(longData, index) & 0xFFL);
            }
            return result;
        }

        /**
         * Raw bytes are returned as a zero-extended long because no object is involved and the
         * access stays inside one slot.
         */
        @Specialization(guards = {"isAligned(offset, type.getSizeInBytes())", "!isObject(object, offset)",
                        "isSingleSlotAccess(offset, type.getSizeInBytes())"})
        protected Object readAligned(DispatchObject object, long offset, ForeignToLLVM.ForeignToLLVMType type) {
            // Asserts that the size is a constant in compiled code, which lets the byte loop in
            // loadBytes be fully unrolled.
            CompilerAsserts.partialEvaluationConstant(type.getSizeInBytes());
            assert isValid(object);
            return loadBytes(object.getLongData(), offset, type.getSizeInBytes());
        }

        @Specialization(guards = {"isObject(object, offset)", "isSingleSlotAccess(offset, type.getSizeInBytes())"})
        protected static Object readObjectAligned(DispatchObject object, long offset, ForeignToLLVM.ForeignToLLVMType type,
                        ForeignValueConverter converter,
                        ForeignLayoutDescriptor layout) {
            CompilerAsserts.partialEvaluationConstant(type.getSizeInBytes());
            assert isValid(object);
            final Object[] objectData = object.getObjectData();
            final long[] longData = object.getLongData();
            final int index = toIndex(offset);
            final LLVMManagedPointer pointer = LLVMManagedPointer.create(objectData[index], longData[index]);
            // A full 8-byte read of an object slot converts the managed pointer itself; the
            // assertion records that such a read starts on the slot boundary.
            if (type.getSizeInBytes() == Long.BYTES) {
                assert isAligned(offset, Long.BYTES);
                return converter.convert(pointer, type);
            } else {
                // For a narrower read the pointer's 64-bit layout is shifted down by the offset
                // within the slot, e.g. 4 bytes at offset 20 shift by (20 & 7) * 8 = 32 bits,
                // leaving the upper half for the converter.
                return converter.convert(layout.toLong(pointer) >>> (int) ((offset & (Long.BYTES - 1L)) * Byte.SIZE), type);
            }
        }

        /**
         * The access starts on an aligned object slot, and the value is converted from the managed
         * pointer built from that slot's object and stored long.
         */
        @Specialization(guards = "isObjectStart(object, offset)")
        protected static Object readObjectStart(DispatchObject object, long offset, ForeignToLLVM.ForeignToLLVMType type, ForeignValueConverter converter) {
            assert isValid(object);
            final Object[] objectData = object.getObjectData();
            final long[] longData = object.getLongData();
            return converter.convert(LLVMManagedPointer.create(objectData[toIndex(offset)], RawMemoryAccess.getLong(longData, offset)), type);
        }

        public static boolean hasDirectBuffer(DispatchObject object) {
            return object.hasNoLongData();
        }

        /**
         * Catches the reads the earlier specializations reject, including those that cross a slot
         * boundary, as the assertions here require.
         */
        @Specialization(guards = {"!isObjectStart(object, offset)"})
        @CompilerDirectives.TruffleBoundary
        protected static Object readSplit(DispatchObject object, long offset, ForeignToLLVM.ForeignToLLVMType type,
                        ForeignValueConverter converter,
                        ForeignLayoutDescriptor layout) {
            CompilerAsserts.partialEvaluationConstant(type.getSizeInBytes());
            final int sizeInBytes = type.getSizeInBytes();
            assert sizeInBytes > 0 && sizeInBytes <= Long.BYTES;
            assert !isSingleSlotAccess(offset, sizeInBytes);
            assert isValid(object);
            // the access spans two slots: read the part in each slot and combine them
            final Object[] objectData = object.getObjectData();
            final long[] longData = object.getLongData();
            final int startIndex = toIndex(offset);
            final int endIndex = toIndex(offset + sizeInBytes - 1);
            // lowCount is the number of bytes left in the first slot, e.g. offset 13 with 4 bytes
            // gives 8 - 5 = 3 bytes (13 to 15), and highCount below is 1 byte (16).
            final int lowCount = (int) (Long.BYTES - (offset & (Long.BYTES - 1L)));

            long low;
            if (objectData[startIndex] == null) {
                low = loadBytes(longData, offset, lowCount);
            } else {
                final LLVMManagedPointer pointer = LLVMManagedPointer.create(objectData[startIndex], longData[startIndex]);
                // If the first slot holds an object, the access begins in its upper part, so the
                // top lowCount bytes of the pointer layout are taken.
                low = ByteLongConversions.highBytes(layout.toLong(pointer), lowCount);
            }
            assert isValid(object) || hasDirectBuffer(object);

            long high;
            final int highCount = sizeInBytes - lowCount;
            if (objectData[endIndex] == null) {
                high = loadBytes(longData, offset + lowCount, highCount);
            } else {
                final LLVMManagedPointer pointer = LLVMManagedPointer.create(objectData[endIndex], longData[endIndex]);
                // The access ends at the start of the second slot, so an object there contributes
                // the bottom highCount bytes of its layout.
                high = ByteLongConversions.lowBytes(layout.toLong(pointer), highCount);
            }
            assert isValid(object) || hasDirectBuffer(object);
            // The high part is shifted up by lowCount bytes above the low part, giving the
            // little-endian value that a flat byte array would hold.
            return converter.convert(combineBytes(low, lowCount, high), type);
        }

    }

    @ExportMessage
    static boolean isAddressable(DispatchObject object) {
        return true;
    }

    @ExportMessage
    static long getSize(DispatchObject object) {
        // Reports sizeOf the object, which for a fresh allocation is the size rounded up to whole
        // slots.
        return sizeOf(object);
    }

    /**
     * Writes the fill byte length times, starting at offset; a length of zero writes nothing.
     */
    @ExportMessage
    static void fillBytes(DispatchObject object, long offset, long length, byte value, LLVMManagedWriteLibrary library, LoopConditionProfile profile) {
        assert isValid(object);
        final Object[] objectData = object.getObjectData();
        long position = offset;
        final long end = position + length;
        final long pattern = ByteLongConversions.repeatByte(value);
        while (profile.profile(position < end)) {
            // An 8-byte write at an object start with at least 8 bytes left replaces the whole
            // stored pointer at once instead of overwriting it a byte at a time through the store
            // node.
            if (isObjectStartAt(objectData, position) && end - position >= Long.BYTES) {
                library.writeI64(object, position, pattern);
                position += I64_SIZE;
            } else {
                library.writeI8(object, position, value);
                position += I8_SIZE;
            }
        }
    }

    /**
     * Copies length bytes from a managed source into a managed target, moving whole pointers where
     * the source holds one so the object reference survives the copy.
     */
    static abstract class PointerAccessNodeBase extends LLVMNode {

        abstract void copy(DispatchObject source, long sourceOffset, LLVMManagedPointer target, long targetOffset, long length);

        @Specialization
        void copy(DispatchObject source, long sourceOffset, LLVMManagedPointer target, long targetOffset, long length,
                        LLVMManagedReadLibrary readLibrary, LLVMManagedWriteLibrary writeLibrary, ConditionProfile noOverlapProfile, LoopConditionProfile forwardProfile,
                        LoopConditionProfile backwardProfile) {
            assert isValid(source);
            final Object[] objectData = source.getObjectData();
            // When the ranges do not overlap, the copy runs forward; a pointer is copied whole
            // only if at least 8 bytes remain, so a trailing partial word goes byte by byte.
            if (noOverlapProfile.profile(ManagedObjectType.isNotOverlapping(target.getObject(), targetOffset, source, sourceOffset, length))) {
                long index = 0;
                while (forwardProfile.profile(index < length)) {
                    if (isObjectStartAt(objectData, sourceOffset + index) && length - index >= Long.BYTES) {
                        writeLibrary.writePointer(target.getObject(), targetOffset + index, readLibrary.readPointer(source, sourceOffset + index));
                        index += ManagedObjectType.I64_SIZE;
                    } else {
                        writeLibrary.writeI8(target.getObject(), targetOffset + index, readLibrary.readI8(source, sourceOffset + index));
                        index += ManagedObjectType.I8_SIZE;
                    }
                }
            } else {
                // copy backwards so that overlapping regions are not overwritten before they are read
                long index = length - 1;
                while (backwardProfile.profile(index >= 0)) {
                    // candidate is the start of the pointer-sized word that ends at index. If that
                    // word is an object start in the source, the whole pointer is copied and the
                    // walk steps back past it.
                    long candidate = index - ManagedObjectType.POINTER_SIZE + ManagedObjectType.I8_SIZE;
                    if (candidate >= 0 && isObjectStartAt(objectData, sourceOffset + candidate)) {
                        writeLibrary.writePointer(target.getObject(), targetOffset + candidate, readLibrary.readPointer(source, sourceOffset + candidate));
                        index -= ManagedObjectType.I64_SIZE;
                    } else {
                        writeLibrary.writeI8(target.getObject(), targetOffset + index, readLibrary.readI8(source, sourceOffset + index));
                        index -= ManagedObjectType.I8_SIZE;
                    }
                }
            }
        }
    }

    /**
     * Chooses by target kind: a foreign target receives the bytes through its own copyFrom, with
     * source and target roles swapped in the call, while any other target is wrapped in a managed
     * pointer and copied element by element.
     */
    @ExportMessage
    static class CopyDispatchNode {

        @Specialization(guards = "foreignLib.isForeign(target)")
        static void copyToForeign(DispatchObject source, long sourceOffset, Object target, long targetOffset, long length,
                        LLVMAsForeignLibrary foreignLib,
                        ForeignPointerLibrary foreignPointers) {
            foreignPointers.copyFrom(target, targetOffset, source, sourceOffset, length);
        }

        @Specialization(guards = "!foreignLib.isForeign(target)")
        static void copyToManaged(DispatchObject source, long sourceOffset, Object target, long targetOffset, long length,
                        LLVMAsForeignLibrary foreignLib,
                        PointerAccessNodeBase copyNode) {
            copyNode.copy(source, sourceOffset, LLVMManagedPointer.create(target, targetOffset), targetOffset, length);
        }
    }

    /**
     * Copies one byte at a time through readI8, so object slots in the source are read through the
     * generic path; profileCounted records the expected trip count for the loop.
     */
    @ExportMessage
    static void copyToNative(DispatchObject source, long sourceOffset, LLVMNativePointer target, long length, LLVMManagedReadLibrary library, LoopConditionProfile profile) {
        profile.profileCounted(length / I8_SIZE);
        final LLVMMemory llvmMemory = LLVMLanguage.get(library).getLLVMMemory();
        long index = 0;
        while (profile.inject(index < length)) {
            llvmMemory.putI8(library, target.asNative() + index, library.readI8(source, index + sourceOffset));
            index += I8_SIZE;
        }
    }

    /**
     * Bytes flow from native memory at target into the managed object named source; each goes
     * through writeI8, so object slots it touches are reconciled.
     */
    @ExportMessage
    static void copyFromNative(DispatchObject source, long sourceOffset, LLVMNativePointer target, long length, LLVMManagedWriteLibrary library, LoopConditionProfile profile) {
        profile.profileCounted(length / I8_SIZE);
        final LLVMMemory llvmMemory = LLVMLanguage.get(library).getLLVMMemory();
        long index = 0;
        while (profile.inject(index < length)) {
            library.writeI8(source, sourceOffset + index, llvmMemory.getI8(library, target.asNative() + index));
            index += I8_SIZE;
        }
    }

    /**
     * Each specialization holds the object's monitor across read, compare and write, so
     * compare-and-swaps on the same object through this node are serialized; the plain writes in
     * this class take no lock.
     */
    @ExportMessage
    static final class CompareAndSwapNode {
        @Specialization
        static CompareExchangeNode.CompareExchangeResult compareAndSwapI8(DispatchObject object, long offset, byte expected, byte newValue,
                        LLVMManagedReadLibrary read, LLVMManagedWriteLibrary write) {
            synchronized (object) {
                final byte current = read.readI8(object, offset);
                final boolean equal = current == expected;
                if (equal) {
                    write.writeI8(object, offset, newValue);
                }
                return new CompareExchangeNode.CompareExchangeResult(current, equal);
            }
        }

        @Specialization
        static CompareExchangeNode.CompareExchangeResult compareAndSwapI16(DispatchObject object, long offset, short expected, short newValue,
                        LLVMManagedReadLibrary read, LLVMManagedWriteLibrary write) {
            synchronized (object) {
                final short current = read.readI16(object, offset);
                final boolean equal = current == expected;
                if (equal) {
                    write.writeI16(object, offset, newValue);
                }
                return new CompareExchangeNode.CompareExchangeResult(current, equal);
            }
        }

        @Specialization
        static CompareExchangeNode.CompareExchangeResult compareAndSwapI32(DispatchObject object, long offset, int expected, int newValue,
                        LLVMManagedReadLibrary read, LLVMManagedWriteLibrary write) {
            synchronized (object) {
                final int current = read.readI32(object, offset);
                final boolean equal = current == expected;
                if (equal) {
                    write.writeI32(object, offset, newValue);
                }
                return new CompareExchangeNode.CompareExchangeResult(current, equal);
            }
        }

        @Specialization
        static CompareExchangeNode.CompareExchangeResult compareAndSwapI64(DispatchObject object, long offset, long expected, long newValue,
                        LLVMManagedReadLibrary read, LLVMManagedWriteLibrary write, LLVMAddressEqualsNode.Operation equals) {
            synchronized (object) {
                // The 64-bit case reads generically and compares with LLVMAddressEqualsNode,
                // because the slot may hold a managed pointer that a plain long comparison could
                // not match.
                final Object current = read.readGenericI64(object, offset);
                final boolean equal = equals.executeWithTarget(current, expected);
                if (equal) {
                    write.writeI64(object, offset, newValue);
                }
                return new CompareExchangeNode.CompareExchangeResult(current, equal);
            }
        }

        @Specialization
        static CompareExchangeNode.CompareExchangeResult compareAndSwapPointer(DispatchObject object, long offset, LLVMPointer expected, LLVMPointer newValue,
                        LLVMManagedReadLibrary read, LLVMManagedWriteLibrary write, LLVMAddressEqualsNode.Operation equals) {
            synchronized (object) {
                // Reads the current value generically like the 64-bit case; on a match
                // writePointer stores the new pointer, so a managed one keeps its object in the
                // slot.
                final Object current = read.readGenericI64(object, offset);
                final boolean equal = equals.executeWithTarget(current, expected);
                if (equal) {
                    write.writePointer(object, offset, newValue);
                }
                return new CompareExchangeNode.CompareExchangeResult(current, equal);
            }
        }
    }

    @ExportMessage
    static void free(DispatchObject object) {
        // an offset of -1 marks an object that was already freed
        if (object.getOffset() == -1L) {
            // A second free of the same object lands here and raises a double-free error, away
            // from compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw MemoryErrors.doubleFree();
        }
        // Only the offset is changed; the object's arrays are left as they are.
        object.setOffset(-1L);
    }
}
