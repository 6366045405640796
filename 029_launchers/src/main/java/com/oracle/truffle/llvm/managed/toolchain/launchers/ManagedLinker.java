/*
 * Runs ld.lld with a fixed set of managed-target flags placed ahead of the caller's arguments. The
 * sysroot comes from the same helper the compiler driver uses, so the library path and the
 * dynamic-loader path match those of ManagedClangLike.
 */
package com.oracle.truffle.llvm.managed.toolchain.launchers;

import com.oracle.truffle.llvm.toolchain.launchers.common.Driver;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ManagedLinker extends Driver {
    public static void main(String[] args) {
        new ManagedLinker().link(args);
    }

    private ManagedLinker() {
        super("ld.lld");
    }

    private void link(String[] args) {
        List<String> sulongArgs = new ArrayList<>();
        // The command starts with the inherited exe, followed by the fixed flags. The user's
        // arguments go to runDriver as a separate list.
        sulongArgs.add(exe);
        sulongArgs.addAll(getLinkerFlags());
        runDriver(sulongArgs, Arrays.asList(args), false, false, false);
    }

    private List<String> getLinkerFlags() {
        // The loader path given to -dynamic-linker below must match the one
        // ManagedClangLike.getLinkerArgs passes through -Wl.
        Path managedSysroot = ManagedClangLike.getManagedSysroot(this);
        // @formatter:off
        return new ArrayList<>(Arrays.asList("--sysroot=" + managedSysroot.toString(),
                "-m", "elf_x86_64",
                "-L" + managedSysroot.resolve("lib").toString(),
                "-plugin-opt=mcpu=x86-64",
                "-plugin-opt=O1",
                "--mllvm=-lto-embed-bitcode=optimized",
                "--lto-O0",
                "-dynamic-linker", managedSysroot.resolve("lib").resolve("ld-musl-x86_64.so.1").toString()));
        // @formatter:on
    }
}
