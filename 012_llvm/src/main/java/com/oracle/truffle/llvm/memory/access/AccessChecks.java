/*
 * Implements a managed memory block whose bytes live in a long[] of words, next to one Object slot
 * and one tag byte per 8-byte element and a bitmap of two bits per byte. The tag records where an
 * object slot starts within its element, and a slot covers 8 bytes from there, so it may reach
 * into the next element. Reads pick a path by guard: ranges holding only primitive data come
 * straight from the words, a read at an object start rebuilds a managed pointer, and any other
 * read is assembled piece by piece by ByteReadCache. Every write calls WriteCache to update
 * objects, tags and bitmap before it stores the raw bits. Native migration copies the contents to
 * native memory and records the address negated in the native state, which freeMemory releases
 * before setting that state to -1.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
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
import com.oracle.truffle.llvm.managed.exceptions.DoubleFreeException;
import com.oracle.truffle.llvm.managed.exceptions.ManagedAllocationException;
import com.oracle.truffle.llvm.managed.nodes.cast.ForeignToLLVMConversionNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ToLongCastNode;
import com.oracle.truffle.llvm.managed.utils.BitUtils;
import com.oracle.truffle.llvm.managed.LanguageSettings;
import com.oracle.truffle.llvm.managed.LibraryRegistry;
import com.oracle.truffle.llvm.managed.ManagedMemory;

/**
 * Each exported library has ManagedPointer as its receiver, so every exported message below takes
 * the memory as its first argument rather than an AccessChecks instance; all exports except
 * InteropLibrary are marked useForAOT = false.
 */
@ExportLibrary(value = LLVMNativeLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = LLVMManagedReadLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = LLVMManagedWriteLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = MemoryLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = LLVMAsForeignLibrary.class, receiverType = ManagedPointer.class, useForAOT = false)
@ExportLibrary(value = InteropLibrary.class, receiverType = ManagedPointer.class)
public final class AccessChecks extends ManagedMemoryBlock {
    /**
     * Shared instance; the constructor is protected, so other instances can only come from this
     * class or its subclasses.
     */
    public static final AccessChecks INSTANCE = new AccessChecks();
    /**
     * Extra bits that allocateBitmap adds on top of the two bits per byte.
     */
    private static final int HEADER_BITS = 32;

    /**
     * Sixteen bits, two for each of the 8 bytes in an element; isPrimitiveRange derives its mask
     * from it.
     */
    private static final int HALF_WORD_MASK = 0x0000ffff;
    /**
     * Pattern 01 in every two-bit pair; markPrimitiveSlot writes it over the 8 bytes of a slot
     * that holds an object, and allBitsSet tests for it.
     */
    private static final int EVEN_BITS_MASK = 0x0000_5555;
    /**
     * Pattern 10 in every two-bit pair; markPointerSlot writes it when a slot is destroyed, and
     * anyBitsSet looks for it in error mode.
     */
    private static final int ODD_BITS_MASK = 0x0000_aaaa;
    private static final int TAG_WIDTH = 4;
    /**
     * Turns a byte offset into the bitmap position passed to MemoryAccess, one position per 4
     * bytes of memory; shiftOf then selects the pair inside it.
     */
    private static final int INDEX_SHIFT;

    /**
     * In mask mode, written over the whole 8-byte word of a slot when that slot is destroyed.
     */
    private static final long TAG_MAGIC_A = -2401018187971961171L;
    /**
     * Substituted for a pointer's bytes by readSpanning when debug is off.
     */
    private static final long TAG_MAGIC_B = -4688318750159552785L;

    static {
        LibraryRegistry.register(PointerLibraryExports.class);
        // Computed here from 4 with BitUtils.floorLog2, so wordIndex divides the offset by 4.
        INDEX_SHIFT = BitUtils.floorLog2(4);
    }

    protected AccessChecks() {}

    /**
     * Two bits per byte, plus HEADER_BITS and one long's width, minus one, divided by 64. For size
     * 16 that is 32 + 32 + 64 = 128 bits and 127 / 64 = 1 long; for size 0 it is 95 / 64 = 1 long.
     */
    private static long[] allocateBitmap(long size) {
        int longBitSize = (64);
        long bits = size * 2 + HEADER_BITS + longBitSize;
        return new long[(int) ((bits - 1) / longBitSize)];
    }

    @Override
    public Object allocate(long size) {
        return newManagedMemory(size);
    }

