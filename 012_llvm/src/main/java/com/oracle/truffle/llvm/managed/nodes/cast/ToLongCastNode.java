/*
 * Turns a primitive or pointer value into a long. Integers are widened, booleans become 1 or 0,
 * floats and doubles give their raw bit patterns, and pointers give a native address. Any other
 * value throws UnexpectedValueException.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.managed.exceptions.UnexpectedValueException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class ToLongCastNode extends LLVMNode {

    public abstract long executeLong(Object value);

    @Specialization
    protected static long fromBoolean(boolean value) {
        return value ? 1L : 0L;
    }

    @Specialization
    protected static long fromByte(byte value) {
        // Byte, short and int widen with sign extension, so the byte -1 becomes -1L.
        return value;
    }

    @Specialization
    protected static long fromShort(short value) {
        return value;
    }

    @Specialization
    protected static long fromInt(int value) {
        return value;
    }

    @Specialization
    protected static long fromLong(long value) {
        return value;
    }

    @Specialization
    protected static long fromFloat(float value) {
        // The int bit pattern is sign-extended into the long, so -0.0f gives 0x80000000, stored as
        // 0xFFFFFFFF80000000. Raw bits also keep NaN payloads unchanged.
        return Float.floatToRawIntBits(value);
    }

    @Specialization
    protected static long fromDouble(double value) {
        return Double.doubleToRawLongBits(value);
    }

    @Specialization
    protected static long fromNativePointer(LLVMNativePointer value) {
        return value.asNative();
    }

    @Specialization
    protected static long fromManagedPointer(LLVMManagedPointer value, @Cached("createToNativeWithTarget()") LLVMToNativeNode toNative) {
        // The to-native node first converts the managed pointer to a native pointer, and the
        // method returns that pointer's address.
        return toNative.executeWithTarget(value).asNative();
    }

    @Fallback
    @CompilerDirectives.TruffleBoundary
    protected static long fromObject(Object value) {
        throw new UnexpectedValueException(value);
    }

}
