package com.oracle.truffle.llvm.runtime.floating;

import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObject;

/**
 * Common base for the extended-precision float values, which all convert to Java double.
 */
public abstract class LLVMLongDoubleFloatingPoint extends LLVMInternalTruffleObject {

    /**
     * The conversion may lose precision or range, since double is narrower.
     */
    public abstract double toDoubleValue();
}
