/*
 * Starts each launcher main class in a fresh JVM inside a per-test temporary directory, then
 * checks its exit status and its combined output, which holds the command line the launcher prints
 * because llvm.launcher.verbose is set. The sources are written before each test, and llvm.home
 * points at a folder that holds one header. A compile that succeeds therefore shows the header was
 * found without any user -I flag.
 */
package com.oracle.truffle.llvm.managed.toolchain.launchers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each launcher as its own process, the way a user starts it, with Debian's clang and lld.
 */
class LaunchersTest {
    /**
     * Driver resolves each tool name against this directory, which is why the expected command
     * lines contain "/clang" and "/ld.lld".
     */
    private static final String BIN_DIR = System.getProperty("llvm.bin.dir", "/usr/bin");
    private static final byte[] BITCODE_MAGIC = {'B', 'C', (byte) 0xC0, (byte) 0xDE};

    @TempDir Path dir;
    private Path home;

    record Result(int status, String output) {
    }

    @BeforeEach
    void makeInput() throws IOException {
        home = Files.createDirectories(dir.resolve("home/include"));
        Files.writeString(home.resolve("answer.h"), "#define ANSWER 42\n");
        // createDirectories returned home/include, so stepping back up makes home the folder
        // passed as llvm.home, with answer.h under its include folder.
        home = home.getParent();
        // The header is included with angle brackets and no -I among the user arguments; start,
        // the entry point in the link tests, returns 1 + 2 + 42 = 45.
        Files.writeString(dir.resolve("add.c"), "#include <answer.h>\nint add(int a, int b) { return a + b + ANSWER; }\nint start(void) { return add(1, 2); }\n");
        Files.writeString(dir.resolve("shape.cpp"), "#include <answer.h>\nstruct Shape { virtual ~Shape() {} virtual int area() const = 0; };\n" +
                        "struct Square : Shape { int s; explicit Square(int s) : s(s) {} int area() const override { return s * s; } };\n" +
                        "template <typename T> T twice(T v) { return v + v; }\nint compute(int n) { Square q(n); const Shape &sh = q; return twice(sh.area()) + ANSWER; }\n");
    }

    /**
     * The classpath is the directory or jar holding main's class; extra properties are added
     * before the class name, so they reach the JVM and not the launcher.
     */
    private Result run(Class<?> main, List<String> properties, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                        Paths.get(main.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
                        "-Dllvm.home=" + home, "-Dllvm.bin.dir=" + BIN_DIR, "-Dllvm.launcher.verbose=true"));
        command.addAll(properties);
        command.add(main.getName());
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts Driver's verbose command line and the tool's diagnostics
        // into one string; reading it all before waitFor keeps a full pipe from blocking the
        // child.
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(p.waitFor(), output);
    }

    private void assertBitcode(Path file) throws IOException {
        // copyOf pads a file shorter than four bytes with zeros, so such a file fails the
        // comparison instead of throwing.
        assertArrayEquals(BITCODE_MAGIC, Arrays.copyOf(Files.readAllBytes(file), 4));
    }

    @Test
    void compilesCToBitcodeObjectForManagedTarget() throws Exception {
        // -c stops clang before linking, so the command line is expected to carry no -fuse-ld=lld.
        Result r = run(ManagedClang.class, List.of(), "-c", "add.c", "-o", "add.o");
        assertEquals(0, r.status(), r.output());
        assertTrue(r.output().contains("/clang -target x86_64-unknown-linux-musl --sysroot " + home.resolve("managed")), r.output());
        assertFalse(r.output().contains("-fuse-ld=lld"), r.output());
        assertBitcode(dir.resolve("add.o"));
    }

    @Test
    void compilesCxxToBitcodeObject() throws Exception {
        Result r = run(ManagedClangXX.class, List.of(), "-c", "shape.cpp", "-o", "shape.o");
        assertEquals(0, r.status(), r.output());
        assertTrue(r.output().contains("/clang++ "), r.output());
        assertBitcode(dir.resolve("shape.o"));
    }

    @Test
    void linkerRunsLldWithManagedFlagsBeforeUserArgs() throws Exception {
        // Each test starts in an empty directory, so the object to link is compiled first.
        assertEquals(0, run(ManagedClang.class, List.of(), "-c", "add.c", "-o", "add.o").status());
        // -v reaches ld.lld after the launcher's flags, and lld's version output is expected to
        // contain LLD.
        Result r = run(ManagedLinker.class, List.of(), "-v", "-e", "start", "add.o", "-o", "add");
        assertEquals(0, r.status(), r.output());
        assertTrue(r.output().contains("/ld.lld --sysroot=" + home.resolve("managed") + " -m elf_x86_64"), r.output());
        assertTrue(r.output().contains("ld-musl-x86_64.so.1 -v -e start add.o -o add"), r.output());
        assertTrue(r.output().contains("LLD"), r.output());
        // --mllvm=-lto-embed-bitcode=optimized leaves the bitcode in the executable's .llvmbc section
        assertTrue(new String(Files.readAllBytes(dir.resolve("add")), StandardCharsets.ISO_8859_1).contains(".llvmbc"));
    }

    @Test
    void compileAndLinkAddsLinkerFlagsAndManagedHomeOverridesSysroot() throws Exception {
        // add.c has no main, so -nostdlib and -Wl,-e,start let it link with start as the entry;
        // with no -c, -S, -E or -fsyntax-only, the linker flags are added.
        Result r = run(ManagedClang.class, List.of("-Dllvm.managed.home=" + dir.resolve("other")), "-nostdlib", "-Wl,-e,start", "add.c", "-o", "add");
        assertEquals(0, r.status(), r.output());
        assertTrue(r.output().contains("--sysroot " + dir.resolve("other/managed")), r.output());
        // The linker flags follow the compiler flags and end with -fuse-ld=lld; the dynamic linker
        // path also comes from the overriding home.
        assertTrue(r.output().contains("--rtlib=compiler-rt -Wl,-dynamic-linker," + dir.resolve("other/managed/lib/ld-musl-x86_64.so.1") + " -fuse-ld=lld"), r.output());
        assertTrue(Files.isRegularFile(dir.resolve("add")));
    }

    @Test
    void missingSourceEndsWithToolErrorAndNonZeroStatus() throws Exception {
        // Driver exits with clang's non-zero status, and clang's error reaches the output through
        // the merged stream.
        Result r = run(ManagedClang.class, List.of(), "-c", "missing.c", "-o", "missing.o");
        assertNotEquals(0, r.status());
        assertTrue(r.output().contains("no such file or directory: 'missing.c'"), r.output());
    }
}
