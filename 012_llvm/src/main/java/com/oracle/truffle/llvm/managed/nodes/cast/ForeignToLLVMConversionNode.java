/*
 * Converts a foreign value to the Java value for an LLVM target type, choosing the specialization
 * by the type's guards. Integer and floating targets first turn the value into a long through
 * ToLongCastNode, then keep the low bits the target needs or reinterpret them as float or double
 * bits. i64 values pass through unchanged. Pointer targets keep an existing LLVM pointer, or wrap
 * a long as a native address.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.managed.exceptions.UnexpectedValueException;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ForeignToLLVMConversionNode extends LLVMNode {

    public abstract Object convert(Object value, ForeignToLLVM.ForeignToLLVMType targetType);

    @Specialization(guards = "type.isI1()")
    protected static boolean toBoolean(Object value, ForeignToLLVM.ForeignToLLVMType type, ToLongCastNode cast) {
        // Only the low 8 bits are tested, so 256 gives false and 257 gives true.
        return (cast.executeLong(value) & 0XFF) != 0;
    }

    @Specialization(guards = "type.isI8()")
    protected static byte toByte(Object value, ForeignToLLVM.ForeignToLLVMType type, ToLongCastNode cast) {
        // For example, 300 keeps 300 & 0xFF = 44, and 200 becomes the byte -56.
        return (byte) (cast.executeLong(value) & 0XFF);
    }

    @Specialization(guards = "type.isI16()")
    protected static short toShort(Object value, ForeignToLLVM.ForeignToLLVMType type, ToLongCastNode cast) {
        return (short) (cast.executeLong(value) & 0XFFFF);
    }

    @Specialization(guards = "type.isI32()")
    protected static int toInt(Object value, ForeignToLLVM.ForeignToLLVMType type, ToLongCastNode cast) {
        return (int) (cast.executeLong(value) & 0XFFFFFFFF);
    }

    @Specialization(guards = "type.isFloat()")
    protected static float toFloat(Object value, ForeignToLLVM.ForeignToLLVMType type, ToLongCastNode cast) {
        // Reinterprets the low 32 bits as float bits, which round-trips with fromFloat: 1.5f
        // becomes 0x3FC00000 and then 1.5f again. An integer input such as 1 gives the float whose
        // bit pattern is 1, not 1.0f.
        return Float.intBitsToFloat((int) (cast.executeLong(value) & 0XFFFFFFFF));
    }

    @Specialization(guards = "type.isDouble()")
    protected static double toDouble(Object value, ForeignToLLVM.ForeignToLLVMType type, ToLongCastNode cast) {
        // Reinterprets all 64 bits, so a Double keeps its exact value through the raw bits
        // produced by fromDouble.
        return Double.longBitsToDouble(cast.executeLong(value));
    }

    @Specialization(guards = "type.isI64()")
    protected static Object toObject(Object value, ForeignToLLVM.ForeignToLLVMType type) {
        return value;
    }

    @Specialization(guards = "type.isPointer()")
    protected static LLVMPointer toPointer(LLVMPointer value, ForeignToLLVM.ForeignToLLVMType type) {
        return value;
    }

    /**
     * This specialization shares the pointer guard with toPointer, so the value's Java type
     * decides between them; a long is taken as a native address.
     */
    @Specialization(guards = "type.isPointer()")
    protected static Object toNativePointer(long value, ForeignToLLVM.ForeignToLLVMType type) {
        return LLVMNativePointer.create(value);
    }

    @CompilerDirectives.TruffleBoundary
    protected static long failConversion(Object value, ForeignToLLVM.ForeignToLLVMType type) {
        throw new UnexpectedValueException(type);
    }

}
