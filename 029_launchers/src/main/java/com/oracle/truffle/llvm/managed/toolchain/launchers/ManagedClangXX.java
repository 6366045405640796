/*
 * Entry point that runs the managed compiler driver in C++ mode.
 */
package com.oracle.truffle.llvm.managed.toolchain.launchers;

public final class ManagedClangXX {
    public static void main(String[] args) {
        ManagedClangLike.runManagedClangXX(args);
    }
}
