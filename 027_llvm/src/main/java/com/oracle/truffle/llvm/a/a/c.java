/*
 * Implements a block of managed memory as parallel arrays built at allocation: longData for
 * primitive bytes, objectData for object slots, a bitmap with 2 bits per byte, and one tag byte
 * per slot. The class exports read, write, copy, fill, compare-and-swap and native-conversion
 * messages for receivers of type j. Each typed write first runs the c_2 store node, which updates
 * objectData, tagData and the bitmap, and only then stores the primitive bits. Reads take a direct
 * primitive path when the range is all primitive, and otherwise use the b node, which rebuilds the
 * value from stored objects and longData. A managed pointer is stored split in two: its object
 * goes into the slot and its offset into longData at the same position.
 */
package com.oracle.truffle.llvm.a.a;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Cached.Shared;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMUnsupportedException;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM.ForeignToLLVMType;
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

@ExportLibrary.Repeat(value = {
                @ExportLibrary(value = LLVMNativeLibrary.class, receiverType = com.oracle.truffle.llvm.a.a.j.class, useForAOT = true, useForAOTPriority = 1),
                @ExportLibrary(value = LLVMManagedReadLibrary.class, receiverType = com.oracle.truffle.llvm.a.a.j.class, useForAOT = true, useForAOTPriority = 2),
                @ExportLibrary(value = LLVMManagedWriteLibrary.class, receiverType = com.oracle.truffle.llvm.a.a.j.class, useForAOT = true, useForAOTPriority = 3),
                @ExportLibrary(value = com.oracle.truffle.llvm.a.a.f.class, receiverType = com.oracle.truffle.llvm.a.a.j.class, useForAOT = true, useForAOTPriority = 4),
                @ExportLibrary(value = LLVMAsForeignLibrary.class, receiverType = com.oracle.truffle.llvm.a.a.j.class, useForAOT = true, useForAOTPriority = 5),
                @ExportLibrary(value = InteropLibrary.class, receiverType = com.oracle.truffle.llvm.a.a.j.class),
})
@SuppressWarnings({"static-method", "unused"})
public final class c extends com.oracle.truffle.llvm.a.a.a {

    // Shared instance; static initializers run in textual order, so it exists before the static
    // block below runs.
    public static final c B = new c();

    static {
        com.oracle.truffle.llvm.a.k.b(com.oracle.truffle.llvm.a.a.e.class);
    }

    protected c() {
    }

    // Spare bitmap bits that b(long) adds to every bitmap length before rounding up to whole
    // longs.
    private static final int C = 32;

    /*
     * The bitmap holds 2 bits per byte of the object: 00 for primitive data, 01 for bytes covered
     * by a stored object, 10 for bytes of an object slot that was overwritten.
     */
    private static final int D = 0xffff;

    // Eight 01 entries, the pattern for all 8 bytes of one stored object.
    private static final int E = 0x5555;

    // Eight 10 entries, the pattern for all 8 bytes of a destroyed object slot.
    private static final int F = 0xaaaa;

    private static final int G = 4;

    // shift from a byte offset to the bitmap byte that holds its entry
    private static final int H = com.oracle.truffle.llvm.a.e.a.k(4);

    // Two bits per byte plus C spare bits, rounded up to whole longs. Example: size 16 gives (32 +
    // 32 + 63) / 64 = 1 long, and size 100 gives (200 + 95) / 64 = 4 longs.
    private static long[] b(long size) {
        int bitmapLength = (int) ((size * 2 + C + Long.SIZE - 1) / Long.SIZE);
        return new long[bitmapLength];
    }

    @Override
    public Object c(long size) {
        return d(size);
    }

