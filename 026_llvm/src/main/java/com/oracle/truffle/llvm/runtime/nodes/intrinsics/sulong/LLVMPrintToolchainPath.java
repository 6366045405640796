/*
 * Implements an intrinsic that gets the toolchain from the current LLVM context, looks up the tool
 * path stored under the key "PATH", prints its absolute path to standard output and returns a null
 * native pointer.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.sulong;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.api.Toolchain;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class LLVMPrintToolchainPath extends LLVMIntrinsic {

    public static final String NAME = "__sulong_print_toolchain_path";

    @Specialization
    @CompilerDirectives.TruffleBoundary
    protected LLVMNativePointer doOp(@CachedContext(LLVMLanguage.class) LLVMContext ctx) {
        Toolchain toolchain = ctx.getToolchain();
        TruffleFile path = toolchain.getToolPath("PATH");
        System.out.println(path.getAbsoluteFile().getPath());
        return LLVMNativePointer.createNull();
    }
}