    private static ManagedPointer newManagedMemory(long size) {
        // Rounds up to whole 8-byte words, so size 13 gives 2 words and a block of 16 bytes.
        long words = (size + 8 - 1) / 8;
        int sw = (int) ((size + 8 - 1) / 8);
        // The int cast must give back the same count, so a word count beyond Integer.MAX_VALUE is
        // rejected. So is a size large enough to make size + 7 overflow, because the count then
        // turns negative.
        if (words >= 0 && words == sw) {
            // Each element gets one long, one Object slot and one tag byte. The bitmap is sized
            // from the requested size, not from the rounded one.
            return newObject(words * 8, new long[sw], new Object[sw], allocateBitmap(size),
                    new byte[sw]);
        }
        // Leaves compiled code before the failure path so that it is never compiled in.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new LLVMUnsupportedException(null, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE,
                "Allocation of " + size + " bytes exceeds allocation limit.");
    }

    private static ManagedPointer newObject(long size, long[] words, Object[] objects,
                                            long[] taintBitmap, byte[] tags) {
        return ManagedPointer.create(size, words, objects, taintBitmap, tags);
    }

    @ExportMessage
    public static boolean isNull(ManagedPointer memory) {
        return false;
    }

    @ExportMessage.Repeat({
            @ExportMessage(name = "isReadable"),
            @ExportMessage(name = "isWritable")
    })
    static boolean isAccessible(ManagedPointer memory) {
        return true;
    }

    @ExportMessage
    static final class ByteAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, I8_BYTES)"})
        static byte readDirect(ManagedPointer memory, long offset) {
            // The access is checked before the words are read, in both specializations.
            checkAccess(memory, offset, I8_BYTES);
            return MemoryAccess.readByte(memory.getWords(), offset);
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, I8_BYTES)"})
        static byte readForeign(ManagedPointer memory, long offset,
                                ByteReadCache reader) {
            checkAccess(memory, offset, I8_BYTES);
            return LLVMTypesGen.asByte(reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.I8));
        }
    }

    @ExportMessage
    static final class ShortAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, I16_BYTES)"})
        static short readDirect(ManagedPointer memory, long offset) {
            checkAccess(memory, offset, I16_BYTES);
            return MemoryAccess.readShort(memory.getWords(), offset);
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, I16_BYTES)"})
        static short readForeign(ManagedPointer memory,
                                 long offset,
                                 ByteReadCache reader) {
            checkAccess(memory, offset, I16_BYTES);
            return LLVMTypesGen.asShort(reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.I16));
        }
    }

    @ExportMessage
    static final class IntAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, I32_BYTES)"})
        static int readDirect(ManagedPointer memory, long offset) {
            checkAccess(memory, offset, I32_BYTES);
            return MemoryAccess.readInt(memory.getWords(), offset);
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, I32_BYTES)"})
        static int readForeign(ManagedPointer memory,
                               long offset,
                               ByteReadCache reader) {
            checkAccess(memory, offset, I32_BYTES);
            return LLVMTypesGen.asInteger(reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.I32));
        }
    }

    @ExportMessage
    static final class LongAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, I64_BYTES)"})
        static long readDirect(ManagedPointer memory, long offset) {
            checkAccess(memory, offset, I64_BYTES);
            return MemoryAccess.readLong(memory.getWords(), offset);
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, I64_BYTES)"})
        static Object readForeign(ManagedPointer memory,
                                  long offset,
                                  ByteReadCache reader) {
            checkAccess(memory, offset, I64_BYTES);
            // This can return an LLVM pointer, not necessarily a long.
            return reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.I64);
        }
    }

    @ExportMessage
    static final class FloatAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)"})
        static float readDirect(ManagedPointer memory, long offset) {
            checkAccess(memory, offset, FLOAT_BYTES);
            return MemoryAccess.readFloat(memory.getWords(), offset);
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)"})
        static float readForeign(ManagedPointer memory,
                                 long offset,
                                 ByteReadCache reader) {
            checkAccess(memory, offset, FLOAT_BYTES);
            return LLVMTypesGen.asFloat(reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.FLOAT));
        }
    }

    @ExportMessage
    static final class DoubleAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)"})
        static double readDirect(ManagedPointer memory, long offset) {
            checkAccess(memory, offset, DOUBLE_BYTES);
            return MemoryAccess.readDouble(memory.getWords(), offset);
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)"})
        static double readForeign(ManagedPointer memory, long offset, ByteReadCache reader) {
            checkAccess(memory, offset, DOUBLE_BYTES);
            return LLVMTypesGen.asDouble(reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.DOUBLE));
        }
    }

    @ExportMessage
    static final class PointerAccess {
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)"})
        static LLVMNativePointer readNative(ManagedPointer memory,
                                            long offset) {
            checkAccess(memory, offset, POINTER_BYTES);
            return LLVMNativePointer.create(MemoryAccess.readLong(memory.getWords(), offset));
        }

        /**
         * This path calls no checkAccess; an offset outside the arrays is caught below instead.
         */
        @Specialization(guards = {"isObjectStart(object, offset)"})
        static LLVMManagedPointer readManaged(ManagedPointer memory,
                                              long offset) {
            try {
                // A slot stores its object in objects at its element and the pointer's offset in
                // the word at the slot start, as writePointer leaves them; the two are joined
                // again here.
                return LLVMManagedPointer.create(memory.getObjects()[toElementIndex(offset)],
                        MemoryAccess.readLong(memory.getWords(), offset));
            } catch (ArrayIndexOutOfBoundsException ex) {
                // The array exception becomes the out-of-bounds error, reporting the block's byte
                // size and the pointer width.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw AccessKind.outOfBounds(AccessKind.byteSize(memory), offset, AccessKind.POINTER_BYTES);
            }
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)", "!isObjectStart(object, offset)"})
        static LLVMPointer readForeign(ManagedPointer memory,
                                       long offset,
                                       ByteReadCache reader,
                                       LLVMToPointerNode toPointer) {
            try {
                Object value = reader.read(memory, offset, ForeignToLLVM.ForeignToLLVMType.POINTER);
                return toPointer.executeWithTarget(value);
            } catch (ArrayIndexOutOfBoundsException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw AccessKind.outOfBounds(AccessKind.byteSize(memory), offset, AccessKind.POINTER_BYTES);
            }
        }
    }

    @ExportMessage
    static void writeI8(
            ManagedPointer memory,
            long offset,
            byte value,
            WriteCache cache) {
        checkAccess(memory, offset, I8_BYTES);
        cache.write(memory, offset, I8_BYTES, false, null);
        MemoryAccess.writeByte(memory.getWords(), offset, value);
    }

    @ExportMessage
    static void writeI16(
            ManagedPointer memory,
            long offset,
            short value,
            WriteCache cache) {
        checkAccess(memory, offset, I16_BYTES);
        cache.write(memory, offset, I16_BYTES, false, null);
        MemoryAccess.writeShort(memory.getWords(), offset, value);
    }

    @ExportMessage
    static void writeI32(
            ManagedPointer memory,
            long offset,
            int value,
            WriteCache cache) {
        checkAccess(memory, offset, I32_BYTES);
        cache.write(memory, offset, I32_BYTES, false, null);
        MemoryAccess.writeInt(memory.getWords(), offset, value);
    }

    @ExportMessage
    static void writeI64(
                         ManagedPointer memory,
                         long offset,
                         long value,
                         WriteCache cache) {
        checkAccess(memory, offset, I64_BYTES);
        cache.write(memory, offset, I64_BYTES, false, null);
        MemoryAccess.writeLong(memory.getWords(), offset, value);
    }

    @ExportMessage
    static final class WriteAccess {
        @Specialization
        static void writeLong(ManagedPointer memory,
                              long offset,
                              long value,
                              WriteCache cache) {
            checkAccess(memory, offset, I64_BYTES);
            cache.write(memory, offset, I64_BYTES, false, null);
            MemoryAccess.writeLong(memory.getWords(), offset, value);
        }

        @Specialization
        static void writePointer(ManagedPointer memory,
                                 long offset,
                                 LLVMPointer value,
                                 ConditionProfile isNative,
                                 WriteCache cache) {
            // A native pointer is stored as its raw address and passes no object. A managed
            // pointer hands its object to WriteCache with isObject true, and only its offset goes
            // into the words.
            if (isNative.profile(LLVMNativePointer.isInstance(value))) {
                checkAccess(memory, offset, I64_BYTES);
                cache.write(memory, offset, I64_BYTES, false, null);
                MemoryAccess.writeLong(memory.getWords(), offset, LLVMNativePointer.cast(value).asNative());
            } else {
                checkAccess(memory, offset, I64_BYTES);
                cache.write(memory, offset, I64_BYTES, true, LLVMManagedPointer.cast(value).getObject());
                MemoryAccess.writeLong(memory.getWords(), offset, LLVMManagedPointer.cast(value).getOffset());
            }
        }
    }

    @ExportMessage
    static void writeFloat(ManagedPointer memory,
                           long offset,
                           float value,
                           WriteCache cache) {
        checkAccess(memory, offset, FLOAT_BYTES);
        cache.write(memory, offset, FLOAT_BYTES, false, null);
        MemoryAccess.writeFloat(memory.getWords(), offset, value);
    }

    @ExportMessage
    static void writeDouble(ManagedPointer memory,
                            long offset,
                            double value,
                            WriteCache cache) {
        checkAccess(memory, offset, DOUBLE_BYTES);
        cache.write(memory, offset, DOUBLE_BYTES, false, null);
        MemoryAccess.writeDouble(memory.getWords(), offset, value);
    }

    @ExportMessage
    static void writePointer(ManagedPointer memory,
                             long offset,
                             LLVMPointer pointer,
                             ConditionProfile isNative,
                             WriteCache cache) {
        if (isNative.profile(LLVMNativePointer.isInstance(pointer))) {
            checkAccess(memory, offset, POINTER_BYTES);
            cache.write(memory, offset, POINTER_BYTES, false, null);
            MemoryAccess.writeLong(memory.getWords(), offset, LLVMNativePointer.cast(pointer).asNative());
        } else {
            checkAccess(memory, offset, POINTER_BYTES);
            cache.write(memory, offset, POINTER_BYTES, true, LLVMManagedPointer.cast(pointer).getObject());
            MemoryAccess.writeLong(memory.getWords(), offset, LLVMManagedPointer.cast(pointer).getOffset());
        }
    }

    @CompilerDirectives.TruffleBoundary
    @ExportMessage
    static LLVMNativePointer toNative(
                                      ManagedPointer memory,
                                      LLVMNativeLibrary library) {
        return migrateToNative(memory, library);
    }

    @CompilerDirectives.TruffleBoundary
    private static LLVMNativePointer migrateToNative(ManagedPointer memory, Node node) {
        final long size = memory.getByteSize();
        final long allocationState = memory.getNativeAddress();

        // A freed block cannot be migrated; it raises a use-after-free error.
        if (isFreed(allocationState)) {
            throw new ManagedAllocationException(null, "Use-after-free error.");
        } else {
            long nativeAddress;
            if (isNativeAddress(allocationState)) {
                // Undoes the negation done at the store below.
                nativeAddress = -allocationState;
            } else {
                assert allocationState == 0;
                // First migration: size bytes are allocated natively, and an address of 0 is
                // reported as OutOfMemoryError.
                nativeAddress = LLVMLanguage.get(null).getLLVMMemory().allocateMemory(node, size).asNative();
                if (nativeAddress == 0) {
                    throw new OutOfMemoryError("cannot allocate " + NativeMemory.class.getSimpleName() + " for " + AccessChecks.class.getSimpleName());
                }
            }

            // managed view of the current contents, copied to the native memory below
            ManagedPointer nativeMirror = newObject(size, memory.getWords(), memory.getObjects(), memory.getBitmap(), memory.getTags());
            // Stored negated, so that later migrations take the reuse branch and freeMemory can
            // release the memory.
            memory.setNativeAddress(-nativeAddress);

            // Resolved uncached on each call, so no specialization state is kept between
            // migrations.
            MemoryLibrary uncached = LibraryFactory.resolve(MemoryLibrary.class).getUncached(nativeMirror);
            // Copies all size bytes from offset 0 of the mirror to the native address.
            uncached.writeToNative(nativeMirror, 0, LLVMNativePointer.create(nativeAddress), size);

            return LLVMNativePointer.create(nativeAddress);
        }
    }

    @ExportMessage
    static void migrateForInterop(
            ManagedPointer memory,
            InteropLibrary libInterop) {
        // The returned native pointer is discarded; for interop only the migration itself and its
        // state change matter.
        migrateToNative(memory, libInterop);
    }

    private static void writeTag(Object[] objects, byte[] tags, long offset) {
        // Records offset & 7 as the slot start within its element. The object must be stored
        // first, as the assertion requires.
        int elementIndex = toElementIndex(offset);
        assert objects[elementIndex] != null;
        tags[elementIndex] = tagOf(offset);
    }

    private static int readTag(byte[] tags, int elementIndex) {
        byte tag = tags[elementIndex];
        assert tag >= 0 && tag < Byte.SIZE;
        return tag;
    }

    /**
     * Uses a mask derived from HALF_WORD_MASK by extractField for this size; the range counts as
     * primitive only when all those bitmap bits are clear.
     */
    protected static boolean isPrimitiveRange(ManagedPointer memory, long offset, int size) {
        assert size > 0;
        CompilerAsserts.partialEvaluationConstant(size);

        return matchesBits(memory.getBitmap(), offset, size);
    }

    private static boolean matchesBits(long[] bitmap, long offset, int size) {
        int mask = extractField(HALF_WORD_MASK, size);
        return matchBits(bitmap, offset, size, mask, 0);
    }

    public static boolean isByteOnPrimitiveBoundary(ManagedPointer memory, long offset) {
        // Compares the even-bit mask for one byte with itself, so it holds only when that byte
        // carries the 01 mark set by markPrimitiveSlot.
        return allBitsSet(memory, offset, 1);
    }

    private static boolean allBitsSet(ManagedPointer memory, long offset, int size) {
        final long[] bitmap = memory.getBitmap();
        int mask = extractField(EVEN_BITS_MASK, size);
        return matchBits(bitmap, offset, size, mask, mask);
    }

    private static boolean anyBitsSet(ManagedPointer memory, long offset, int size) {
        // Negates the all-clear test, so it is true when any odd bit under the mask is set, that
        // is, when some byte in the range carries a 10 mark.
        int mask = extractField(ODD_BITS_MASK, size);
        return !matchBits(memory.getBitmap(), offset, size, mask, 0);
    }

    private static boolean matchBits(long[] bitmap, long offset, int size, int mask, int expected) {
        assert size > 0;
        CompilerAsserts.partialEvaluationConstant(size);

        // For offset 13 this gives position 13 >> 2 = 3 and shift (13 & 3) * 2 = 2. An 8-byte
        // access needs 16 bits on top of a shift of at most 6, which fits in the 32-bit read.
        long index = wordIndex(offset);
        int shift = shiftOf(offset);

        int field = MemoryAccess.readInt(bitmap, index);
        int val = (field >>> shift) & mask;

        return val == expected;
    }

    static void rebuildBitmap(ManagedPointer memory) {
        // The tags are rebuilt as all zero, so every surviving object counts as starting at the
        // beginning of its element. Earlier unaligned starts and 10 marks are not carried over.
        assert (memory.getObjects() != null && memory.getWords() != null);

        Object[] objects = memory.getObjects();
        byte[] tags = new byte[objects.length];
        memory.setBitmap(buildBitmap(objects, tags, getSize(memory)), tags);
    }

    private static long[] buildBitmap(Object[] objects, byte[] tags, long size) {
        long[] bitmap = allocateBitmap(size);

        // every element covers 8 bytes
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                markPrimitiveSlot(objects, tags, bitmap, i * 8);
            }
        }
        return bitmap;
    }

    private static void markPrimitiveSlot(Object[] objects, byte[] tags, long[] bitmap, long offset) {
        // The assertion needs the object and its tag already in place, so callers store both
        // before marking.
        assert isObjectStartAt(objects, tags, offset);
        setBits(bitmap, offset, 8, EVEN_BITS_MASK);
    }

    private static void markPointerSlot(Object[] objects, long[] words, byte[] tags, long[] bitmap, long offset, boolean isMask) {
        // The assertion needs the object still present, so callers mark the slot before clearing
        // it. In mask mode the magic value replaces the pointer offset held in the slot's word.
        assert isObjectStartAt(objects, tags, offset);
        setBits(bitmap, offset, 8, ODD_BITS_MASK);
        if (isMask) {
            MemoryAccess.writeLong(words, offset, TAG_MAGIC_A);
        }
    }

    private static void clearBits(long[] bitmap, long offset, int size) {
        setBits(bitmap, offset, size, 0);
    }

    /**
     * A read-modify-write of 32 bitmap bits: the pairs for size bytes are cleared, then value is
     * ORed in. value is not masked, so it must fit in size * 2 bits; the 16-bit patterns are used
     * only with size 8.
     */
    private static void setBits(long[] bitmap, long offset, int size, int value) {
        CompilerAsserts.partialEvaluationConstant(size);

        long index = wordIndex(offset);
        int shift = shiftOf(offset);

        int original = MemoryAccess.readInt(bitmap, index);
        int newValue = (original & ~(bitMask(size) << shift)) | (value << shift);
        MemoryAccess.writeInt(bitmap, index, newValue);
    }

    private static long wordIndex(long mem) {
        // Offset 13 gives position 3, and offsets 12 to 15 share it.
        return mem >> INDEX_SHIFT;
    }

    public static boolean hasObjectStart(ManagedPointer memory, long offset) {
        return isObjectStartAt(memory.getObjects(), memory.getTags(), offset);
    }

    /**
     * With a slot at 13 (element 1, tag 5), offset 13 is a start; offset 14 is not, because its
     * tag would be 6, and neither is 8.
     */
    public static boolean isObjectStartAt(Object[] objects, byte[] tags, long offset) {
        int elementIndex = toElementIndex(offset);
        return objects[elementIndex] != null && readTag(tags, elementIndex) == tagOf(offset);
    }

    /**
     * Finds the start of the slot covering offset. With a slot at 13 and an empty element 2,
     * offset 18 skips element 2 and returns 8 + 5 = 13 from element 1, and 18 - 13 = 5 lies within
     * the 8 slot bytes.
     */
    public static long getObjectBase(ManagedPointer memory, long offset) {
        Object[] objects = memory.getObjects();
        byte[] tags = memory.getTags();

        int elementIndex = toElementIndex(offset);
        if (objects[elementIndex] != null) {
            long currentPointerBase = ManagedMemoryBlock.toByteOffset(elementIndex) + readTag(tags, elementIndex);
            // A slot that starts in the same element but after offset does not cover it, so the
            // search moves back.
            if (currentPointerBase <= offset) {
                assert offset - currentPointerBase >= 0 && offset - currentPointerBase < Long.BYTES;
                return currentPointerBase;
            }
        }

        // check whether previous pointer holds offset
        int previousPointerIndex = elementIndex - 1;
        // The previous element is expected to hold the covering slot; the code only asserts this.
        assert objects[previousPointerIndex] != null;
        long previousPointerBase = ManagedMemoryBlock.toByteOffset(previousPointerIndex) + readTag(tags, previousPointerIndex);
        assert offset - previousPointerBase >= 0 && offset - previousPointerBase < Long.BYTES;
        return previousPointerBase;
    }

    public static byte tagOf(long offset) {
        // The position inside an 8-byte element; offset 13 gives tag 5.
        return (byte) (offset & 7);
    }

    private static int shiftOf(long mem) {
        // Two bits per byte over 4 bytes per position, so offset 13 gives shift 2.
        return (int) ((mem & 3) * 2);
    }

    private static int bitMask(int size) {
        // size 1 gives 0b11 and size 8 gives 0xFFFF. The assertion fails from size 16 on, because
        // the shift by 32 wraps around.
        int bitMask = (1 << (size * 2)) - 1;
        assert Integer.bitCount(bitMask) == size * 2;
        return bitMask;
    }

    /**
     * Updates the object slots and the bitmap for a memory write.
     *
     * 1. If only primitive values are affected by the write, the bitmap stays unchanged. 2. If a
     * valid object slot is overwritten, that slot is updated in place. 3. Otherwise the new value
     * may overlap with neighbouring object slots, which are invalidated first.
     */
    public abstract static class WriteCache extends LLVMNode {

        /**
         * isObject is true only for managed pointers; primitive writes pass false and a null
         * value.
         */
        public abstract void write(ManagedPointer memory, long offset, int accessSize, boolean isObject, Object value);

        boolean isMaskMode() {
            // Mask mode makes markPointerSlot also write TAG_MAGIC_A into the words.
            return LanguageSettings.getMemoryMode(getLanguage()) == ManagedMemory.MemoryMode.MASK;
        }

        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, accessSize)")
        protected static void writeSlot(ManagedPointer memory, long offset, int accessSize, boolean isObject, Object value) {
            if (isObject) {
                writeObject(memory, offset, value);
            } else {
                checkPrimitive(memory, offset, accessSize);
            }

        }

        @Specialization(guards = "isObjectStart(object, offset)")
        protected static void writeAtObjectStart(ManagedPointer memory, long offset, int accessSize, boolean isObject, Object value, boolean isMaskMode) {
            if (isObject) {
                writeObjectAt(memory, offset, value);
            } else {
                long[] newBitmap = memory.getBitmap();
                // An 8-byte write replaces the whole slot. A shorter one leaves slot bytes behind:
                // with a slot at 13, a 4-byte write marks 13..20 as 10 and clearPrimitive resets
                // 13..16 to 00, leaving 17..20 marked destroyed. Marking comes first because its
                // assertion needs the object that clearPrimitive removes.
                if (accessSize < Long.BYTES) {
                    markPointerSlot(memory.getObjects(), memory.getWords(), memory.getTags(), newBitmap, offset, isMaskMode);
                }
                clearPrimitive(memory, offset, accessSize);
            }
        }

        /**
         * Handles writes that touch a slot other than at its start. Overlapped slots are destroyed
         * first, then the new object is stored with fresh marks, or the written bytes become 00.
         */
        protected static void writeSpanning(ManagedPointer memory, long offset, int accessSize, boolean isObject, Object value, boolean isMaskMode) {
            invalidateNeighbours(memory, offset, accessSize, isMaskMode);
            if (isObject) {
                writeObject(memory, offset, value);
            } else {
                clearPrimitive(memory, offset, accessSize);
            }
        }

        private static void invalidateNeighbours(ManagedPointer memory, long offset, int accessSize, boolean isMaskMode) {
            // For accesses of at most 8 bytes, only slots in the element of offset and its two
            // neighbours can overlap, since each slot covers 8 bytes.
            int elementIndex = toElementIndex(offset);
            long endOffset = offset + accessSize;
            Object[] newObjects = memory.getObjects();
            long[] newBitmap = memory.getBitmap();
            byte[] newTags = memory.getTags();
            if (newObjects[elementIndex] != null) {
                long currentPointerBase = ManagedMemoryBlock.toByteOffset(elementIndex) + readTag(newTags, elementIndex);
                // A slot in the same element is hit when the write ends past its base. That
                // includes a base before offset, since endOffset is greater than offset.
                if (endOffset > currentPointerBase) {
                    // the new value overwrites the current object
                    updateSlot(newObjects, memory.getWords(), newTags, newBitmap, currentPointerBase, isMaskMode);
                }
            }
            // check whether the value is written into the previous pointer
            int previousPointerIndex = elementIndex - 1;
            if (previousPointerIndex >= 0 && newObjects[previousPointerIndex] != null) {
                long previousPointerBase = ManagedMemoryBlock.toByteOffset(previousPointerIndex) + readTag(newTags, previousPointerIndex);
                // Example: an 8-byte write at 16 reaches into the slot at 13, because 16 < 21.
                // That slot is marked 10 and loses its object; clearPrimitive then resets 16..23,
                // leaving 13..15 marked.
                if (offset < previousPointerBase + Long.BYTES) {
                    updateSlot(newObjects, memory.getWords(), newTags, newBitmap, previousPointerBase, isMaskMode);
                }
            }
            // check whether the value is written into the next pointer
            int nextPointerIndex = elementIndex + 1;
            if (nextPointerIndex < newObjects.length && newObjects[nextPointerIndex] != null) {
                long nextPointerBase = ManagedMemoryBlock.toByteOffset(nextPointerIndex) + readTag(newTags, nextPointerIndex);
                if (endOffset > nextPointerBase) {
                    // the value is partially written into the next pointer
                    updateSlot(newObjects, memory.getWords(), newTags, newBitmap, nextPointerBase, isMaskMode);
                }
            }
        }

        private static void updateSlot(Object[] objects, long[] slots, byte[] newTags, long[] bitmap, long offset, boolean isMaskMode) {
            // Marking comes before clearing the object, because the assertion in markPointerSlot
            // needs the object present.
            markPointerSlot(objects, slots, newTags, bitmap, offset, isMaskMode);
            objects[toElementIndex(offset)] = null;
        }

        private static void checkPrimitive(ManagedPointer memory, long offset, int accessSize) {
            assert isPrimitiveRange(memory, offset, accessSize);
        }

        private static void checkObjectSlot(ManagedPointer memory, long offset) {
            assert hasObjectStart(memory, offset);
            assert readTag(memory.getTags(), toElementIndex(offset)) == tagOf(offset);
        }

        private static void clearPrimitive(ManagedPointer memory, long offset, int accessSize) {
            // Clears the object of the element of offset, whether or not that element's slot
            // starts at offset, and resets the pairs of the written bytes to 00.
            long[] bitmap = memory.getBitmap();

            Object[] objects = memory.getObjects();
            int elementIndex = toElementIndex(offset);
            objects[elementIndex] = null;
            AccessChecks.clearBits(bitmap, offset, accessSize);
        }

        private static void writeObject(ManagedPointer memory, long offset, Object value) {
            // The object goes in before writeTag and the tag before the marks, since each later
            // step asserts the earlier one.
            Object[] objects = memory.getObjects();
            long[] bitmap = memory.getBitmap();
            byte[] tags = memory.getTags();

            objects[toElementIndex(offset)] = value;
            writeTag(objects, tags, offset);
            markPrimitiveSlot(objects, tags, bitmap, offset);
        }

        private static void writeObjectAt(ManagedPointer memory, long offset, Object value) {
            // The tag and marks already describe this slot, so only the object reference changes.
            checkObjectSlot(memory, offset);
            memory.getObjects()[toElementIndex(offset)] = value;
        }
    }

    abstract static class ByteReadCache extends LLVMNode {

        public abstract Object read(ManagedPointer memory, long offset, ForeignToLLVM.ForeignToLLVMType type);

        @Specialization(guards = "isObjectStart(object, offset)")
        protected static Object readObjectStart(ManagedPointer memory, long offset, ForeignToLLVM.ForeignToLLVMType type,
                                                ForeignToLLVMConversionNode convert) {
            Object[] newObjects = memory.getObjects();
            long[] newWords = memory.getWords();
            return convert.executeWithType(LLVMManagedPointer.create(newObjects[toElementIndex(offset)],
                    MemoryAccess.readLong(newWords, offset)), type);
        }

        boolean isErrorMode() {
            return LanguageSettings.getMemoryMode(getLanguage()) == ManagedMemory.MemoryMode.ERROR;
        }

        boolean isDebugEnabled() {
            return LanguageSettings.isDebug(getLanguage());
        }

        @Specialization(guards = "!isObjectStart(object, offset)")
        @CompilerDirectives.TruffleBoundary
        protected static Object readSpanning(ManagedPointer memory, long offset, ForeignToLLVM.ForeignToLLVMType type,
                                             ForeignToLLVMConversionNode convert, ToLongCastNode cast,
                                             boolean isErrorMode, boolean isDebugEnabled) {
            int sizeInBytes = type.getSizeInBytes();
            // In error mode, any byte marked 10, from a destroyed slot, makes the read fail.
            if (isErrorMode) {
                if (anyBitsSet(memory, offset, sizeInBytes)) {
                    throw new UnsupportedOperationException("A destroyed pointer is accessed: " + sizeInBytes + ", " + offset + ", " + memory);
                }
            }
            long val = 0;
            long curOffset = offset;

            // this assumes that the access size is <= 8
            long endOffset = curOffset + sizeInBytes;
            int previousOffsetIndex = toElementIndex(offset);

            long[] slots = memory.getWords();
            Object[] objects = memory.getObjects();
            byte[] tags = memory.getTags();

            // bytes that belong to the previous pointer
            if (previousOffsetIndex - 1 >= 0) {
                Object destObject = objects[previousOffsetIndex - 1];
                if (destObject != null) {
                    long objectBase = toByteOffset(previousOffsetIndex - 1) + readTag(tags, previousOffsetIndex - 1);
                    assert curOffset > objectBase;
                    long pointerEndOffset = objectBase + Long.BYTES;
                    long pointerSize = Math.min(endOffset - curOffset, pointerEndOffset - curOffset);
                    if (pointerSize > 0) {
                        LLVMManagedPointer ptr = LLVMManagedPointer.create(destObject, MemoryAccess.readLong(slots, objectBase));
                        // In debug mode the real pointer bytes come from ToLongCastNode and
                        // extractBytes. For a 4-byte read at 18 with a slot at 13, that means 3
                        // bytes, pointer bytes 5..7, followed by one primitive byte at 21.
                        // Otherwise TAG_MAGIC_B stands in.
                        val = combineBytes(val, 0, isDebugEnabled ? extractBytes(cast.executeLong(ptr), (pointerEndOffset - curOffset) - pointerSize, pointerSize) : TAG_MAGIC_B);
                        curOffset += pointerSize;
                    }
                }
            }

            // Example: a 4-byte read at 11 with a slot at 13 takes primitive bytes 11 and 12 at
            // shift 0, then pointer bytes 0 and 1 at shift 2, ending at 15.
            if (objects[previousOffsetIndex] != null) { // an object slot starts in this element
                long objectBase = toByteOffset(previousOffsetIndex) + readTag(tags, previousOffsetIndex);

                long primitiveSize = Math.min(endOffset - curOffset, objectBase - curOffset);
                if (primitiveSize > 0) {
                    val = combineBytes(val, curOffset - offset, readBytes(slots, curOffset, primitiveSize));
                    curOffset += primitiveSize;
                }
                long pointerEndOffset = objectBase + Long.BYTES;
                long pointerSize = Math.min(endOffset - curOffset, pointerEndOffset - curOffset);
                if (pointerSize > 0) {
                    LLVMManagedPointer ptr = LLVMManagedPointer.create(objects[previousOffsetIndex], MemoryAccess.readLong(slots, objectBase));
                    val = combineBytes(val, curOffset - offset, isDebugEnabled ? extractBytes(cast.executeLong(ptr), (pointerEndOffset - curOffset) - pointerSize, pointerSize) : TAG_MAGIC_B);
                    curOffset += pointerSize;
                }
            }

            // check whether the access reaches into the next object
            if (previousOffsetIndex + 1 < objects.length) {
                Object destObject = objects[previousOffsetIndex + 1];
                if (destObject != null) {
                    long writeStartOffset = toByteOffset(previousOffsetIndex + 1) + readTag(tags, previousOffsetIndex + 1);
                    long primitiveSize = Math.min(endOffset - curOffset, writeStartOffset - curOffset);
                    if (primitiveSize > 0) {
                        val = combineBytes(val, curOffset - offset, readBytes(slots, curOffset, primitiveSize));
                        curOffset += primitiveSize;
                    }
                    long objectBase = writeStartOffset + Long.BYTES;
                    long pointerSize = Math.min(endOffset - curOffset, objectBase - curOffset);
                    if (pointerSize > 0) {
                        LLVMManagedPointer ptr = LLVMManagedPointer.create(destObject, MemoryAccess.readLong(slots, writeStartOffset));
                        val = combineBytes(val, curOffset - offset, isDebugEnabled ? extractBytes(cast.executeLong(ptr), (objectBase - curOffset) - pointerSize, pointerSize) : TAG_MAGIC_B);
                        curOffset += pointerSize;
                    }
                }
            }

            // check the final portion of the access
            long finalIntSize = endOffset - curOffset;
            if (finalIntSize > 0) {
                val = combineBytes(val, curOffset - offset, readBytes(slots, curOffset, finalIntSize));
                curOffset += finalIntSize;
            }

            assert curOffset == endOffset;
            return convert.executeWithType(val, type);
        }

        private static long combineBytes(long val, long shift, long addition) {
            // shift counts bytes: combineBytes(0x34, 1, 0x12) gives 0x1234.
            return val | (addition << ((int) (shift * Byte.SIZE)));
        }

        protected static long readBytes(long[] slots, long curOffset, long bytes) {
            // Little-endian: bytes 0x34 then 0x12 give 0x1234. Masking with 0xFF keeps negative
            // bytes from sign-extending into the higher bytes.
            long res = 0;
            long endOffset = curOffset + bytes;
            for (; curOffset < endOffset; curOffset++) {
                long b = MemoryAccess.readByte(slots, curOffset) & 0xFF;
                res = combineBytes(res, curOffset - (endOffset - bytes), b);
            }
            return res;
        }

        private static long extractBytes(long val, long byteOffset, long numberOfBytes) {
            // Drops the top byteOffset bytes, then keeps the next numberOfBytes, moved to the low
            // end. (val, 6, 2) yields the two lowest bytes, and (val, 0, 3) yields bytes 5..7.
            assert numberOfBytes > 0 && numberOfBytes <= Long.BYTES;
            assert byteOffset >= 0 && byteOffset < Long.BYTES;
            assert numberOfBytes + byteOffset <= Long.BYTES;
            return val << ((int) (byteOffset * Byte.SIZE)) >>> (int) (Long.BYTES * Byte.SIZE - (numberOfBytes * Byte.SIZE));
        }
    }

    @ExportMessage
    static boolean hasContents(
            ManagedPointer memory) {
        return true;
    }

    @ExportMessage
    static long getSize(ManagedPointer memory) {
        return byteSize(memory);
    }

    @ExportMessage
    static void fill(
            ManagedPointer memory,
            long offset,
            long length,
            byte value,
            LLVMManagedWriteLibrary write,
            LoopConditionProfile loop) {
        Object[] newObjects = memory.getObjects();
        byte[] newTags = memory.getTags();

        long startOffset = offset;
        long endOffset = startOffset + length;

        long cur = startOffset;
        // BitUtils.replicateByteToLong builds the I64 form of the fill byte.
        long word = BitUtils.replicateByteToLong(value);

        while (loop.profile(cur < endOffset)) {
            // A slot start with at least 8 bytes left is written as one 8-byte store, which goes
            // through the slot-start path of WriteCache.
            if (isObjectStartAt(newObjects, newTags, cur) && (endOffset - cur >= POINTER_BYTES)) {
                write.writeI64(memory, cur, word);
                cur += I64_BYTES;
            } else {
                write.writeI8(memory, cur, value);
                cur += I8_BYTES;
            }
        }
    }

    abstract static class CopyNodeBase extends LLVMNode {
        /**
         * Copies a byte range to a managed target. At each source slot start the 8 bytes go
         * through readPointer and writePointer, so the target receives the object; all other bytes
         * go through readI8 and writeI8, which carry no object.
         */
        abstract void copyTo(ManagedPointer memory, long sourceOffset, LLVMManagedPointer target, long targetOffset, long byteSize);

        @Specialization
        void copyTo(
                ManagedPointer memory,
                long sourceOffset,
                LLVMManagedPointer targetPointer,
                long targetOffset,
                long byteSize,
                LLVMManagedReadLibrary read,
                LLVMManagedWriteLibrary write,
                ConditionProfile inPlace,
                LoopConditionProfile loop,
                LoopConditionProfile inverseLoop) {
            Object[] objects = memory.getObjects();
            byte[] tags = memory.getTags();

            // The direction comes from isSameObjectCopy: forward from byte 0 when it holds,
            // otherwise backward from the last byte.
            if (inPlace.profile(AccessKind.isSameObjectCopy(targetPointer.getObject(), targetOffset, memory, sourceOffset, byteSize))) {
                long position = 0;
                while (loop.profile(position < byteSize)) {
                    if (isObjectStartAt(objects, tags, sourceOffset + position) && ((byteSize - position) >= AccessKind.POINTER_BYTES)) {
                        write.writePointer(targetPointer.getObject(), targetOffset + position, read.readPointer(memory, sourceOffset + position));
                        position += AccessKind.I64_BYTES;
                    } else {
                        write.writeI8(targetPointer.getObject(), targetOffset + position, read.readI8(memory, sourceOffset + position));
                        position += AccessKind.I8_BYTES;
                    }
                }
            } else {
                long position = byteSize - 1;
                while (inverseLoop.profile(position >= 0)) {
                    // Going backward, a slot ending at position starts 7 bytes earlier. With
                    // byteSize 10 and a slot at source + 2, position 9 gives start 2, so bytes
                    // 2..9 go as one pointer and bytes 1 and 0 follow singly.
                    long objectStart = position - AccessKind.POINTER_BYTES + AccessKind.I8_BYTES;
                    if (objectStart >= 0 && isObjectStartAt(objects, tags, sourceOffset + objectStart)) {
                        write.writePointer(targetPointer.getObject(), targetOffset + objectStart, read.readPointer(memory, sourceOffset + objectStart));
                        position -= AccessKind.I64_BYTES;
                    } else {
                        write.writeI8(targetPointer.getObject(), targetOffset + position, read.readI8(memory, sourceOffset + position));
                        position -= AccessKind.I8_BYTES;
                    }
                }
            }
        }
    }

    @ExportMessage
    static class MemoryCopy {
        @Specialization(guards = "foreignLib.isForeign(target)")
        static void copyToForeign(
                ManagedPointer memory,
                long offset,
                Object target,
                long targetOffset,
                long size,
                Frame frame,
                @SuppressWarnings("unused") LLVMAsForeignLibrary foreignLib,
                MemoryLibrary interopLibrary) {
            interopLibrary.copyManaged(target, targetOffset, memory, offset, size);
        }

        @Specialization(guards = "!foreignLib.isForeign(target)")
        static void copyToManaged(
                ManagedPointer memory,
                long offset,
                Object target,
                long targetOffset,
                long size,
                Frame frame,
                @SuppressWarnings("unused") LLVMAsForeignLibrary foreignLib,
                CopyNodeBase copy) {
            copy.copyTo(memory, offset, LLVMManagedPointer.create(target, targetOffset), targetOffset, size);
        }
    }

    @ExportMessage
    static void copyToNative(
            ManagedPointer memory,
            long offset,
            LLVMNativePointer destination,
            long length,
            LLVMManagedReadLibrary readI8Node,
            LoopConditionProfile loopProfile) {
        // Tells the profile the trip count: one iteration per byte.
        loopProfile.profileCounted(length / AccessKind.I8_BYTES);

        LLVMMemory memoryIntrinsic = LLVMLanguage.get(readI8Node).getLLVMMemory();
        long writePosition = 0;
        while (loopProfile.inject(writePosition < length)) {
            long ptr = destination.asNative() + writePosition;
            // Each byte goes through readI8, so bytes inside object slots come from the read paths
            // above rather than from the raw words.
            byte value = readI8Node.readI8(memory, writePosition + offset);
            memoryIntrinsic.putI8(readI8Node, ptr, value);

            writePosition += AccessKind.I8_BYTES;
        }
    }

    @ExportMessage
    static void copyFromNative(
            ManagedPointer memory,
            long offset,
            LLVMNativePointer source,
            long length,
            LLVMManagedWriteLibrary writeI8Node,
            LoopConditionProfile loopProfile) {
        loopProfile.profileCounted(length / AccessKind.I8_BYTES);

        LLVMMemory memoryIntrinsic = LLVMLanguage.get(writeI8Node).getLLVMMemory();
        long readPosition = 0;
        while (loopProfile.inject(readPosition < length)) {
            long ptr = source.asNative() + readPosition;
            byte value = memoryIntrinsic.getI8(writeI8Node, ptr);
            // Each byte goes through writeI8, so WriteCache updates the metadata per byte and
            // every slot touched loses its object.
            writeI8Node.writeI8(memory, readPosition + offset, value);

            readPosition += AccessKind.I8_BYTES;
        }
    }

    @ExportMessage
    static final class CompareAndSwap {

        @Specialization
        static com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult compareAndSwap(
                ManagedPointer memory, long offset, byte expected, byte newValue,
                LLVMManagedReadLibrary read,
                LLVMManagedWriteLibrary write) {
            synchronized (memory) {
                byte oldValue = read.readI8(memory, offset);
                boolean isEq = oldValue == expected;
                if (isEq) {
                    write.writeI8(memory, offset, newValue);
                }
                return new com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult(oldValue, isEq);
            }
        }

        @Specialization
        static com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult compareAndSwap(
                ManagedPointer memory, long offset, short expected, short newValue,
                LLVMManagedReadLibrary read,
                LLVMManagedWriteLibrary write) {
            synchronized (memory) {
                short oldValue = read.readI16(memory, offset);
                boolean isEq = oldValue == expected;
                if (isEq) {
                    write.writeI16(memory, offset, newValue);
                }
                return new com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult(oldValue, isEq);
            }
        }

        @Specialization
        static com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult compareAndSwap(
                ManagedPointer memory, long offset, int expected, int newValue,
                LLVMManagedReadLibrary read,
                LLVMManagedWriteLibrary write) {
            synchronized (memory) {
                int oldValue = read.readI32(memory, offset);
                boolean isEq = oldValue == expected;
                if (isEq) {
                    write.writeI32(memory, offset, newValue);
                }
                return new com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult(oldValue, isEq);
            }
        }

        @Specialization
        static com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult compareAndSwap(
                ManagedPointer memory, long offset, long expected, long newValue,
                LLVMManagedReadLibrary read,
                LLVMManagedWriteLibrary write,
                LLVMAddressEqualsNode.Operation equals) {
            synchronized (memory) {
                // The generic read can return a managed pointer, so equality is checked with
                // LLVMAddressEqualsNode rather than with ==.
                Object oldValue = read.readGenericI64(memory, offset);
                boolean isEq = equals.executeWithTarget(oldValue, expected);
                if (isEq) {
                    write.writeI64(memory, offset, newValue);
                }
                return new com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult(oldValue, isEq);
            }
        }

        @Specialization
        static com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult compareAndSwap(
                ManagedPointer memory, long offset, LLVMPointer expected, LLVMPointer newValue,
                LLVMManagedReadLibrary read,
                LLVMManagedWriteLibrary write,
                LLVMAddressEqualsNode.Operation equals) {
            synchronized (memory) {
                Object oldValue = read.readGenericI64(memory, offset);
                boolean isEq = equals.executeWithTarget(oldValue, expected);
                if (isEq) {
                    write.writePointer(memory, offset, newValue);
                }
                return new com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult(oldValue, isEq);
            }
        }
    }

    @ExportMessage
    static void freeMemory(ManagedPointer memory) {
        // -1 is stored below, so a second free of the same block throws DoubleFreeException.
        if (memory.getNativeAddress() == -1L) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw DoubleFreeException.doubleFree();
        }
        // A native copy made by migration is released. The managed arrays are kept.
        long allocationState = memory.getNativeAddress();
        // A negated address from migration is released at its positive value.
        if (isNativeAddress(allocationState)) {
            LLVMLanguage.get(null).getLLVMMemory().free(null, -allocationState);
        }
        memory.setNativeState(-1L);
    }
}