    // Rounds the byte count up to whole 8-byte words, and sizes longData, objectData and tagData
    // to that word count. The bitmap is sized from the unrounded count. Example: size 13 gives 2
    // words, a bitmap of (26 + 95) / 64 = 1 long, and a recorded size of 16.
    private static com.oracle.truffle.llvm.a.a.j d(long size) {
        long objectSize = (size + Long.BYTES - 1) / Long.BYTES;
        int arraySize = (int) objectSize;
        // Rejects word counts that do not fit an int, where the cast changes the value. It also
        // rejects negative sizes that round below zero: size -20 gives -13 / 8 = -1.
        if (objectSize >= 0 && objectSize == arraySize) {
            long[] longData = new long[arraySize];
            Object[] objectData = new Object[arraySize];
            long[] bitmap = b(size);
            byte[] tagData = new byte[arraySize];
            return a(objectSize * Long.BYTES, longData, objectData, bitmap, tagData);
        }
        // Invalidates compiled code before building the exception, so this rare path stays in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new LLVMUnsupportedException(null, LLVMUnsupportedException.UnsupportedReason.UNSUPPORTED_VALUE_RANGE,
                        "Allocation of " + size + " bytes exceeds allocation limit.");
    }

    private static com.oracle.truffle.llvm.a.a.j a(long size, long[] longData, Object[] objectData, long[] bitmap, byte[] tagData) {
        return com.oracle.truffle.llvm.a.a.j.b(size, longData, objectData, bitmap, tagData);
    }

    public Class<?> dispatch() {
        return c.class;
    }

    // Answers false for every receiver.
    @ExportMessage
    public static boolean d(com.oracle.truffle.llvm.a.a.j base) {
        return false;
    }

    // Every receiver reports itself both readable and writable.
    @ExportMessage(name = "isReadable")
    @ExportMessage(name = "isWritable")
    static boolean e(com.oracle.truffle.llvm.a.a.j obj) {
        return true;
    }

    // Byte read. When the onlyPrimitiveValuesAffected guard holds, the byte comes straight from
    // longData. Otherwise the shared readForeign node rebuilds it from the overlapping objects,
    // and LLVMTypesGen narrows the result. Both paths make the same k.i call with the same
    // constant first.
    @ExportMessage
    static final class k {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I8_BYTES)")
        static byte j(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ce);
            return p.a(object.aj(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I8_BYTES)")
        static byte f(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") b foreignRead) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ce);
            return LLVMTypesGen.asByte(foreignRead.a(object, offset, ForeignToLLVMType.I8));
        }
    }

    // Same two-way split as the byte read, for short values.
    @ExportMessage
    static final class i {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I16_BYTES)")
        static short h(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.cf);
            return p.b(object.aj(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I16_BYTES)")
        static short d(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") b foreignRead) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.cf);
            return LLVMTypesGen.asShort(foreignRead.a(object, offset, ForeignToLLVMType.I16));
        }
    }

    // Same two-way split as the byte read, for int values.
    @ExportMessage
    static final class j {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I32_BYTES)")
        static int i(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.cg);
            return p.c(object.aj(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I32_BYTES)")
        static int e(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") b foreignRead) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.cg);
            return LLVMTypesGen.asInteger(foreignRead.a(object, offset, ForeignToLLVMType.I32));
        }
    }

    // Same split for long values. The fallback returns the readForeign result without an
    // LLVMTypesGen cast, which is why it is declared to return Object.
    @ExportMessage
    static final class h {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, I64_BYTES)")
        static long g(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ch);
            return p.d(object.aj(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, I64_BYTES)")
        static Object c(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") b foreignRead) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ch);
            return foreignRead.a(object, offset, ForeignToLLVMType.I64);
        }
    }

    // Same two-way split as the byte read, for float values.
    @ExportMessage
    static final class g {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)")
        static float f(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ci);
            return p.e(object.aj(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, FLOAT_BYTES)")
        static float b(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") c.b foreignRead) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ci);
            return LLVMTypesGen.asFloat(foreignRead.a(object, offset, ForeignToLLVMType.FLOAT));
        }
    }

    // Same two-way split as the byte read, for double values.
    @ExportMessage
    static final class f {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)")
        static double e(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.cj);
            return p.f(object.aj(), offset);
        }

        @Specialization(guards = "!onlyPrimitiveValuesAffected(object, offset, DOUBLE_BYTES)")
        static double a(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") b foreignRead) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.cj);
            return LLVMTypesGen.asDouble(foreignRead.a(object, offset, ForeignToLLVMType.DOUBLE));
        }
    }

    // Pointer read with three cases, tried in declaration order. An all-primitive range yields a
    // native pointer made from the raw long. An offset where a stored object starts yields a
    // managed pointer. Any other case goes through readForeign and LLVMToPointerNode.
    @ExportMessage
    static final class l {
        @Specialization(guards = "onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)")
        static LLVMNativePointer k(com.oracle.truffle.llvm.a.a.j object, long offset) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ck);
            return LLVMNativePointer.create(p.d(object.aj(), offset));
        }

        @Specialization(guards = {"isObjectStart(object, offset)"})
        static LLVMManagedPointer l(com.oracle.truffle.llvm.a.a.j object, long offset) {
            try {
                // Recombines the two halves of a stored managed pointer: the object from the slot
                // and the offset kept in longData at the same position.
                return LLVMManagedPointer.create(object.ak()[com.oracle.truffle.llvm.a.a.a.a(offset)], p.d(object.aj(), offset));
            } catch (ArrayIndexOutOfBoundsException e) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw com.oracle.truffle.llvm.a.a.k.c(com.oracle.truffle.llvm.a.a.k.k(object), offset,
                                com.oracle.truffle.llvm.a.a.k.ck);
            }
        }

        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, POINTER_BYTES)", "!isObjectStart(object, offset)"})
        static LLVMPointer a(com.oracle.truffle.llvm.a.a.j object, long offset,
                        @Cached.Shared("readForeign") b foreignRead,
                        @Cached LLVMToPointerNode toPointerNode) {
            try {
                return toPointerNode.executeWithTarget(foreignRead.a(object, offset, ForeignToLLVMType.POINTER));
            } catch (ArrayIndexOutOfBoundsException e) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw com.oracle.truffle.llvm.a.a.k.c(com.oracle.truffle.llvm.a.a.k.k(object), offset,
                                com.oracle.truffle.llvm.a.a.k.ck);
            }
        }
    }

    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, byte value,
                    @Cached c_2 store) {
        i(object, offset, ce);
        // The store node runs before the bytes are written. It drops or marks any object slots
        // this write overlaps and sets the bitmap for the range, so longData and the bitmap agree
        // afterwards. The false flag with null data selects the primitive branch of every
        // specialization.
        store.a(object, offset, ce, false, null);
        p.a(object.aj(), offset, value);
    }

    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, short value,
                    @Cached c_2 store) {
        i(object, offset, cf);
        store.a(object, offset, cf, false, null);
        p.a(object.aj(), offset, value);
    }

    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, int value,
                    @Cached c_2 store) {
        i(object, offset, cg);
        store.a(object, offset, cg, false, null);
        p.d(object.aj(), offset, value);
    }

    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, long value,
                    @Cached c_2 store) {
        i(object, offset, ch);
        store.a(object, offset, ch, false, null);
        p.b(object.aj(), offset, value);
    }

    // Two specializations. A plain long follows the same store-then-write order as the other
    // writes. A pointer is split by kind, as in the pointer write further down.
    @ExportMessage
    static final class m {
        @Specialization
        static void b(com.oracle.truffle.llvm.a.a.j object, long offset, long value,
                        @Cached.Shared("store") c_2 store) {
            com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ch);
            store.a(object, offset, com.oracle.truffle.llvm.a.a.k.ch, false, null);
            p.b(object.aj(), offset, value);
        }

        @Specialization
        static void b(com.oracle.truffle.llvm.a.a.j object, long offset, LLVMPointer pointer,
                        @Cached ConditionProfile isNative,
                        @Cached.Shared("store") c_2 store) {
            // A native pointer is stored as its raw address, exactly like a long.
            if (isNative.profile(LLVMNativePointer.isInstance(pointer))) {
                com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ch);
                store.a(object, offset, com.oracle.truffle.llvm.a.a.k.ch, false, null);
                p.b(object.aj(), offset, LLVMNativePointer.cast(pointer).asNative());
            } else {
                com.oracle.truffle.llvm.a.a.k.i(object, offset, com.oracle.truffle.llvm.a.a.k.ch);
                // A managed pointer passes true and its object, so the store node puts the object
                // in the slot and marks 8 bytes as 01. Only the pointer's offset goes into
                // longData.
                store.a(object, offset, com.oracle.truffle.llvm.a.a.k.ch, true, LLVMManagedPointer.cast(pointer).getObject());
                p.b(object.aj(), offset, LLVMManagedPointer.cast(pointer).getOffset());
            }
        }
    }

    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, float value,
                    @Cached c_2 store) {
        i(object, offset, ci);
        store.a(object, offset, ci, false, null);
        p.a(object.aj(), offset, value);
    }

    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, double value,
                    @Cached c_2 store) {
        i(object, offset, cj);
        store.a(object, offset, cj, false, null);
        p.a(object.aj(), offset, value);
    }

    // Pointer write. Native pointers are stored as primitive addresses. Managed pointers keep
    // their object in objectData and their offset in longData, where the isObjectStart read path
    // recombines them.
    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, long offset, LLVMPointer pointer,
                    @Cached ConditionProfile isNative,
                    @Cached c_2 store) {
        if (isNative.profile(LLVMNativePointer.isInstance(pointer))) {
            i(object, offset, ck);
            store.a(object, offset, ck, false, null);
            p.b(object.aj(), offset, LLVMNativePointer.cast(pointer).asNative());
        } else {
            i(object, offset, ck);
            store.a(object, offset, ck, true, LLVMManagedPointer.cast(pointer).getObject());
            p.b(object.aj(), offset, LLVMManagedPointer.cast(pointer).getOffset());
        }
    }

    // Converts the receiver to native memory through the shared helper below and returns the
    // resulting address.
    @ExportMessage
    @TruffleBoundary
    static LLVMNativePointer a(com.oracle.truffle.llvm.a.a.j object, @Shared("library") LLVMNativeLibrary library) {
        return a(object, (Node) library);
    }

    // Resolves a native address, then moves the managed contents there. If l holds for the value
    // from an(), it throws a use-after-free error. If k holds, the stored value is negated to give
    // the address, so -4096 yields 4096. Otherwise the value must be 0, and fresh native memory of
    // the full size is allocated.
    @TruffleBoundary
    private static LLVMNativePointer a(com.oracle.truffle.llvm.a.a.j object, Node location) {
        long size = object.ai();
        long receiverOffset = object.an();
        if (l(receiverOffset)) {
            throw new com.oracle.truffle.llvm.a.b.k(null, "Use-after-free error.");
        }
        long bits;
        if (k(receiverOffset)) {
            bits = -receiverOffset;
        } else {
            assert receiverOffset == 0;
            LLVMMemory memory = LLVMLanguage.get(null).getLLVMMemory();
            LLVMNativePointer address = memory.allocateMemory(location, size);
            bits = address.asNative();
            // A zero address from allocateMemory is reported as an OutOfMemoryError instead of
            // being used.
            if (bits == 0L) {
                throw new OutOfMemoryError("cannot allocate " + com.oracle.truffle.llvm.a.a.m.class.getSimpleName() + " for " + c.class.getSimpleName());
            }
        }
        // keep the managed contents in a fresh object and copy them into the native memory
        com.oracle.truffle.llvm.a.a.j newObject = a(size, object.aj(), object.ak(), object.al(), object.am());
        // newObject was built from arrays read before this call, so the copy below has those
        // arrays as its source whatever h changes on the original.
        object.h(bits);
        ((com.oracle.truffle.llvm.a.a.f) LibraryFactory.resolve(com.oracle.truffle.llvm.a.a.f.class).getUncached(newObject))
                        .a(newObject, 0L, object, 0L, size);
        return LLVMNativePointer.create(bits);
    }

    // Interop variant of the same conversion; it discards the returned address.
    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j object, @Shared("library") InteropLibrary library) {
        a(object, (Node) library);
    }

    // Records the object's start byte within its word, offset & 7, as the slot's tag. The slot
    // must already hold an object, so callers assign objectData first.
    private static void a(Object[] objectData, byte[] tagData, long offset) {
        int index = a(offset);
        assert objectData[index] != null;
        tagData[index] = f(offset);
    }

    // Reads a slot's tag and asserts that it is a byte position from 0 to 7.
    private static int a(byte[] tagData, int index) {
        byte objectSlot = tagData[index];
        assert objectSlot >= 0 && objectSlot < 8;
        return objectSlot;
    }

    // Range check behind direct reads. size must be a compile-time constant, so the mask below
    // folds during partial evaluation.
    protected static boolean a(com.oracle.truffle.llvm.a.a.j object, long offset, int size) {
        assert size > 0;
        CompilerAsserts.partialEvaluationConstant(size);
        return a(object.al(), offset, size);
    }

    // The mask comes from D, all bits set. Expected 0 then requires every entry under the mask to
    // be 00, meaning every byte is primitive.
    private static boolean a(long[] offsets, long offset, int size) {
        int mask = a(D, size);
        return a(offsets, offset, size, mask, /* expected */ 0);
    }

    // True when the single entry for this byte is 01, that is, the byte belongs to a stored
    // object.
    public static boolean a(com.oracle.truffle.llvm.a.a.j object, long offset) {
        return b(object, offset, 1);
    }

    // The mask comes from E, the 01 pattern. Expected equal to the mask means every entry under it
    // is 01.
    private static boolean b(com.oracle.truffle.llvm.a.a.j object, long offset, int size) {
        long[] offsets = object.al();
        int mask = a(E, size);
        return a(offsets, offset, size, mask, /* expected */ mask);
    }

    // The mask comes from F, the 10 bits. The result is negated, so it is true if any entry in the
    // range has its 10 bit set, i.e. the range touches a destroyed object slot.
    private static boolean c(com.oracle.truffle.llvm.a.a.j object, long offset, int size) {
        int mask = a(F, size);
        return !a(object.al(), offset, size, mask, /* expected */ 0);
    }

    // Shared test for the three checks above. It shifts the bitmap int that p.c yields at
    // e(offset) right by 2 bits per byte of offset & 3, then compares the masked bits with
    // expected.
    private static boolean a(long[] offsets, long offset, int size, int mask, int expected) {
        assert size > 0;
        CompilerAsserts.partialEvaluationConstant(size);
        long bitmapIndex = e(offset);
        int bitShift = g(offset);
        // Example: offset 6 gives shift 4, which moves the entry for byte 6 down to bits 0 and 1.
        int relevantBits = p.c(offsets, bitmapIndex) >>> bitShift;
        return (relevantBits & mask) == expected;
    }

    // Rebuilds tagData and the bitmap from the non-null slots of objectData alone, sized from
    // h(object). It then hands both to the object through a.
    static void f(com.oracle.truffle.llvm.a.a.j object) {
        assert object.ak() != null && object.aj() != null;
        Object[] objectData = object.ak();
        byte[] tagData = new byte[objectData.length];
        long[] offsets = b(objectData, tagData, h(object));
        object.a(offsets, tagData);
    }

    // Starts from an all-zero bitmap, so every byte is primitive until a non-null slot marks its 8
    // bytes as 01.
    private static long[] b(Object[] objectData, byte[] tagData, long length) {
        long[] offsets = b(length);
        for (int i = 0; i < objectData.length; i++) {
            if (objectData[i] != null) {
                // Slot i is recorded as an object starting at byte i * 8. The fresh tagData is all
                // zero and (i * 8) & 7 is 0, so the start check asserted in the callee holds.
                a(objectData, tagData, offsets, i * 8);
            }
        }
        return offsets;
    }

    // Marks the 8 bytes of an object that starts at offset as 01. The assert requires the slot and
    // tag to be set already.
    private static void a(Object[] objectData, byte[] tagData, long[] offsets, long offset) {
        assert c(objectData, tagData, offset);
        a(offsets, offset, 8, E);
    }

    // Marks the 8 bytes of an object starting at offset as 10. It asserts the slot is still
    // occupied, so callers must mark before they clear the slot.
    private static void b(Object[] objectData, byte[] tagData, long[] offsets, long offset) {
        assert c(objectData, tagData, offset);
        a(offsets, offset, 8, F);
    }

    // Resets size entries to 00, so those bytes count as primitive again.
    private static void b(long[] offsets, long offset, int size) {
        a(offsets, offset, size, 0);
    }

    // Read-modify-write of the bitmap int at e(offset). It clears the size entries starting at
    // this byte and ORs in value at the same shift, leaving neighbouring entries untouched.
    private static void a(long[] offsets, long offset, int size, int value) {
        CompilerAsserts.partialEvaluationConstant(size);
        long bitmapIndex = e(offset);
        int bitShift = g(offset);
        int previous = p.c(offsets, bitmapIndex);
        // Example: offset 5 and size 1 give shift 2 and a cleared mask of 0x3 << 2 = 0xc. With
        // size 8 and value E, the 16 bits from the shift become eight 01 entries.
        int cleared = previous & ~(b(size) << bitShift);
        p.d(offsets, bitmapIndex, cleared | (value << bitShift));
    }

    private static long e(long offset) {
        return offset >> H;
    }

    // True when the slot for offset holds an object whose tag equals offset & 7, i.e. an object
    // starts exactly at this byte.
    public static boolean b(com.oracle.truffle.llvm.a.a.j object, long offset) {
        return c(object.ak(), object.am(), offset);
    }

    // Example: an object stored at byte 13 is tagged 5. This check then holds for offset 13 and
    // fails for offsets 12 and 14.
    public static boolean c(Object[] objectData, byte[] tagData, long offset) {
        int index = a(offset);
        return objectData[index] != null && a(tagData, index) == f(offset);
    }

    // Finds the start of the object covering offset. The slot for offset is tried first, and used
    // if its object starts at or before offset. Otherwise the object must sit in the previous
    // slot. Either base is a.a(index) plus the tag, and the asserts require offset to lie within
    // its 8 bytes.
    public static long c(com.oracle.truffle.llvm.a.a.j object, long offset) {
        Object[] objectData = object.ak();
        byte[] tagData = object.am();
        int index = a(offset);
        long base;
        if (objectData[index] != null) {
            base = a(index) + a(tagData, index);
            if (base <= offset) {
                assert (offset - base >= 0 && offset - base < Long.BYTES);
                return base;
            }
        }
        // Reached when the slot is empty or its object starts after offset. The previous slot must
        // then hold the covering object.
        index -= 1;
        assert objectData[index] != null;
        base = a(index) + a(tagData, index);
        assert (offset - base >= 0 && offset - base < Long.BYTES);
        return base;
    }

    // Byte position within an 8-byte word; offset 13 gives 5.
    public static byte f(long offset) {
        return (byte) (offset & (Long.BYTES - 1));
    }

    // Bit shift of a byte's entry within the bitmap int: two bits for each of the low two offset
    // bits. Offset 7 gives 6.
    private static int g(long offset) {
        return (int) ((offset & 3) * 2);
    }

    // Mask of size * 2 set bits: size 1 gives 0x3 and size 8 gives 0xffff. The assert fails if 1
    // << size * 2 wraps, e.g. size 16, so sizes must stay below 16.
    private static int b(int size) {
        int all = (1 << size * 2) - 1;
        assert Integer.bitCount(all) == size * 2;
        return all;
    }

    // Store node that every typed write runs before touching longData. isManaged with data stores
    // an object; otherwise the access is primitive.
    public abstract static class c_2 extends LLVMNode {
        public abstract void a(com.oracle.truffle.llvm.a.a.j object, long offset, int size, boolean isManaged, Object data);

        /**
         * All-primitive range. A managed store places the object and marks its 8 bytes; a
         * primitive store has nothing to update and only asserts the range.
         */
        @Specialization(guards = {"onlyPrimitiveValuesAffected(object, offset, accessSize)"})
        protected static void b(com.oracle.truffle.llvm.a.a.j object, long offset, int accessSize, boolean isManaged, Object data) {
            if (isManaged) {
                a(object, offset, data);
            } else {
                f(object, offset, accessSize);
            }
        }

        /**
         * The write begins exactly at a stored object. A managed store replaces the object in
         * place, and the bitmap stays 01.
         */
        @Specialization(guards = {"isObjectStart(object, offset)"})
        protected static void c(com.oracle.truffle.llvm.a.a.j object, long offset, int accessSize, boolean isManaged, Object data) {
            if (isManaged) {
                b(object, offset, data);
            } else {
                long[] offsets = object.al();
                // A primitive write shorter than 8 bytes destroys the rest of the object. All 8
                // entries become 10, then g resets the written entries to 00. Example: accessSize
                // 4 leaves bytes 0 to 3 as 00 and bytes 4 to 7 as 10.
                if (accessSize < Long.BYTES) {
                    c.b(object.ak(), object.am(), offsets, offset);
                }
                g(object, offset, accessSize);
            }
        }

        /**
         * Any other overlap. Every object the range reaches is destroyed first; then the value is
         * placed or the range is reset to primitive.
         */
        @Specialization(guards = {"!onlyPrimitiveValuesAffected(object, offset, accessSize)", "!isObjectStart(object, offset)"})
        protected static void d(com.oracle.truffle.llvm.a.a.j object, long offset, int accessSize, boolean isManaged, Object data) {
            e(object, offset, accessSize);
            if (isManaged) {
                a(object, offset, data);
            } else {
                g(object, offset, accessSize);
            }
        }

        // drops the objects in this and the neighbouring slots that the access overlaps
        private static void e(com.oracle.truffle.llvm.a.a.j object, long offset, int accessSize) {
            int index = com.oracle.truffle.llvm.a.a.a.a(offset);
            long elemOffset;
            long end = offset + accessSize;
            Object[] objectData = object.ak();
            long[] offsets = object.al();
            byte[] tagData = object.am();
            long base;
            // The slot's own object is dropped if the write's end passes its start.
            if (objectData[index] != null) {
                elemOffset = com.oracle.truffle.llvm.a.a.a.a(index) + c.a(tagData, index);
                if (end > elemOffset) {
                    e(objectData, tagData, offsets, elemOffset);
                }
            }
            // The previous slot's object is dropped if the write starts before that object's last
            // byte, offset < base + 8.
            index -= 1;
            if (index >= 0 && objectData[index] != null) {
                base = com.oracle.truffle.llvm.a.a.a.a(index) + c.a(tagData, index);
                if (offset < base + Long.BYTES) {
                    e(objectData, tagData, offsets, base);
                }
            }
            // index now names the following slot, bounded by the array length; its object is
            // dropped if the write reaches its start.
            index += 2;
            if (index < objectData.length && objectData[index] != null) {
                base = com.oracle.truffle.llvm.a.a.a.a(index) + c.a(tagData, index);
                if (end > base) {
                    e(objectData, tagData, offsets, base);
                }
            }
        }

        /**
         * Marks the object's 8 bytes as 10 before clearing its slot. The mark asserts the slot is
         * still occupied, so the order cannot be swapped.
         */
        private static void e(Object[] objectData, byte[] tagData, long[] offsets, long elemOffset) {
            c.b(objectData, tagData, offsets, elemOffset);
            objectData[com.oracle.truffle.llvm.a.a.a.a(elemOffset)] = null;
        }

        /**
         * Checks only under assertions; a primitive write over primitive bytes changes no
         * bookkeeping.
         */
        private static void f(com.oracle.truffle.llvm.a.a.j object, long offset, int accessSize) {
            assert c.a(object, offset, accessSize);
        }

        /**
         * Asserts that an object starts at offset and that its tag matches, before an in-place
         * replacement.
         */
        private static void d(com.oracle.truffle.llvm.a.a.j object, long offset) {
            assert c.b(object, offset);
            assert c.a(object.am(), com.oracle.truffle.llvm.a.a.a.a(offset)) == c.f(offset);
        }

        /**
         * Clears the slot for offset and resets size entries to 00.
         */
        private static void g(com.oracle.truffle.llvm.a.a.j object, long offset, int accessSize) {
            long[] offsets = object.al();
            object.ak()[com.oracle.truffle.llvm.a.a.a.a(offset)] = null;
            c.b(offsets, offset, accessSize);
        }

        /**
         * The order is required: the slot is filled before the tag is written, and the tag is
         * written before the 8 entries are marked 01. Each later step asserts that the earlier one
         * has been done.
         */
        private static void a(com.oracle.truffle.llvm.a.a.j object, long offset, Object data) {
            Object[] objectData = object.ak();
            long[] offsets = object.al();
            byte[] tagData = object.am();
            objectData[com.oracle.truffle.llvm.a.a.a.a(offset)] = data;
            c.a(objectData, tagData, offset);
            c.a(objectData, tagData, offsets, offset);
        }

        /**
         * Replaces the object without touching the tag or bitmap, which already describe an object
         * start at offset.
         */
        private static void b(com.oracle.truffle.llvm.a.a.j object, long offset, Object data) {
            d(object, offset);
            object.ak()[com.oracle.truffle.llvm.a.a.a.a(offset)] = data;
        }
    }

    // Builds the value of a read whose range is not entirely primitive and converts it to the
    // requested type.
    abstract static class b extends LLVMNode {
        public abstract Object a(com.oracle.truffle.llvm.a.a.j object, long offset, ForeignToLLVMType accessType);

        /**
         * At an object start, the slot's object and the offset in longData are recombined into a
         * managed pointer and passed to the converter.
         */
        @Specialization(guards = {"isObjectStart(object, offset)"})
        protected static Object a(com.oracle.truffle.llvm.a.a.j object, long offset, ForeignToLLVMType accessType,
                        @Cached com.oracle.truffle.llvm.a.c.c.c converter) {
            Object[] objectData = object.ak();
            long[] longData = object.aj();
            return converter.a(LLVMManagedPointer.create(objectData[com.oracle.truffle.llvm.a.a.a.a(offset)], p.d(longData, offset)), accessType);
        }

        // assembles the value byte by byte from primitive data and the bits of overlapping objects
        @Specialization(guards = {"!isObjectStart(object, offset)"})
        @TruffleBoundary
        protected static Object a(com.oracle.truffle.llvm.a.a.j object, long offset, ForeignToLLVMType accessType,
                        @Cached com.oracle.truffle.llvm.a.c.c.c converter,
                        @Cached com.oracle.truffle.llvm.a.c.c.a layout) {
            int accessSize = accessType.getSizeInBytes();
            // Any 10 entry in the range means part of a destroyed object would be read, so the
            // read is refused.
            if (c.c(object, offset, accessSize)) {
                throw new UnsupportedOperationException("A destroyed pointer is accessed: " + accessSize + ", " + offset + ", " + object);
            }
            long value = 0;
            long cursor = offset;
            long end = cursor + accessSize;
            int index = com.oracle.truffle.llvm.a.a.a.a(offset);
            long[] longData = object.aj();
            Object[] objectData = object.ak();
            byte[] tagData = object.am();
            long base;
            Object dataToRead;
            long maxCount;
            long minCount;
            // First, an object in the previous slot may cover the start of the range. Example:
            // base 3 and offset 9 with 4 bytes leave 11 - 9 = 2 bytes inside that object, taken
            // from its top two bytes (object bytes 6 and 7) and placed at value bytes 0 and 1.
            int prevIndex = index - 1;
            if (prevIndex >= 0 && objectData[prevIndex] != null) {
                dataToRead = objectData[prevIndex];
                base = com.oracle.truffle.llvm.a.a.a.a(prevIndex) + c.a(tagData, prevIndex);
                assert cursor > base;
                maxCount = base + Long.BYTES;
                minCount = end - cursor;
                long shift = maxCount - cursor;
                if (minCount > shift) {
                    minCount = shift;
                }
                if (minCount > 0) {
                    value = a(value, 0, b(layout.A(LLVMManagedPointer.create(dataToRead, p.d(longData, base))), maxCount - cursor - minCount, minCount));
                    cursor += minCount;
                }
            }
            // In the slot for offset, any primitive bytes before the object's start are read from
            // longData. Then the bytes inside the object, up to its end or the range end, are
            // taken from layout.A's value for that object.
            if (objectData[index] != null) {
                dataToRead = objectData[index];
                base = com.oracle.truffle.llvm.a.a.a.a(index) + c.a(tagData, index);
                maxCount = base - cursor;
                minCount = end - cursor;
                if (minCount > maxCount) {
                    minCount = maxCount;
                }
                if (minCount > 0) {
                    value = a(value, (cursor - offset), a(longData, cursor, minCount));
                    cursor += minCount;
                }
                // maxCount becomes the number of object bytes left from cursor. Skipping maxCount
                // - minCount high bytes selects the low-order bytes that begin at cursor.
                maxCount = base + Long.BYTES;
                minCount = end - cursor;
                maxCount = maxCount - cursor;
                if (minCount > maxCount) {
                    minCount = maxCount;
                }
                if (minCount > 0) {
                    value = a(value, (cursor - offset), b(layout.A(LLVMManagedPointer.create(dataToRead, p.d(longData, base))), maxCount - minCount, minCount));
                    cursor += minCount;
                }
            }
            // The next slot is handled the same way: primitive bytes up to its object's start,
            // then that object's bytes.
            int nextIndex = index + 1;
            if (nextIndex < objectData.length && objectData[nextIndex] != null) {
                dataToRead = objectData[nextIndex];
                base = com.oracle.truffle.llvm.a.a.a.a(nextIndex) + c.a(tagData, nextIndex);
                maxCount = base - cursor;
                minCount = end - cursor;
                if (minCount > maxCount) {
                    minCount = maxCount;
                }
                if (minCount > 0) {
                    value = a(value, (cursor - offset), a(longData, cursor, minCount));
                    cursor += minCount;
                }
                maxCount = base + Long.BYTES;
                minCount = end - cursor;
                maxCount = maxCount - cursor;
                if (minCount > maxCount) {
                    minCount = maxCount;
                }
                if (minCount > 0) {
                    value = a(value, (cursor - offset), b(layout.A(LLVMManagedPointer.create(dataToRead, p.d(longData, base))), maxCount - minCount, minCount));
                    cursor += minCount;
                }
            }
            // Any bytes left after all three slots are primitive and come from longData.
            minCount = (end - cursor);
            if (minCount > 0) {
                value = a(value, (cursor - offset), a(longData, cursor, minCount));
                cursor += minCount;
            }
            assert cursor == end;
            return converter.a(value, accessType);
        }

        /**
         * ORs bytes into value starting at byte position shiftBytes; the parts are little-endian,
         * so byte k of the range lands at bits 8k to 8k + 7.
         */
        private static long a(long value, long shiftBytes, long bytes) {
            return value | (bytes << (int) (shiftBytes * Byte.SIZE));
        }

        /**
         * Collects maxCount bytes from longData starting at index, lowest address in the lowest
         * byte.
         */
        protected static long a(long[] longData, long index, long maxCount) {
            long value = 0;
            long end = index + maxCount;
            long current = index;
            while (current < end) {
                // The & 0xFF keeps a negative byte from sign-extending into the higher bytes of
                // value.
                value = a(value, current - index, p.a(longData, current) & 0xFF);
                current++;
            }
            return value;
        }

        /**
         * Drops byteShift high bytes, then keeps the next maxCount bytes, right-aligned. Example:
         * 0x1122334455667788 with byteShift 2 and maxCount 3 gives 0x334455.
         */
        private static long b(long data, long byteShift, long maxCount) {
            assert maxCount > 0 && maxCount <= 8;
            assert byteShift >= 0 && byteShift < 8;
            assert maxCount + byteShift <= 8;
            return (data << (int) (byteShift * Byte.SIZE)) >>> (int) (Long.SIZE - maxCount * Byte.SIZE);
        }
    }

    // Answers true for every receiver.
    @ExportMessage
    static boolean g(com.oracle.truffle.llvm.a.a.j dataHandler) {
        return true;
    }

    // Returns whatever the inherited k gives for this object.
    @ExportMessage
    static long h(com.oracle.truffle.llvm.a.a.j object) {
        return k(object);
    }

    // Fills length bytes with value, one write at a time. Where an object starts and at least ck
    // bytes remain, a single writeI64 stores the pattern that e.a.e derives from value. Every
    // other position gets a writeI8.
    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j impl, long basicOffset, long length, byte value,
                    @Shared("writeI8") LLVMManagedWriteLibrary memory,
                    @Cached LoopConditionProfile longProfile) {
        Object[] objectData = impl.ak();
        byte[] tagData = impl.am();
        long offset = basicOffset;
        long end = offset + length;
        long pattern = com.oracle.truffle.llvm.a.e.a.e(value);
        while (longProfile.profile(offset < end)) {
            if (c(objectData, tagData, offset) && end - offset >= ck) {
                memory.writeI64(impl, offset, pattern);
                offset += ch;
            } else {
                memory.writeI8(impl, offset, value);
                offset += ce;
            }
        }
    }

    // Copies length bytes from this object into the target's object through the managed read and
    // write libraries.
    abstract static class e extends LLVMNode {
        abstract void a(com.oracle.truffle.llvm.a.a.j source, long sourceOffset, LLVMManagedPointer target, long targetOffset, long length);

        @Specialization
        void a(com.oracle.truffle.llvm.a.a.j source, long sourceOffset, LLVMManagedPointer target, long targetOffset, long length,
                        @Cached LLVMManagedReadLibrary readSource,
                        @Cached LLVMManagedWriteLibrary writeTarget,
                        @Cached ConditionProfile isNonOverlapping,
                        @Cached LoopConditionProfile increasingCondition,
                        @Cached LoopConditionProfile decreasingCondition) {
            Object[] objectData = source.ak();
            byte[] tagData = source.am();
            // If k.a reports no overlap, the copy runs forwards. At each source offset where an
            // object starts and at least ck bytes remain, it copies a pointer; readPointer there
            // takes the isObjectStart path and returns the managed pointer itself, so the target
            // receives the object rather than its bytes.
            if (isNonOverlapping.profile(com.oracle.truffle.llvm.a.a.k.a(target.getObject(), targetOffset, source, sourceOffset, length))) {
                long offset = 0;
                while (increasingCondition.profile(offset < length)) {
                    if (c.c(objectData, tagData, sourceOffset + offset) && length - offset >= com.oracle.truffle.llvm.a.a.k.ck) {
                        writeTarget.writePointer(target.getObject(), targetOffset + offset, readSource.readPointer(source, sourceOffset + offset));
                        offset += com.oracle.truffle.llvm.a.a.k.ch;
                    } else {
                        writeTarget.writeI8(target.getObject(), targetOffset + offset, readSource.readI8(source, sourceOffset + offset));
                        offset += com.oracle.truffle.llvm.a.a.k.ce;
                    }
                }
            } else {
                // copy backwards so that overlapping ranges are not overwritten before being read
                long offset = length - 1;
                while (decreasingCondition.profile(offset >= 0)) {
                    // index is where a ck-byte pointer ending at offset would begin; if an object
                    // starts there, that pointer is copied whole and offset steps back past it.
                    long index = offset - com.oracle.truffle.llvm.a.a.k.ck + com.oracle.truffle.llvm.a.a.k.ce;
                    if (index >= 0 && c.c(objectData, tagData, sourceOffset + index)) {
                        writeTarget.writePointer(target.getObject(), targetOffset + index, readSource.readPointer(source, sourceOffset + index));
                        offset -= com.oracle.truffle.llvm.a.a.k.ch;
                    } else {
                        writeTarget.writeI8(target.getObject(), targetOffset + offset, readSource.readI8(source, sourceOffset + offset));
                        offset -= com.oracle.truffle.llvm.a.a.k.ce;
                    }
                }
            }
        }
    }

    // Copy to another object: foreign targets are handed to the f node; all others go to the e
    // node.
    @ExportMessage
    static class d {
        @Specialization(guards = "foreignLib.isForeign(target)")
        static void a(com.oracle.truffle.llvm.a.a.j source, long sourceOffset,
                        Object target, long targetOffset, long length,
                        @Cached LLVMAsForeignLibrary foreignLib,
                        @Cached com.oracle.truffle.llvm.a.a.f foreignPointer) {
            foreignPointer.b(target, targetOffset, source, sourceOffset, length);
        }

        @Specialization(guards = "!foreignLib.isForeign(target)")
        static void a(com.oracle.truffle.llvm.a.a.j object, long offset,
                        Object target, long targetOffset, long length,
                        @Cached LLVMAsForeignLibrary foreignLib,
                        @Cached e copyToManaged) {
            // The e node uses only target.getObject() and the separate targetOffset, so the offset
            // inside the created pointer is not what positions the copy.
            copyToManaged.a(object, offset, LLVMManagedPointer.create(target, targetOffset), targetOffset, length);
        }
    }

    // Copies length bytes to native memory one readI8 at a time, so bytes of stored objects come
    // out through the normal read paths.
    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j managed, long sourceOffset, LLVMNativePointer target, long length,
                    @Shared("readI8") LLVMManagedReadLibrary memory,
                    @Cached LoopConditionProfile profile) {
        // Gives the loop profile the iteration count length / ce before the loop runs.
        profile.profileCounted(length / ce);
        LLVMMemory llvmMemory = LLVMLanguage.get(memory).getLLVMMemory();
        for (long offset = 0; profile.inject(offset < length); offset += ce) {
            byte value = memory.readI8(managed, offset + sourceOffset);
            llvmMemory.putI8(memory, target.asNative() + offset, value);
        }
    }

    // Copies length bytes from native memory with writeI8, so each byte passes through the store
    // node and destroys any object it lands on.
    @ExportMessage
    static void a(com.oracle.truffle.llvm.a.a.j managed, long targetOffset, LLVMNativePointer source, long length,
                    @Shared("writeI8") LLVMManagedWriteLibrary memory,
                    @Cached LoopConditionProfile profile) {
        profile.profileCounted(length / ce);
        LLVMMemory llvmMemory = LLVMLanguage.get(memory).getLLVMMemory();
        for (long offset = 0; profile.inject(offset < length); offset += ce) {
            byte value = llvmMemory.getI8(memory, source.asNative() + offset);
            memory.writeI8(managed, targetOffset + offset, value);
        }
    }

    // Compare-and-swap for each width. Reading, comparing and conditionally writing happen under a
    // lock on base; this excludes only other code that also synchronizes on the same object.
    @ExportMessage
    static final class a {
        @Specialization
        static com.oracle.truffle.llvm.a.c.e.a.a_2 a(com.oracle.truffle.llvm.a.a.j base, long offset, byte oldValue, byte newValue,
                        @Cached.Shared("read") LLVMManagedReadLibrary read,
                        @Cached.Shared("write") LLVMManagedWriteLibrary write) {
            synchronized (base) {
                byte currentValue = read.readI8(base, offset);
                boolean success = currentValue == oldValue;
                if (success) {
                    write.writeI8(base, offset, newValue);
                }
                return new com.oracle.truffle.llvm.a.c.e.a.a_2(currentValue, success);
            }
        }

        @Specialization
        static com.oracle.truffle.llvm.a.c.e.a.a_2 a(com.oracle.truffle.llvm.a.a.j base, long offset, short oldValue, short newValue,
                        @Cached.Shared("read") LLVMManagedReadLibrary read,
                        @Cached.Shared("write") LLVMManagedWriteLibrary write) {
            synchronized (base) {
                short currentValue = read.readI16(base, offset);
                boolean success = currentValue == oldValue;
                if (success) {
                    write.writeI16(base, offset, newValue);
                }
                return new com.oracle.truffle.llvm.a.c.e.a.a_2(currentValue, success);
            }
        }

        @Specialization
        static com.oracle.truffle.llvm.a.c.e.a.a_2 a(com.oracle.truffle.llvm.a.a.j base, long offset, int oldValue, int newValue,
                        @Cached.Shared("read") LLVMManagedReadLibrary read,
                        @Cached.Shared("write") LLVMManagedWriteLibrary write) {
            synchronized (base) {
                int currentValue = read.readI32(base, offset);
                boolean success = currentValue == oldValue;
                if (success) {
                    write.writeI32(base, offset, newValue);
                }
                return new com.oracle.truffle.llvm.a.c.e.a.a_2(currentValue, success);
            }
        }

        /**
         * For 64-bit values the current contents may be a pointer rather than a long, so
         * readGenericI64 is used and equality is decided by LLVMAddressEqualsNode.
         */
        @Specialization
        static com.oracle.truffle.llvm.a.c.e.a.a_2 a(com.oracle.truffle.llvm.a.a.j base, long offset, long oldValue, long newValue,
                        @Cached.Shared("read") LLVMManagedReadLibrary read,
                        @Cached.Shared("write") LLVMManagedWriteLibrary write,
                        @Cached LLVMAddressEqualsNode.Operation addressEqualsNode) {
            synchronized (base) {
                Object currentValue = read.readGenericI64(base, offset);
                boolean success = addressEqualsNode.executeWithTarget(currentValue, oldValue);
                if (success) {
                    write.writeI64(base, offset, newValue);
                }
                return new com.oracle.truffle.llvm.a.c.e.a.a_2(currentValue, success);
            }
        }

        /**
         * Pointer variant: same comparison as the 64-bit case, but the new value is written with
         * writePointer so a managed pointer keeps its object.
         */
        @Specialization
        static com.oracle.truffle.llvm.a.c.e.a.a_2 a(com.oracle.truffle.llvm.a.a.j base, long offset, LLVMPointer oldValue, LLVMPointer newValue,
                        @Cached.Shared("read") LLVMManagedReadLibrary read,
                        @Cached.Shared("write") LLVMManagedWriteLibrary write,
                        @Cached LLVMAddressEqualsNode.Operation addressEqualsNode) {
            synchronized (base) {
                Object currentValue = read.readGenericI64(base, offset);
                boolean success = addressEqualsNode.executeWithTarget(currentValue, oldValue);
                if (success) {
                    write.writePointer(base, offset, newValue);
                }
                return new com.oracle.truffle.llvm.a.c.e.a.a_2(currentValue, success);
            }
        }
    }

    // Stores -1 through j. A second call, when an() already returns -1, throws the error built by
    // d.ax instead.
    @ExportMessage
    static void i(com.oracle.truffle.llvm.a.a.j object) {
        if (object.an() == -1L) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw com.oracle.truffle.llvm.a.b.d.ax();
        }
        object.j(-1L);
    }
}
