/*
 * Reads and writes primitive values at byte offsets inside a long[] buffer through
 * sun.misc.Unsafe, treating the array as raw memory. Each accessor first calls checkBounds with
 * the array length, eight bytes per element and its own access width. It then adds the byte index
 * to the long-array base offset. The Unsafe instance is fetched once by reflection when the class
 * initializes, and the private constructor keeps the class from being instantiated.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.llvm.runtime.config.LLVMCapability;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class RawMemoryAccess implements LLVMCapability {

    private RawMemoryAccess() {
    }

    private static final Unsafe UNSAFE = getUnsafe();

    private static Unsafe getUnsafe() {
        // Asserts that the reflective lookup never becomes part of compiled code. It is only
        // called from the static initializer.
        CompilerAsserts.neverPartOfCompilation();
        try {
            // The Unsafe singleton is read from its private static field. setAccessible is
            // required because the field is private.
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (Unsafe) f.get(null);
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError, so the class cannot initialize and
            // no accessor can run without an Unsafe instance.
            throw new AssertionError();
        }
    }

    /**
     * Valid starting bytes run from 0 to length*stride - accessSize inclusive. For example, a
     * 2-element buffer holds 16 bytes, so an int access may start at 0 through 12, and index 13 or
     * any negative index throws.
     */
    private static void checkBounds(long index, int length, int stride, int accessSize) {
        assert accessSize > 0;
        // Widened to long before multiplying, so the byte size of a large array cannot overflow
        // int.
        long mul = ((long) length) * stride;
        if (index < 0 || index > mul - accessSize) {
            // Deoptimizes before throwing, so compiled code keeps only the in-bounds path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw ManagedObjectType.outOfBoundsError(mul, index, accessSize);
        }
    }

    static void putByte(long[] buffer, long index, byte value) {
        checkBounds(index, buffer.length, Long.BYTES, Byte.BYTES);
        // Byte 0 is the first byte of buffer[0]. Which bits of that long it touches follows the
        // platform's byte order.
        UNSAFE.putByte(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index, value);

    }

    static byte getByte(long[] buffer, long index) {
        checkBounds(index, buffer.length, Long.BYTES, Byte.BYTES);
        // Uses the same address computation as every other accessor, so a value written with one
        // width can be read back through another width at the same index.
        return UNSAFE.getByte(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index);
    }

    static void putShort(long[] buffer, long index, short value) {
        checkBounds(index, buffer.length, Long.BYTES, Short.BYTES);
        UNSAFE.putShort(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index, value);
    }

    static short getShort(long[] buffer, long index) {
        checkBounds(index, buffer.length, Long.BYTES, Short.BYTES);
        return UNSAFE.getShort(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index);
    }

    static void putInt(long[] buffer, long index, int value) {
        checkBounds(index, buffer.length, Long.BYTES, Integer.BYTES);
        UNSAFE.putInt(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index, value);
    }

    static int getInt(long[] buffer, long index) {
        checkBounds(index, buffer.length, Long.BYTES, Integer.BYTES);
        return UNSAFE.getInt(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index);
    }

    static void putLong(long[] buffer, long index, long value) {
        checkBounds(index, buffer.length, Long.BYTES, Long.BYTES);
        // checkBounds tests only the range, not alignment, so a long may start at any byte index
        // up to the last eight bytes.
        UNSAFE.putLong(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index, value);
    }

    static long getLong(long[] buffer, long index) {
        checkBounds(index, buffer.length, Long.BYTES, Long.BYTES);
        return UNSAFE.getLong(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index);
    }

    static void putFloat(long[] buffer, long index, float value) {
        checkBounds(index, buffer.length, Long.BYTES, Float.BYTES);
        UNSAFE.putFloat(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index, value);
    }

    static float getFloat(long[] buffer, long index) {
        checkBounds(index, buffer.length, Long.BYTES, Float.BYTES);
        return UNSAFE.getFloat(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index);
    }

    static void putDouble(long[] buffer, long index, double value) {
        checkBounds(index, buffer.length, Long.BYTES, Double.BYTES);
        UNSAFE.putDouble(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index, value);
    }

    static double getDouble(long[] buffer, long index) {
        checkBounds(index, buffer.length, Long.BYTES, Double.BYTES);
        return UNSAFE.getDouble(buffer, Unsafe.ARRAY_LONG_BASE_OFFSET + index);
    }
}
