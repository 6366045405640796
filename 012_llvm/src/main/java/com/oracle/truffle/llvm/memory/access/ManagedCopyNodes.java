/*
 * Implements the MemoryLibrary messages for objects this export treats as foreign, so that byte
 * fills, copies and size queries work on them by walking their LLVMInteropType layout. Each
 * message first resolves the receiver's type through the shared AddressCache, either from the
 * object's native type or, for interop buffers, a generic buffer type. Three recursive node
 * families then split a byte range at array element and struct member boundaries until each piece
 * is a whole scalar or a run of buffer bytes. LongCache fills a range with one byte, PointerCache
 * reads a range out of the foreign object into another object, and CopyNode writes a range into
 * the foreign object from another object. Leaf pieces become typed calls to the LLVM managed read
 * and write libraries, ByteCache supplies the total size for getForeignSize, and zero-byte fills
 * and copies return before any type is resolved.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Cached.Shared;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode;
import com.oracle.truffle.llvm.managed.utils.BitUtils;
import com.oracle.truffle.llvm.managed.LibraryRegistry;
import com.oracle.truffle.llvm.runtime.except.LLVMPolyglotException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMove;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

/**
 * Exports MemoryLibrary for receivers of any Java type; the static helpers below also serve as
 * guard and cache-initializer expressions in the nested nodes' specializations.
 */
@ExportLibrary(value = MemoryLibrary.class, receiverType = Object.class, useForAOT = false)
@SuppressWarnings("unused")
class ManagedCopyNodes {
    static {
        // Registers ManagedCopyNodesGen with LibraryRegistry once, when this class is first
        // initialized.
        LibraryRegistry.register(ManagedCopyNodesGen.class);
    }

    /**
     * Returns true for every object, so this export claims any receiver; the messages below then
     * depend on AddressCache finding a layout type for it.
     */
    @ExportMessage
    static boolean acceptsAnyObject(Object object) {
        return true;
    }

    /**
     * Reports every receiver as foreign; copyForeign asks the same question of its source object
     * through a separate MemoryLibrary instance to choose its copy path.
     */
    @ExportMessage
    static boolean isForeign(Object object) {
        return true;
    }

    /**
     * Maps an object to the LLVMInteropType describing its byte layout; the result drives the size
     * computation and every recursive split below.
     */
    abstract static class AddressCache extends LLVMNode {
        abstract LLVMInteropType resolveType(Object receiver);

        /**
         * Chosen when the object carries a native type; that type is cast to LLVMInteropType, so a
         * native type of any other class fails with a ClassCastException.
         */
        @Specialization(guards = "typeLib.hasNativeType(receiver)")
        LLVMInteropType resolveNativeType(Object receiver, @CachedLibrary("receiver") NativeTypeLibrary typeLib) {
            return (LLVMInteropType) typeLib.getNativeType(receiver);
        }

        /**
         * Objects without a native type but with interop buffer elements get the shared BUFFER
         * type, which the node families handle as a flat run of bytes. An object matching neither
         * guard matches no specialization here.
         */
        @Specialization(guards = {"!typeLib.hasNativeType(receiver)", "interopLib.hasBufferElements(receiver)"})
        LLVMInteropType resolveBufferType(Object receiver, @SuppressWarnings("unused") @CachedLibrary("receiver") NativeTypeLibrary typeLib, @SuppressWarnings("unused") @CachedLibrary(limit = "3") InteropLibrary interopLib) {
            return LLVMInteropType.BUFFER;
        }

