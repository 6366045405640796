/*
 * Defines the conversions from boxed or foreign values to LLVM values: numbers, chars and booleans
 * become a long, strings go through getSingleStringCharacter, and pointers or foreign objects
 * become an LLVMPointer. ForeignToLLVMCachedNode picks one of these on each call by the value's
 * runtime type.
 */
package com.oracle.truffle.llvm.managed.runtime.interop.convert;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ForeignToLLVMSpecializations extends ForeignToLLVM {

    @Specialization
    protected long convertInt(int value) {
        return value;
    }

    @Specialization
    protected long convertChar(char value) {
        return value;
    }

    /**
     * Sign-extends, so short -1 stays -1 as a long.
     */
    @Specialization
    protected long convertShort(short value) {
        return value;
    }

    @Specialization
    protected long convertLong(long value) {
        return value;
    }

    @Specialization
    protected long convertByte(byte value) {
        return value;
    }

    /**
     * Truncates toward zero and saturates: 3.9f gives 3, NaN gives 0, and out-of-range values
     * clamp to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    @Specialization
    protected long convertFloat(float value) {
        return (long) value;
    }

    /**
     * Same narrowing rules as convertFloat: -3.9 gives -3, and 1e30 gives Long.MAX_VALUE.
     */
    @Specialization
    protected long convertDouble(double value) {
        return (long) value;
    }

    /**
     * Maps true to 1 and false to 0.
     */
    @Specialization
    protected long convertBoolean(boolean value) {
        return value ? 1 : 0;
    }

    @Specialization
    protected long convertString(String string, @Cached BranchProfile profile) {
        return getSingleStringCharacter(string, profile);
    }

    @Specialization
    protected LLVMPointer convertPointer(LLVMPointer pointer) {
        return pointer;
    }

    /**
     * The guard admits only objects the library reports as foreign, and each one is wrapped in a
     * managed pointer.
     */
    @Specialization(guards = "foreigns.isForeign(obj)")
    protected LLVMPointer convertForeign(Object obj,
                    @CachedLibrary(limit = "3") LLVMAsForeignLibrary foreigns) {
        return LLVMManagedPointer.create(obj);
    }
}
