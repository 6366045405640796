package com.oracle.truffle.llvm.toolchain.launchers.common;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one LLVM tool from the LLVM bin directory with the flags a launcher adds, followed by the
 * user's arguments. The Sulong home comes from the llvm.home system property and the LLVM bin
 * directory from llvm.bin.dir.
 */
public class Driver {

    /** Operating systems a launcher can target. */
    public enum OS {
        LINUX
    }

    /** Full path of the tool in the LLVM bin directory. */
    protected final String exe;

    public Driver(String exe) {
        // This throws IllegalStateException when llvm.bin.dir is unset, before any tool runs.
        this.exe = getLLVMBinDir().resolve(exe).toString();
    }

    public Path getSulongHome() {
        return getPathProperty("llvm.home");
    }

    public Path getLLVMBinDir() {
        return getPathProperty("llvm.bin.dir");
    }

    private static Path getPathProperty(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("System property " + name + " is not set");
        }
        return Paths.get(value);
    }

    /**
     * Runs sulongArgs (the executable and the launcher's flags) followed by userArgs, with the
     * tool's standard streams joined to this process. verbose (or -Dllvm.launcher.verbose=true)
     * prints the command line on stderr first; help prints, after the tool's own help, the flags
     * the launcher adds. A non-zero status ends this process with that status; earlyExit ends it
     * on success too, otherwise the call returns.
     */
    public void runDriver(List<String> sulongArgs, List<String> userArgs, boolean verbose, boolean help, boolean earlyExit) {
        List<String> command = new ArrayList<>(sulongArgs);
        command.addAll(userArgs);
        // Boolean.getBoolean reads the system property and is true only for "true", ignoring case.
        if (verbose || Boolean.getBoolean("llvm.launcher.verbose")) {
            System.err.println(String.join(" ", command));
        }
        int status;
        try {
            // inheritIO passes the tool's output straight through, so nothing here reads or
            // buffers it.
            status = new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException e) {
            // A tool that cannot start counts as status 1.
            System.err.println("error: cannot run " + command.get(0) + ": " + e.getMessage());
            status = 1;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
            status = 1;
        }
        if (help) {
            System.out.println();
            // Index 0 is the executable, so sulongArgs must hold at least that one entry.
            System.out.println("Flags added by this launcher: " + String.join(" ", sulongArgs.subList(1, sulongArgs.size())));
        }
        // System.exit never returns, so a caller passing earlyExit gets no control back.
        if (status != 0 || earlyExit) {
            System.exit(status);
        }
    }
}