        LLVMInteropType invalidType(Object receiver) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new LLVMPolyglotException(this, "Invalid type for foreign object");
        }
    }

    /**
     * Computes the total byte size of a resolved interop type for getForeignSize.
     */
    abstract static class ByteCache extends LLVMNode {
        abstract long getSizeOf(Object interopType);

        /**
         * Arrays ask the interop library for their element count and multiply by elementSize: 10
         * elements of 4 bytes give 40. A receiver that cannot report an array size raises
         * LLVMPolyglotException, and the branch profile marks that path as rarely taken.
         */
        @Specialization(limit = "3")
        long computeArraySize(LLVMInteropType.Array interopType, @CachedLibrary("interopType") InteropLibrary interopLibrary, @Cached BranchProfile exception) {
            try {
                return interopLibrary.getArraySize(interopType) * interopType.elementSize;
            } catch (UnsupportedMessageException ex) {
                exception.enter();
                throw new LLVMPolyglotException(this, "getArraySize is unsupported for receiver %s", interopType);
            }
        }

        /**
         * Other types, such as buffers, structs and scalars, report their own getSize.
         */
        @Specialization
        long computeTypeSize(LLVMInteropType interopType) {
            return interopType.getSize();
        }
    }

    /**
     * Resolves the receiver's layout type and returns its byte count; this AddressCache is the
     * instance shared with the other messages under the name addressCache.
     */
    @ExportMessage
    public static long getForeignSize(Object receiver,
                    @Shared("addressCache") @Cached AddressCache addressCache,
                    @Cached ByteCache byteCache) {
        LLVMInteropType interopType = addressCache.resolveType(receiver);
        return byteCache.getSizeOf(interopType);
    }

    public static boolean interopTypeIsValue(LLVMInteropType interopType) {
        return interopType instanceof LLVMInteropType.Value;
    }

    public static LLVMInteropType.Value getInteropTypeValue(LLVMInteropType interopType) {
        assert interopTypeIsValue(interopType);
        return (LLVMInteropType.Value) interopType;
    }

    public static boolean interopTypeIsArray(LLVMInteropType interopType) {
        return interopType instanceof LLVMInteropType.Array;
    }

    /**
     * Same pattern as getInteropTypeValue for arrays; writeArray and readArray cache the cast
     * result.
     */
    public static LLVMInteropType.Array getInteropTypeArray(LLVMInteropType interopType) {
        assert interopTypeIsArray(interopType);
        return (LLVMInteropType.Array) interopType;
    }

    /**
     * Guard for the BUFFER type that AddressCache assigns to interop buffers.
     */
    public static boolean interopTypeIsBuffer(LLVMInteropType interopType) {
        return interopType instanceof LLVMInteropType.Buffer;
    }

    /**
     * Accepts a range that starts at or after 0 and, for a non-empty array, ends within
     * elementSize * length; length 0 sets no upper bound. With 3 elements of 4 bytes, offset 8
     * with 4 bytes passes (12 <= 12) and offset 9 with 4 bytes fails (13 > 12). The assertion ties
     * length 0 to size 0.
     */
    static boolean isWithinArrayBounds(LLVMInteropType.Array arrayType, long arrayOffset, long bytes) {
        assert (arrayType.length > 0 && arrayType.getSize() > 0) || (arrayType.length == 0 && arrayType.getSize() == 0);
        return arrayOffset >= 0 && (arrayType.length == 0 || arrayOffset + bytes <= arrayType.elementSize * arrayType.length);
    }

    /**
     * Integer division used to find the element holding an offset; it throws ArithmeticException
     * when right is 0, so array element sizes must be nonzero.
     */
    static long divide(long left, long right) {
        return left / right;
    }

    /**
     * Plain long multiplication that turns an element index back into a byte offset; overflow is
     * not checked.
     */
    static long multiplyOffset(long left, long right) {
        return left * right;
    }

    public static boolean interopTypeIsStruct(LLVMInteropType interopType) {
        return interopType instanceof LLVMInteropType.Struct;
    }

    public static LLVMInteropType.Struct getInteropTypeStruct(LLVMInteropType interopType) {
        assert interopTypeIsStruct(interopType);
        return (LLVMInteropType.Struct) interopType;
    }

    /**
     * A struct range is in bounds when it starts at or after 0 and ends at or before the struct's
     * size: with size 16, offset 12 and 4 bytes passes, offset 12 and 5 bytes fails.
     */
    static boolean isWithinStructBounds(LLVMInteropType.Struct structType, long structOffset, long bytes) {
        return structOffset >= 0 && structOffset + bytes <= structType.getSize();
    }

    /**
     * Fills a byte range of a foreign object with one byte value, recursing through nested arrays
     * and structs. startOffset is where the current sub-object begins and the offset argument is
     * the position inside it, so the absolute position is their sum.
     */
    abstract static class LongCache extends LLVMNode {
        abstract void write(Object target, long startOffset, long offset, LLVMInteropType interopType, long bytesTmp, byte valueTmp);

        /**
         * Writes one scalar of the given kind built from the byte: I8 stores it directly, and
         * wider kinds pass it through the BitUtils replicate helper for their width.
         */
        static void writeValueKind(Object target, long offset, byte value, LLVMManagedWriteLibrary managedWrites, LLVMInteropType.ValueKind valueKind) {
            switch (valueKind) {
                case I8:
                    managedWrites.writeI8(target, offset, value);
                    break;
                case I16:
                    managedWrites.writeI16(target, offset, BitUtils.replicateByteToShort(value));
                    break;
                case I32:
                    managedWrites.writeI32(target, offset, BitUtils.replicateByteToInt(value));
                    break;
                case I64:
                    managedWrites.writeGenericI64(target, offset, BitUtils.replicateByteToLong(value));
                    break;
                // Floating-point and pointer kinds reinterpret the replicated integer bits as a
                // float, double or native pointer rather than converting a numeric value.
                case FLOAT:
                    managedWrites.writeFloat(target, offset, Float.intBitsToFloat(BitUtils.replicateByteToInt(value)));
                    break;
                case DOUBLE:
                    managedWrites.writeDouble(target, offset, Double.longBitsToDouble(BitUtils.replicateByteToLong(value)));
                    break;
                case POINTER:
                    managedWrites.writePointer(target, offset, LLVMNativePointer.create(BitUtils.replicateByteToLong(value)));
                    break;
                // Kinds outside the seven listed are left unwritten without an error.
                default:
                    break;
            }
        }

        /**
         * Handles a piece that covers exactly one whole scalar from its first byte; partial or
         * misaligned pieces fail these guards. Since offsetWithinObject is 0 here, startOffset is
         * the write position. Up to 7 distinct kinds are cached, each dispatching on a constant
         * kind.
         */
        @Specialization(guards = {"interopTypeIsValue(typeAtOffset)",
                        "kind == getInteropTypeValue(typeAtOffset).kind",
                        "valueType.getSizeInBytes() == bytes",
                        "offsetWithinObject == 0"},
                        limit = "7")
        void doValue(Object target, long startOffset, @SuppressWarnings("unused") long offsetWithinObject, LLVMInteropType typeAtOffset, long bytes, byte valueTmp,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites,
                        @SuppressWarnings("unused") @Cached("getInteropTypeValue(typeAtOffset)") LLVMInteropType.Value valueType,
                        @SuppressWarnings("unused") @Cached("valueType.kind") LLVMInteropType.ValueKind kind) {
            writeValueKind(target, startOffset, valueTmp, managedWrites, kind);
        }

        /**
         * Takes over once more kinds appear than doValue caches, reading the kind from the cached
         * Value type on each call; the other guards are the same.
         */
        @Specialization(guards = {"interopTypeIsValue(typeAtOffset)",
                        "valueType.getSizeInBytes() == bytes",
                        "offsetWithinObject == 0"}, replaces = "doValue")
        void writeValueReplaced(Object target, long startOffset, @SuppressWarnings("unused") long offsetWithinObject, LLVMInteropType typeAtOffset, long bytes, byte valueTmp,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites,
                        @SuppressWarnings("unused") @Cached("getInteropTypeValue(typeAtOffset)") LLVMInteropType.Value valueType) {
            writeValueKind(target, startOffset, valueTmp, managedWrites, valueType.kind);
        }

        /**
         * Buffers have no inner layout, so the range is filled with one I8 write per byte at
         * startOffset + i, for bytesTmp bytes.
         */
        @Specialization(guards = "interopTypeIsBuffer(typeAtOffset)")
        void writeBuffer(Object target, long startOffset, long offset, LLVMInteropType typeAtOffset, long bytesTmp, byte valueTmp,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites) {
            for (int i = 0; i < bytesTmp; i++) {
                writeValueKind(target, startOffset + i, valueTmp, managedWrites, LLVMInteropType.ValueKind.I8);
            }
        }

        /**
         * Splits the range at element boundaries: a first piece from the start offset to the end
         * of its element, then whole elements, with the last piece cut short by min. Each piece
         * goes through a nested LongCache that dispatches on the element type; the bounds guard
         * rejects ranges before 0 or past the array end.
         */
        @Specialization(guards = {"interopTypeIsArray(typeAtOffset)", "isWithinArrayBounds(arrayType, offsetWithinObject, bytesTmp)"})
        void writeArray(Object target, long startOffset, long offsetWithinObject, LLVMInteropType typeAtOffset, long bytesTmp, byte valueTmp,
                        @SuppressWarnings("unused") @Cached("getInteropTypeArray(typeAtOffset)") LLVMInteropType.Array arrayType,
                        @Cached("create()") LongCache longCache) {
            long remainingBytes = bytesTmp;
            // startIndex is the element holding the first byte and offsetInElement the distance
            // into it: offset 6 with elementSize 4 gives index 1, element start 4 and in-element
            // offset 2.
            long startIndex = divide(offsetWithinObject, arrayType.elementSize);
            long startElementOffset = multiplyOffset(startIndex, arrayType.elementSize);
            long offsetInElement = offsetWithinObject - startElementOffset;
            // endIndex is the element holding the last byte: (6 + 7 - 1) / 4 = 3 for 7 bytes from
            // offset 6. Math.max keeps the value at 0 for an empty range at offset 0.
            long endIndex = divide(Math.max(0, (offsetWithinObject + remainingBytes) - 1), arrayType.elementSize);

            // The first piece ends at its element's end or at the range's end: min(4 - 2, 7) = 2
            // bytes into element 1. A partial piece of a scalar element does not satisfy the value
            // specializations' guards.
            long length = Math.min(arrayType.elementSize - offsetInElement, remainingBytes);
            longCache.write(target, startOffset + startElementOffset, offsetInElement, arrayType.elementType, length, valueTmp);
            remainingBytes -= length;
            // When the whole range lies inside one element, the first piece has already covered
            // it.
            if (startIndex == endIndex) {
                assert remainingBytes == 0;
                return;
            }

            // Later elements start at in-element offset 0; in the example, element 2 takes 4 bytes
            // and element 3 the last 1, leaving remainingBytes at 0.
            long index = startIndex + 1;
            while (remainingBytes > 0) {
                length = Math.min(arrayType.elementSize, remainingBytes);
                longCache.write(target, startOffset + multiplyOffset(index, arrayType.elementSize), 0, arrayType.elementType, length, valueTmp);
                remainingBytes -= length;
                assert remainingBytes >= 0;
                index++;
            }
            assert remainingBytes == 0;
        }

        /**
         * Walks the members in order, with offset as the current position inside the struct. Bytes
         * that fall on a member are written through a nested LongCache, while bytes in gaps
         * between members are passed over without writing, so padding keeps its old contents.
         */
        @Specialization(guards = {"interopTypeIsStruct(typeAtOffset)", "isWithinStructBounds(structType, offsetWithinObjectTmp, bytesTmp)"})
        void writeStruct(Object target, long startOffset, long offsetWithinObjectTmp, LLVMInteropType typeAtOffset, long bytesTmp, byte valueTmp,
                        @SuppressWarnings("unused") @Cached("getInteropTypeStruct(typeAtOffset)") LLVMInteropType.Struct structType,
                        @Cached("create()") LongCache longCache) {
            long offset = offsetWithinObjectTmp;
            long bytesLeft = bytesTmp;

            // walk the members, writing the bytes that overlap each one
            int i = 0;
            while (i < structType.getMemberCount() && bytesLeft > 0) {
                final LLVMInteropType.StructMember tempMember = structType.getMember(i);
                // The position lies inside this member: write up to the member's end or the
                // range's end. With a at [0,4) and b at [8,16), offset 2 and 10 bytes, a gets 2
                // bytes at in-member offset 2.
                if (offset >= tempMember.startOffset && offset < tempMember.endOffset) {
                    final long offsetWithinMember = offset - tempMember.startOffset;

                    long memberSize = tempMember.type.getSize();
                    long bytesToWrite = Math.min(bytesLeft, memberSize - offsetWithinMember);
                    assert offsetWithinMember <= memberSize;

                    // The member's start is added to startOffset and the in-member offset passed
                    // separately, so nested arrays and structs keep splitting from the member's
                    // own origin.
                    longCache.write(target, startOffset + tempMember.startOffset, offsetWithinMember, tempMember.type, bytesToWrite, valueTmp);

                    bytesLeft -= bytesToWrite;
                    offset += bytesToWrite;
                    i++;
                    continue;
                }
                // The position is before this member and past the first one: advance over the gap,
                // capped at bytesLeft. In the example, the 4 padding bytes from 4 to 8 are
                // skipped, then b takes the last 4 bytes.
                if (offset < tempMember.startOffset && i > 0) {
                    // Skip bytes in padding region
                    final long padding = Math.min(bytesLeft, tempMember.startOffset - offset);
                    bytesLeft -= padding;
                    offset += padding;
                    continue;
                }
                // The member ends at or before the position, or the position precedes member 0:
                // move on without consuming bytes.
                i++;
            }

            assert bytesLeft == 0;
        }

        @SuppressWarnings("unused")
        void writeUnsupported(Object target, long startOffset, long offsetWithinObjectTmp, LLVMInteropType interopType, long bytesTmp, byte value) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new LLVMPolyglotException(this, "Partial, unaligned or out of bounds access to foreign objects is unsupported: target=%s offset=%s type=%s bytes=%s value=%s", target,
                            startOffset + offsetWithinObjectTmp, interopType, bytesTmp, value);
        }
    }

    /**
     * Fills bytesTmp bytes at offsetTmp in the receiver with valueTmp. A zero count returns before
     * the type is resolved; otherwise the walk starts with startOffset 0 and offsetTmp as the
     * position inside the object.
     */
    @ExportMessage
    static void writeForeign(Object target, long offsetTmp, long bytesTmp, byte valueTmp,
                    @Shared("addressCache") @Cached AddressCache addressCache,
                    @Cached LongCache longCache) {
        if (bytesTmp != 0) {
            LLVMInteropType type = addressCache.resolveType(target);
            longCache.write(target, 0, offsetTmp, type, bytesTmp, valueTmp);
        }
    }

    /**
     * Reads a byte range out of a foreign object into a destination object, splitting it the same
     * way LongCache does. Each leaf reads one scalar of its kind and writes the same kind into
     * destination, so the destination receives the pieces in order.
     */
    abstract static class PointerCache extends LLVMNode {
        /**
         * target is read and destination written; offsetWithinObject is measured from startOffset,
         * the start of the current sub-object.
         */
        abstract void read(Object target, long startOffset, long offsetWithinObject, LLVMInteropType interopType, Object destination, long destOffset, long bytes);

        /**
         * Pairs a typed read from target with a typed write of the same kind into destination;
         * kinds outside the seven listed copy nothing.
         */
        static void readValueKind(Object target, long offset, Object destination, long destOffset, LLVMManagedReadLibrary managedReads, LLVMManagedWriteLibrary managedWrites,
                        LLVMInteropType.ValueKind valueKind) {
            switch (valueKind) {
                case I8:
                    managedWrites.writeI8(destination, destOffset, managedReads.readI8(target, offset));
                    break;
                case I16:
                    managedWrites.writeI16(destination, destOffset, managedReads.readI16(target, offset));
                    break;
                case I32:
                    managedWrites.writeI32(destination, destOffset, managedReads.readI32(target, offset));
                    break;
                case I64:
                    managedWrites.writeGenericI64(destination, destOffset, managedReads.readGenericI64(target, offset));
                    break;
                case FLOAT:
                    managedWrites.writeFloat(destination, destOffset, managedReads.readFloat(target, offset));
                    break;
                case DOUBLE:
                    managedWrites.writeDouble(destination, destOffset, managedReads.readDouble(target, offset));
                    break;
                case POINTER:
                    managedWrites.writePointer(destination, destOffset, managedReads.readPointer(target, offset));
                    break;
                default:
                    break;
            }
        }

        /**
         * Copies exactly one whole scalar starting at the piece's first byte; as in LongCache, up
         * to 7 kinds are cached so readValueKind runs with a constant kind.
         */
        @Specialization(guards = {"interopTypeIsValue(typeAtOffset)",
                        "kind == getInteropTypeValue(typeAtOffset).kind",
                        "valueType.getSizeInBytes() == bytes",
                        "offsetWithinObject == 0"},
                        limit = "7")
        void doValue(Object target, long startOffset, @SuppressWarnings("unused") long offsetWithinObject, LLVMInteropType typeAtOffset, Object destination, long destOffset, long bytes,
                        @CachedLibrary(limit = "3") LLVMManagedReadLibrary managedReads,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites,
                        @SuppressWarnings("unused") @Cached("getInteropTypeValue(typeAtOffset)") LLVMInteropType.Value valueType,
                        @SuppressWarnings("unused") @Cached("valueType.kind") LLVMInteropType.ValueKind kind) {
            readValueKind(target, startOffset, destination, destOffset, managedReads, managedWrites, kind);
        }

        /**
         * Buffers are copied one byte at a time, from startOffset + i to destOffset + i, for
         * bytesTmp bytes.
         */
        @Specialization(guards = "interopTypeIsBuffer(typeAtOffset)")
        void readBuffer(Object target, long startOffset, long offsetWithinObjectTmp, LLVMInteropType typeAtOffset, Object destination, long destOffset, long bytesTmp,
                        @CachedLibrary(limit = "3") LLVMManagedReadLibrary managedReads,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites) {
            for (int i = 0; i < bytesTmp; i++) {
                readValueKind(target, startOffset + i, destination, destOffset + i, managedReads, managedWrites, LLVMInteropType.ValueKind.I8);
            }
        }

        /**
         * Replaces doValue once its kind cache is full, taking the kind from the cached Value type
         * on each call.
         */
        @Specialization(guards = {"interopTypeIsValue(typeAtOffset)",
                        "valueType.getSizeInBytes() == bytes",
                        "offsetWithinObject == 0"}, replaces = "doValue")
        void readValueReplaced(Object target, long startOffset, @SuppressWarnings("unused") long offsetWithinObject, LLVMInteropType typeAtOffset, Object destination, long destOffset, long bytes,
                        @CachedLibrary(limit = "3") LLVMManagedReadLibrary managedReads,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites,
                        @SuppressWarnings("unused") @Cached("getInteropTypeValue(typeAtOffset)") LLVMInteropType.Value valueType) {
            readValueKind(target, startOffset, destination, destOffset, managedReads, managedWrites, valueType.kind);
        }

        /**
         * Splits at element boundaries and advances the destination offset by each piece's length,
         * so the destination receives a contiguous copy. Unlike the fill loop, middle elements are
         * read whole and the element holding the last byte is read separately as the residual.
         */
        @Specialization(guards = {"interopTypeIsArray(typeAtOffset)",
                        "isWithinArrayBounds(arrayType, offsetWithinObject, bytesTmp)"})
        void readArray(Object target, long startOffset, long offsetWithinObject, LLVMInteropType typeAtOffset, Object destination, long destOffset, long bytesTmp,
                        @SuppressWarnings("unused") @Cached("getInteropTypeArray(typeAtOffset)") LLVMInteropType.Array arrayType,
                        @Cached("create()") PointerCache foreignReadNode) {
            long currentDestinationOffset = destOffset;
            long remainingBytes = bytesTmp;
            long startIndex = divide(offsetWithinObject, arrayType.elementSize);
            long startElementOffset = multiplyOffset(startIndex, arrayType.elementSize);
            long offsetInElement = offsetWithinObject - startElementOffset;
            long end = offsetWithinObject + remainingBytes;
            long endIndex = divide(Math.max(0, end - 1), arrayType.elementSize);
            final long destinationEnd = destOffset + bytesTmp;

            // The first piece runs to the end of the start element or to the end of the range,
            // whichever comes first. With elementSize 4, offset 6 and 7 bytes: min(4 - 2, 7) = 2
            // bytes from element 1, 4 from element 2, then a residual of 13 - 12 = 1 byte from
            // element 3.
            long length = Math.min(arrayType.elementSize - offsetInElement, remainingBytes);
            assert remainingBytes >= length;
            foreignReadNode.read(target, startOffset + startElementOffset, offsetInElement, arrayType.elementType, destination, currentDestinationOffset, length);

            // A range inside a single element needs only the first piece.
            if (startIndex == endIndex) {
                return;
            }
            currentDestinationOffset += length;
            remainingBytes -= length;
            long index = startIndex + 1;
            // Whole elements lie strictly between startIndex and endIndex; the element at endIndex
            // is left for the residual read below.
            while (index < endIndex && remainingBytes > 0) {
                long nextLength = arrayType.elementSize;
                foreignReadNode.read(target, startOffset + multiplyOffset(index, arrayType.elementSize), 0, arrayType.elementType, destination, currentDestinationOffset, nextLength);
                remainingBytes -= arrayType.elementSize;
                index++;
                currentDestinationOffset += arrayType.elementSize;
            }

            // read residual
            assert remainingBytes >= 0;
            // The residual runs from the start of element endIndex to the range end, so it is a
            // full element when the range ends on a boundary: offset 0 and 8 bytes with
            // elementSize 4 reads element 0 as the first piece and all 4 bytes of element 1 as the
            // residual.
            long nextOffset = multiplyOffset(endIndex, arrayType.elementSize);
            length = end - nextOffset;
            assert remainingBytes == length;
            foreignReadNode.read(target, startOffset + nextOffset, 0, arrayType.elementType, destination, currentDestinationOffset, length);
            assert currentDestinationOffset + length == destinationEnd;
        }

        /**
         * Reads the members overlapping the range in order and, unlike the fill and write walks,
         * writes zero bytes into destination for padding between and after members, so the
         * destination range is filled completely. managedWrites is cached on destination for those
         * zero bytes.
         */
        @Specialization(guards = {"interopTypeIsStruct(typeAtOffset)", "isWithinStructBounds(structType, offsetWithinObject, bytesTmp)"}, limit = "3")
        void readStruct(Object target, long startOffset, long offsetWithinObject, LLVMInteropType typeAtOffset, Object destination, long destOffset, long bytesTmp,
                        @SuppressWarnings("unused") @Cached("getInteropTypeStruct(typeAtOffset)") LLVMInteropType.Struct structType,
                        @CachedLibrary("destination") LLVMManagedWriteLibrary managedWrites,
                        @Cached("create()") PointerCache foreignReadNode) {
            long currentDestOffset = destOffset;
            long currentBytes = bytesTmp;
            // The range end and destination end are fixed up front; padding loops and the
            // last-member check compare against them.
            final long endOffsetWithinObject = offsetWithinObject + currentBytes;
            final long destEnd = currentDestOffset + currentBytes;

            final int memberCount = structType.getMemberCount();
            // A struct with no members copies nothing, even for a non-zero range.
            if (memberCount == 0) {
                return;
            }
            // lastMember tracks the end of the last member passed, which is where the next padding
            // run begins.
            LLVMInteropType.StructMember lastMember = structType.getMember(0);

            // skip members before start position
            int i = 0;
            // First loop: find the member holding the start offset and read from there to the
            // member's end or the range's end. With a at [0,4), b at [8,12), offset 2 and 10
            // bytes, a gives min(12, 4) - 2 = 2 bytes.
            while (i < memberCount && currentBytes > 0) {
                final LLVMInteropType.StructMember tempMember = structType.getMember(i);
                // Members that do not hold the start offset are passed over, still updating
                // lastMember.
                if (offsetWithinObject < tempMember.startOffset || offsetWithinObject >= tempMember.endOffset) {
                    lastMember = tempMember;
                    i++;
                    continue;
                }
                long bytesToRead = Math.min(endOffsetWithinObject, tempMember.endOffset) - offsetWithinObject;

                foreignReadNode.read(target, startOffset + tempMember.startOffset, offsetWithinObject - tempMember.startOffset, tempMember.type, destination, currentDestOffset, bytesToRead);

                currentDestOffset += bytesToRead;
                currentBytes -= bytesToRead;
                assert currentBytes >= 0;

                i++;
                lastMember = tempMember;
                break;
            }

            // read remaining members
            for (; i < memberCount && currentBytes > 0; i++) {
                final LLVMInteropType.StructMember tempMember = structType.getMember(i);

                // zero out any potential padding
                for (long pad = lastMember.endOffset; pad < tempMember.startOffset && pad < endOffsetWithinObject; pad++) {
                    // In the example, the padding from 4 to 8 becomes 4 zero bytes in destination;
                    // the run is capped at the range end.
                    managedWrites.writeI8(destination, currentDestOffset, (byte) 0);
                    currentBytes -= 1;
                    currentDestOffset += 1;
                }

                // The range ends inside this member, so only its first endOffsetWithinObject -
                // startOffset bytes are read and the walk returns. In the example the end 12
                // equals b's end, so b is read whole by the branch below instead.
                if (endOffsetWithinObject >= tempMember.startOffset && endOffsetWithinObject < tempMember.endOffset) {
                    // last read
                    long bytesToRead = endOffsetWithinObject - tempMember.startOffset;
                    assert currentBytes == bytesToRead;
                    foreignReadNode.read(target, startOffset + tempMember.startOffset, 0, tempMember.type, destination, currentDestOffset, bytesToRead);
                    assert (currentDestOffset + bytesToRead) == destEnd;
                    return;
                }
                // full member
                long bytesToRead = tempMember.type.getSize();
                // A member the range covers entirely is read at its full type size from in-member
                // offset 0.
                foreignReadNode.read(target, startOffset + tempMember.startOffset, 0, tempMember.type, destination, currentDestOffset, bytesToRead);
                currentBytes -= bytesToRead;
                currentDestOffset += bytesToRead;
                lastMember = tempMember;
            }

            // zero out any potential padding at the end
            for (long pad = lastMember.endOffset; pad < endOffsetWithinObject; pad++) {
                // Zeroes the bytes from the last member passed up to the range end, for a range
                // reaching into trailing padding.
                managedWrites.writeI8(destination, currentDestOffset, (byte) 0);
                currentBytes -= 1;
                currentDestOffset += 1;
            }
            assert currentBytes == 0;
            assert currentDestOffset == destEnd;
        }

        @SuppressWarnings("unused")
        void readUnsupported(Object target, long startOffset, long offsetWithinObject, LLVMInteropType interopType, Object destination, long destOffset, long bytes) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new LLVMPolyglotException(this, "Partial, unaligned or out of bounds access to foreign objects is unsupported: source=%s offset=%s target=%s targetOffset=%s bytes=%s", target,
                            startOffset + offsetWithinObject, destination, destOffset, bytes);
        }
    }

    /**
     * True for an array whose element type is a scalar Value; copyForeign uses it to choose the
     * bulk move.
     */
    static boolean isValueArrayType(LLVMInteropType interopType) {
        return interopTypeIsArray(interopType) && interopTypeIsValue(((LLVMInteropType.Array) interopType).elementType);
    }

    /**
     * Copies bytes between two objects; going by the argument order of the calls below, the
     * walk-based branches read from receiver at offset and write into source at readOffset. The
     * cached nodes are shared with the other copy messages under the same names.
     */
    @ExportMessage
    public static void copyForeign(Object receiver, long offset, Object source, long readOffset, long bytes, Frame frame,
                    @Shared("eagerReads") @Cached PointerCache foreignReadNode,
                    @Shared("lazyWrites") @Cached CopyNode copyNode,
                    @Shared("addressCache") @Cached AddressCache addressCache,
                    @Shared("srcAddressCache") @Cached AddressCache srcAddressCache,
                    @Shared("sourceLibrary") @CachedLibrary(limit = "3") MemoryLibrary sourceLibrary,
                    @Shared("profile") @Cached ConditionProfile profile,
                    @Shared("bufferProfile") @Cached BranchProfile bufferProfile,
                    @Shared("profiledMemMove") @Cached NativeProfiledMemMove profiledMemMove) {
        if (bytes == 0) {
            return;
        }
        // The receiver's layout is resolved before branching because the bulk-move test and the
        // non-foreign path both use it.
        final LLVMInteropType type = addressCache.resolveType(receiver);
        // Foreign source: walk the source object's layout with CopyNode unless both layouts are
        // arrays of scalars.
        if (sourceLibrary.isForeign(source)) {
            LLVMInteropType srcType = srcAddressCache.resolveType(source);
            if (srcType instanceof LLVMInteropType.Buffer) {
                // a buffer carries no layout of its own, so use the receiver's type
                bufferProfile.enter();
                srcType = type;
            }
            // When both layouts are arrays of scalar values, the copy is handed whole to
            // NativeProfiledMemMove as two managed pointers and a byte count instead of an
            // element-by-element walk; the condition profile records which branch runs. The frame
            // must be a VirtualFrame for this cast.
            if (profile.profile(isValueArrayType(type) && isValueArrayType(srcType))) {
                profiledMemMove.executeWithTarget((VirtualFrame) frame, LLVMManagedPointer.create(source, readOffset), LLVMManagedPointer.create(receiver, offset), bytes);
            } else {
                // Otherwise CopyNode walks srcType with source as the object written and receiver
                // as the object read, from readOffset and offset respectively.
                copyNode.write(source, 0, readOffset, srcType, receiver, offset, bytes);
            }
        } else {
            // Non-foreign source: PointerCache walks the receiver's layout, reading from receiver
            // at offset and writing into source at readOffset.
            foreignReadNode.read(receiver, 0, offset, type, source, readOffset, bytes);
        }
    }

    /**
     * Copies bytes from the receiver, starting at offset, to a native pointer starting at the
     * pointer's own offset 0, walking the receiver's layout.
     */
    @ExportMessage
    public static void copyToNative(Object receiver, long offset, LLVMNativePointer destination, long bytes,
                    @Shared("eagerReads") @Cached PointerCache foreignReadNode,
                    @Shared("addressCache") @Cached AddressCache addressCache) {
        if (bytes == 0) {
            return;
        }
        final LLVMInteropType type = addressCache.resolveType(receiver);
        foreignReadNode.read(receiver, 0, offset, type, destination, 0, bytes);
    }

    /**
     * Writes a byte range into a foreign object, reading each piece from a source object; it
     * splits ranges like PointerCache but follows the written object's layout, advancing the
     * source offset with each piece.
     */
    abstract static class CopyNode extends LLVMNode {
        /**
         * target is written and source read; offsetWithinObjectTmp is measured from startOffset,
         * the start of the current sub-object in target.
         */
        abstract void write(Object target, long startOffset, long offsetWithinObjectTmp, LLVMInteropType interopType, Object source, long readOffset, long bytesTmp);

        /**
         * Reads one scalar of the kind from source at readOffset and writes it into target at
         * offset; other kinds copy nothing.
         */
        static void writeValueKind(Object target, long offset, Object source, long readOffset, LLVMManagedReadLibrary managedReads, LLVMManagedWriteLibrary managedWrites,
                        LLVMInteropType.ValueKind valueKind) {
            switch (valueKind) {
                case I8:
                    managedWrites.writeI8(target, offset, managedReads.readI8(source, readOffset));
                    break;
                case I16:
                    managedWrites.writeI16(target, offset, managedReads.readI16(source, readOffset));
                    break;
                case I32:
                    managedWrites.writeI32(target, offset, managedReads.readI32(source, readOffset));
                    break;
                case I64:
                    managedWrites.writeGenericI64(target, offset, managedReads.readGenericI64(source, readOffset));
                    break;
                case FLOAT:
                    managedWrites.writeFloat(target, offset, managedReads.readFloat(source, readOffset));
                    break;
                case DOUBLE:
                    managedWrites.writeDouble(target, offset, managedReads.readDouble(source, readOffset));
                    break;
                case POINTER:
                    managedWrites.writePointer(target, offset, managedReads.readPointer(source, readOffset));
                    break;
                default:
                    break;
            }
        }

        /**
         * Whole-scalar copy at the piece's first byte, with up to 7 cached kinds as in the other
         * node families.
         */
        @Specialization(guards = {"interopTypeIsValue(typeAtOffset)",
                        "kind == getInteropTypeValue(typeAtOffset).kind",
                        "valueType.getSizeInBytes() == bytes",
                        "offsetWithinObject == 0"},
                        limit = "7")
        void doValue(Object target, long startOffset, @SuppressWarnings("unused") long offsetWithinObject, LLVMInteropType typeAtOffset, Object source, long sourceOffset, long bytes,
                        @CachedLibrary(limit = "3") LLVMManagedReadLibrary managedReads,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites,
                        @SuppressWarnings("unused") @Cached("getInteropTypeValue(typeAtOffset)") LLVMInteropType.Value valueType,
                        @SuppressWarnings("unused") @Cached("valueType.kind") LLVMInteropType.ValueKind kind) {
            writeValueKind(target, startOffset, source, sourceOffset, managedReads, managedWrites, kind);
        }

        /**
         * General form used once doValue's kind cache is exhausted; the kind comes from the cached
         * Value type.
         */
        @Specialization(guards = {"interopTypeIsValue(typeAtOffset)",
                        "valueType.getSizeInBytes() == bytes",
                        "offsetWithinObject == 0"}, replaces = "doValue")
        void writeValueReplaced(Object target, long startOffset, @SuppressWarnings("unused") long offsetWithinObject, LLVMInteropType typeAtOffset, Object source, long sourceOffset, long bytes,
                        @CachedLibrary(limit = "3") LLVMManagedReadLibrary managedReads,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites,
                        @SuppressWarnings("unused") @Cached("getInteropTypeValue(typeAtOffset)") LLVMInteropType.Value valueType) {
            writeValueKind(target, startOffset, source, sourceOffset, managedReads, managedWrites, valueType.kind);
        }

        /**
         * Byte-by-byte copy for buffer targets, from sourceOffset + i to startOffset + i.
         */
        @Specialization(guards = "interopTypeIsBuffer(typeAtOffset)")
        void writeBuffer(Object target, long startOffset, long offsetWithinObjectTmp, LLVMInteropType typeAtOffset, Object source, long sourceOffset, long bytesTmp,
                        @CachedLibrary(limit = "3") LLVMManagedReadLibrary managedReads,
                        @CachedLibrary(limit = "3") LLVMManagedWriteLibrary managedWrites) {
            for (int i = 0; i < bytesTmp; i++) {
                writeValueKind(target, startOffset + i, source, sourceOffset + i, managedReads, managedWrites, LLVMInteropType.ValueKind.I8);
            }
        }

        /**
         * Same element split as readArray, with the source offset advancing by each piece instead
         * of the destination offset; middle elements are copied whole and the element at endIndex
         * is the residual.
         */
        @Specialization(guards = {"interopTypeIsArray(typeAtOffset)", "isWithinArrayBounds(arrayType, offsetWithinObject, bytesTmp)"})
        void writeArray(Object target, long startOffset, long offsetWithinObject, LLVMInteropType typeAtOffset, Object source, long sourceOffset, long bytesTmp,
                        @SuppressWarnings("unused") @Cached("getInteropTypeArray(typeAtOffset)") LLVMInteropType.Array arrayType,
                        @Cached("create()") CopyNode copyNode) {
            long currentSourceOffset = sourceOffset;
            long remainingBytes = bytesTmp;
            long startIndex = divide(offsetWithinObject, arrayType.elementSize);
            long startElementOffset = multiplyOffset(startIndex, arrayType.elementSize);
            long offsetInElement = offsetWithinObject - startElementOffset;
            long endBytes = offsetWithinObject + remainingBytes;
            long endIndex = divide(Math.max(0, endBytes - 1), arrayType.elementSize);
            final long sourceEnd = sourceOffset + bytesTmp;

            // First piece: with elementSize 8, offset 4 and 16 bytes, min(8 - 4, 16) = 4 bytes
            // into element 0. endIndex is (20 - 1) / 8 = 2, so element 1 is copied whole and
            // element 2 takes the residual 20 - 16 = 4.
            long length = Math.min(arrayType.elementSize - offsetInElement, remainingBytes);
            assert remainingBytes >= length;
            copyNode.write(target, startOffset + startElementOffset, offsetInElement, arrayType.elementType, source, currentSourceOffset, length);

            if (startIndex == endIndex) {
                return;
            }
            currentSourceOffset += length;
            remainingBytes -= length;
            long index = startIndex + 1;
            while (index < endIndex && remainingBytes > 0) {
                long nextLength = arrayType.elementSize;
                copyNode.write(target, startOffset + multiplyOffset(index, arrayType.elementSize), 0, arrayType.elementType, source, currentSourceOffset, nextLength);
                remainingBytes -= arrayType.elementSize;
                index++;
                currentSourceOffset += arrayType.elementSize;
            }

            // copy residual
            assert remainingBytes >= 0;
            long nextOffset = multiplyOffset(endIndex, arrayType.elementSize);
            length = endBytes - nextOffset;
            assert remainingBytes == length;
            copyNode.write(target, startOffset + nextOffset, 0, arrayType.elementType, source, currentSourceOffset, length);
            assert currentSourceOffset + length == sourceEnd;
        }

        /**
         * Walks members like PointerCache.readStruct, but target padding is not written: the
         * source offset and remaining count move past each gap instead, so source and target stay
         * aligned byte for byte.
         */
        @Specialization(guards = {"interopTypeIsStruct(typeAtOffset)", "isWithinStructBounds(structType, offsetWithinObject, bytesTmp)"})
        void writeStruct(Object target, long startOffset, long offsetWithinObject, LLVMInteropType typeAtOffset, Object source, long sourceOffset, long bytesTmp,
                        @SuppressWarnings("unused") @Cached("getInteropTypeStruct(typeAtOffset)") LLVMInteropType.Struct structType,
                        @Cached("create()") CopyNode copyNode) {
            long currentSourceOffset = sourceOffset;
            long remainingBytes = bytesTmp;
            long endBytes = offsetWithinObject + remainingBytes;

            final int memberCount = structType.getMemberCount();
            if (memberCount == 0) {
                return;
            }
            LLVMInteropType.StructMember lastMember = structType.getMember(0);

            // skip members before start position
            int i = 0;
            // First loop: locate the member holding the start offset and copy up to its end or the
            // range's end.
            while (i < memberCount && remainingBytes > 0) {
                final LLVMInteropType.StructMember member = structType.getMember(i);
                if (offsetWithinObject < member.startOffset || offsetWithinObject >= member.endOffset) {
                    i++;
                    continue;
                }
                long length = Math.min(endBytes, member.endOffset) - offsetWithinObject;

                copyNode.write(target, startOffset + member.startOffset, offsetWithinObject - member.startOffset, member.type, source, currentSourceOffset, length);

                currentSourceOffset += length;
                remainingBytes -= length;
                assert remainingBytes >= 0;

                lastMember = member;
                i++;
                break;
            }

            // copy members
            for (; i < memberCount && remainingBytes > 0; i++) {
                final LLVMInteropType.StructMember member = structType.getMember(i);

                // account for skipped padding (if any)
                final long skip = member.startOffset - lastMember.endOffset;
                // With a at [0,4) and b at [8,12), offset 0 and 12 bytes, a copies 4 bytes, then
                // skip = 8 - 4 = 4 moves the source offset from 4 to 8 and leaves 4 bytes, which b
                // takes in full.
                currentSourceOffset += skip;
                remainingBytes -= skip;

                // The range ends inside this member: copy its leading part and stop.
                if (endBytes >= member.startOffset && endBytes < member.endOffset) {
                    // last read
                    long length = endBytes - member.startOffset;
                    assert remainingBytes == length;
                    copyNode.write(target, startOffset + member.startOffset, 0, member.type, source, currentSourceOffset, length);
                    return;
                }
                // full member
                long length = member.type.getSize();
                // Members the range covers entirely are copied at their full type size from
                // in-member offset 0.
                copyNode.write(target, startOffset + member.startOffset, 0, member.type, source, currentSourceOffset, length);
                currentSourceOffset += length;
                remainingBytes -= length;
                assert remainingBytes >= 0;
                lastMember = member;
            }

            assert remainingBytes == 0;
        }

        @SuppressWarnings("unused")
        void writeUnsupported(Object target, long startOffset, long offsetWithinObjectTmp, LLVMInteropType interopType, Object source, long sourceOffset, long bytesTmp) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new LLVMPolyglotException(this, "Partial, unaligned or out of bounds access to foreign objects is unsupported: target=%s offset=%s source=%s sourceOffset=%s bytes=%s", target,
                            startOffset + offsetWithinObjectTmp, source, sourceOffset, bytesTmp);
        }
    }

    /**
     * Fills the receiver from offset onward with bytes read from a native pointer starting at its
     * offset 0, walking the receiver's layout through the shared CopyNode.
     */
    @ExportMessage
    public static void copyFromNative(Object receiver, long offset, LLVMNativePointer source, long bytes,
                    @Shared("addressCache") @Cached AddressCache addressCache,
                    @Shared("lazyWrites") @Cached CopyNode copyNode) {
        if (bytes == 0) {
            return;
        }
        final LLVMInteropType type = addressCache.resolveType(receiver);
        copyNode.write(receiver, 0, offset, type, source, 0, bytes);
    }

    /**
     * Same as copyFromNative but reads from an arbitrary source object starting at readOffset; the
     * receiver's layout still drives the walk.
     */
    @ExportMessage
    public static void copyFromForeign(Object receiver, long offset, Object source, long readOffset, long bytes,
                    @Shared("addressCache") @Cached AddressCache addressCache,
                    @Shared("lazyWrites") @Cached CopyNode copyNode) {
        if (bytes == 0) {
            return;
        }
        final LLVMInteropType type = addressCache.resolveType(receiver);
        copyNode.write(receiver, 0, offset, type, source, readOffset, bytes);
    }

    /**
     * Compare-and-swap is rejected for every receiver: it switches to the interpreter and throws
     * LLVMPolyglotException naming the receiver.
     */
    @ExportMessage
    public static CompareAndSwapNode.CompareAndSwapResult cmpxchgUnsupported(Object receiver, long address, Object expected, Object value,
                    @CachedLibrary(limit = "3") MemoryLibrary lib) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new LLVMPolyglotException(lib, "Unsupported cmpxchg on a foreign object %s (cmpxchg on foreign objects cannot yet be done atomically)", receiver);
    }

    /**
     * Has an empty body, so flushing does nothing for this export.
     */
    @ExportMessage
    public static void flush(Object receiver) {
    }
}
