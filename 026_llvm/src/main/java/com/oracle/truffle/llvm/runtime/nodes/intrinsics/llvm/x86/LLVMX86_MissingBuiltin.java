/*
 * Stands in for an x86 builtin with no implementation: it keeps the builtin's name and throws an
 * unsupported error naming it when executed.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMUnsupportedException;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMBuiltin;

/**
 * Placeholder node for missing builtins.
 */
public abstract class LLVMX86_MissingBuiltin extends LLVMBuiltin {

    private final String name;

    LLVMX86_MissingBuiltin(String name) {
        this.name = name;
    }

    /**
     * Goes through the DSL-generated subclass because this class is abstract.
     */
    public static LLVMX86_MissingBuiltin create(String name) {
        return LLVMX86_MissingBuiltinNodeGen.create(name);
    }

    @Specialization
    Object doMissing() {
        // Always throws, so no value is ever returned.
        throw new LLVMUnsupportedException(this, LLVMUnsupportedException.UnsupportedReason.MISSING_BUILTIN, name);
    }
}
