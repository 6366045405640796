package com.oracle.truffle.llvm.toolchain.launchers.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the clang and clang++ launchers: the executable, the compiler flags and, unless the user
 * only compiles, preprocesses or checks syntax, the linker flags come before the user's arguments.
 */
public class ClangLikeBase extends Driver {

    /**
     * Each entry must equal a whole argument. A "-c" written inside another argument does not stop
     * the linker flags.
     */
    private static final List<String> NO_LINK_OPTIONS = Arrays.asList("-c", "-S", "-E", "-fsyntax-only");

    protected final boolean cxx;
    /** False when the user's arguments stop clang before linking. */
    protected final boolean needLinkerFlags;
    private final List<String> userArgs;
    private final OS os;
    private final String platform;

    public ClangLikeBase(String[] args, boolean cxx, OS os, String platform) {
        // The executable path is resolved here, so llvm.bin.dir must be set before construction.
        super(cxx ? "clang++" : "clang");
        this.cxx = cxx;
        this.os = os;
        this.platform = platform;
        this.userArgs = Arrays.asList(args);
        // Empty arguments count as linking. For example, {"-c", "a.c"} gives false and {"a.c",
        // "-o", "a"} gives true.
        this.needLinkerFlags = userArgs.stream().noneMatch(NO_LINK_OPTIONS::contains);
    }

    public void run() {
        // The order is the executable, the compiler flags, the linker flags, and then the user's
        // arguments, which runDriver appends.
        List<String> sulongArgs = getArgs();
        getCompilerArgs(sulongArgs);
        if (needLinkerFlags) {
            getLinkerArgs(sulongArgs);
        }
        // Only the exact arguments "-v" and "--help" are detected, and the tool still receives
        // them among the user's arguments.
        boolean verbose = userArgs.contains("-v");
        boolean help = userArgs.contains("--help");
        if (help) {
            // This is printed before the tool runs, so it comes ahead of the tool's own help and
            // ends in "on linux".
            System.out.println("clang" + (cxx ? "++" : "") + " for the " + platform + " platform on " + os.name().toLowerCase());
        }
        // earlyExit is true, so this process exits with the tool's status and run never returns.
        runDriver(sulongArgs, userArgs, verbose, help, true);
    }

    /** Returns a fresh list starting with the executable, so subclasses can add to it. */
    protected List<String> getArgs() {
        List<String> sulongArgs = new ArrayList<>();
        sulongArgs.add(exe);
        return sulongArgs;
    }

    /** Object files hold LLVM bitcode, which the linker's LTO step reads. */
    protected void getCompilerArgs(List<String> sulongArgs) {
        sulongArgs.add("-flto=full");
    }

    /** Links with lld, the linker that reads the bitcode objects. */
    protected void getLinkerArgs(List<String> sulongArgs) {
        // Any OS value other than LINUX keeps clang's default linker.
        if (os == OS.LINUX) {
            sulongArgs.add("-fuse-ld=lld");
        }
    }
}
