/*
 * Wraps the clang driver so that C and C++ sources are compiled for an x86_64 musl Linux target
 * against a separate managed sysroot. The two static runners each build one instance, with cxx
 * false or true, and call the inherited run. The three overrides add managed-specific flags to the
 * argument list and reuse the sysroot that the constructor resolves once.
 */
package com.oracle.truffle.llvm.managed.toolchain.launchers;

import com.oracle.truffle.llvm.toolchain.launchers.common.ClangLikeBase;
import com.oracle.truffle.llvm.toolchain.launchers.common.Driver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public final class ManagedClangLike extends ClangLikeBase {
    private static final String MANAGED_PLATFORM = "managed";
    private final Path managedSysroot;

    private ManagedClangLike(String[] args, boolean cxx) {
        super(args, cxx, OS.LINUX, MANAGED_PLATFORM);
        this.managedSysroot = getManagedSysroot(this);
    }

    static void runManagedClang(String[] args) {
        new ManagedClangLike(args, false).run();
    }

    static void runManagedClangXX(String[] args) {
        new ManagedClangLike(args, true).run();
    }

    /**
     * When set, the llvm.managed.home system property takes precedence over the driver's Sulong
     * home. Either root gets the managed subdirectory appended, so /opt/llvm becomes
     * /opt/llvm/managed.
     */
    static Path getManagedSysroot(Driver driver) {
        String llvmDir = System.getProperty("llvm.managed.home");
        Path path;
        if (llvmDir == null) {
            path = driver.getSulongHome();
        } else {
            path = Paths.get(llvmDir);
        }
        return path.resolve(MANAGED_PLATFORM);
    }

    @Override
    protected List<String> getArgs() {
        List<String> sulongArgs = super.getArgs();
        // -nostdinc and -nostdinc++ drop clang's default header paths, so only the directories
        // added in getCompilerArgs are searched.
        sulongArgs.addAll(Arrays.asList("-target", "x86_64-unknown-linux-musl", "--sysroot", managedSysroot.toString(), "-nostdinc", "-nostdinc++",
                        "-Wno-unused-command-line-argument"));
        return sulongArgs;
    }

    @Override
    protected void getCompilerArgs(List<String> sulongArgs) {
        // -I searches the Sulong include directory before the system directories. -idirafter
        // places the sysroot headers and clang's builtin headers after them, and the builtin path
        // is built from CLANG_RELEASE_VERSION.
        sulongArgs.addAll(
                        Arrays.asList("-I", getSulongHome().resolve("include").toString(), "-cxx-isystem", managedSysroot.resolve("include").resolve("c++").resolve("v1").toString(),
                                        "-idirafter", managedSysroot.resolve("include").toString(), "-idirafter", getLLVMDir().resolve("lib").resolve("clang").resolve(CLANG_RELEASE_VERSION).resolve(
                                                        "include").toString()));

        // libc++ is requested only when compiling C++ and needLinkerFlags is set.
        if (cxx && needLinkerFlags) {
            sulongArgs.add("-stdlib=libc++");
        }

        super.getCompilerArgs(sulongArgs);
    }

    /**
     * Returns the parent of the LLVM bin directory, so /x/llvm/bin gives /x/llvm. A bin directory
     * that is a filesystem root has no parent and is rejected.
     */
    private Path getLLVMDir() {
        Path parent = getLLVMBinDir().getParent();
        if (parent == null) {
            throw new IllegalArgumentException("LLVM bin directory has no parent directory: '" + getLLVMBinDir() + "'");
        }
        return parent;
    }

    @Override
    protected void getLinkerArgs(List<String> sulongArgs) {
        sulongArgs.add("--rtlib=compiler-rt");
        sulongArgs.add("-Wl,-dynamic-linker," + managedSysroot.resolve("lib").resolve("ld-musl-x86_64.so.1").toString());
        super.getLinkerArgs(sulongArgs);
    }

    public static final String CLANG_RELEASE_VERSION = "12.0.1";
}
