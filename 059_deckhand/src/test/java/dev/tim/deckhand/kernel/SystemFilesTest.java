/*
 * Exercises the file helpers in a fresh temporary folder per test: unpacking a zip into a target
 * folder and refusing an entry whose path leaves it, writing a file whole with owner-only
 * permissions and no leftover temp file, and swapping a new folder tree in place of the old,
 * including recovery when a swap stopped after the old tree was moved aside.
 */
package dev.tim.deckhand.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemFilesTest {
    /**
     * JUnit gives each test its own empty folder, so the tests do not share files.
     */
    @TempDir
    Path dir;

    /**
     * Each entry's contents are its own name, so reading a file back shows which entry produced
     * it.
     */
    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    void unpacksAZipAndRefusesAnEntryThatClimbsOut() throws IOException {
        Path target = dir.resolve("system");
        SystemFiles.unpack(new ByteArrayInputStream(zip("core.jar", "stdlib/a.js")), target);
        // The nested entry stdlib/a.js lands in a subfolder that unpack had to create.
        assertEquals("stdlib/a.js", Files.readString(target.resolve("stdlib/a.js")));

        // ../evil would resolve outside the target, so unpack has to throw an IOException.
        assertThrows(IOException.class, () -> SystemFiles.unpack(new ByteArrayInputStream(zip("../evil")), target));
        // The refusal must come before anything is written, so no file appears next to the target.
        assertFalse(Files.exists(dir.resolve("evil")));
    }

    @Test
    void writesASecretFileWhole() throws IOException {
        Path file = dir.resolve("deckhand/install.json");
        SystemFiles.writeWhole(file, "old", true);
        // A second write over an existing file must replace its contents, not append to them.
        SystemFiles.writeWhole(file, "new", true);
        assertEquals("new", Files.readString(file));
        // The write goes through a .tmp sibling that must be gone afterwards.
        assertFalse(Files.exists(dir.resolve("deckhand/install.json.tmp")));
        // With the flag set to true, the file is readable and writable by its owner only; this
        // check needs a POSIX file system.
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
    }

    @Test
    void swapsANewTreeInAndRecoversAnInterruptedSwap() throws IOException {
        Path system = dir.resolve("system");
        Path fresh = dir.resolve("incoming/files");
        Files.createDirectories(system);
        Files.writeString(system.resolve("core.jar"), "old");
        Files.createDirectories(fresh);
        Files.writeString(fresh.resolve("core.jar"), "new");
        // After the swap, the target holds the new tree and the aside copy of the old tree is
        // gone.
        SystemFiles.swapIn(fresh, system);
        assertEquals("new", Files.readString(system.resolve("core.jar")));
        assertFalse(Files.exists(SystemFiles.aside(system)));

        // Interrupted after the old tree was moved aside: recover puts it back.
        Files.move(system, SystemFiles.aside(system));
        // Recovery moves the aside tree back, so the system path exists again with the files it
        // had.
        SystemFiles.recover(system);
        assertEquals("new", Files.readString(system.resolve("core.jar")));
        assertFalse(Files.exists(SystemFiles.aside(system)));
        assertTrue(Files.isDirectory(system));
    }
}
