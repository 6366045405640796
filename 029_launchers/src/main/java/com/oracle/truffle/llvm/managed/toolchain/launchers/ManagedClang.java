/*
 * Entry point that runs the managed C compiler driver on its arguments.
 */
package com.oracle.truffle.llvm.managed.toolchain.launchers;

public final class ManagedClang {
    public static void main(String[] args) {
        ManagedClangLike.runManagedClang(args);
    }
}
