/*
 * Manages the installed system directory on disk: unpacking a zip bundle into a directory,
 * recording build.json, and replacing the live directory. swapIn parks the current tree beside it
 * as "<name>.old" before moving the fresh tree in. recover restores or clears that ".old" tree
 * after a swap that stopped midway. writeWhole writes single files through a ".tmp" sibling and a
 * move, and move and deleteTree serve these steps.
 */
package dev.tim.deckhand.kernel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class SystemFiles {

    private SystemFiles() {}

    /**
     * Each entry name is resolved against the normalized root. A name that leaves the root, such
     * as "../x", throws, and so does a file entry naming the root itself. Existing files are
     * overwritten, and the given stream is closed on return along with the ZipInputStream.
     */
    static void unpack(InputStream in, Path target) throws IOException {
        Path root = target.toAbsolutePath().normalize();
        Files.createDirectories(root);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                Path file = root.resolve(entry.getName()).normalize();
                if (!file.startsWith(root)) {
                    throw new IOException("Bad entry in bundle: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(file);
                } else {
                    if (file.equals(root)) {
                        throw new IOException("Bad entry in bundle: " + entry.getName());
                    }
                    Files.createDirectories(file.getParent());
                    Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The version is omitted when null, and the file is written directly rather than through
     * writeWhole.
     */
    static void writeBuildInfo(
            Path systemDir, long builtAt, String version) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("builtAt", builtAt);
        if (version != null) info.addProperty("version", version);
        Files.writeString(systemDir.resolve("build.json"), info + "\n");
    }

    /**
     * -1 stands for a file that is missing, unreadable or malformed.
     */
    static long builtAt(Path file) {
        try {
            return Files.exists(file) ? builtAt(Files.readString(file)) : -1;
        } catch (IOException error) {
            return -1;
        }
    }

    /**
     * Needs a JSON object with a numeric builtAt; anything else gives -1.
     */
    static long builtAt(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            return object.get("builtAt").getAsLong();
        } catch (RuntimeException error) {
            return -1;
        }
    }

    /**
     * Null when the file is missing, is not a JSON object, or has no version.
     */
    static String version(Path file) {
        try {
            com.google.gson.JsonObject object =
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            return object.has("version") ? object.get("version").getAsString() : null;
        } catch (IOException | RuntimeException error) {
            return null;
        }
    }

    /**
     * The order matters: clear any stale ".old", move the live tree aside, move the fresh tree
     * into place, then delete ".old". If the second move fails, the old tree is moved back. If
     * that restore also fails, ".old" stays on disk for recover.
     */
    static void swapIn(Path fresh, Path systemDir) throws IOException {
        Path old = aside(systemDir);
        deleteTree(old);
        boolean had = Files.exists(systemDir);
        if (had) move(systemDir, old);
        try {
            move(fresh, systemDir);
        } catch (IOException failed) {
            if (had) move(old, systemDir);
            throw failed;
        }
        deleteTree(old);
    }

    /**
     * For example, ".../system" maps to ".../system.old".
     */
    static Path aside(Path systemDir) {
        return systemDir.resolveSibling(systemDir.getFileName() + ".old");
    }

    /**
     * This finishes an interrupted swap. If the system directory is gone but ".old" exists, the
     * old tree is restored; any ".old" left over is then removed, unless that restore failed.
     */
    static void recover(Path systemDir) {
        Path old = aside(systemDir);
        try {
            // Restore happens only when the live directory is absent; if both exist, the live one
            // is kept and ".old" is deleted below.
            if (!Files.exists(systemDir) && Files.isDirectory(old)) {
                move(old, systemDir);
            }
        } catch (IOException ignored) {
            // Leaving ".old" in place lets a later call try the restore again.
            return;
        }
        deleteTree(old);
    }

    /**
     * Makes up to five attempts, 100 ms apart, each trying an atomic move first and a plain move
     * where the file system has none. An interrupt stops the retries, and the last failure is
     * thrown.
     */
    private static void move(Path from, Path to) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < 5; attempt++) {
            try {
                try {
                    Files.move(from, to, StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException plain) {
                    Files.move(from, to);
                }
                return;
            } catch (IOException failed) {
                last = failed;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw last;
    }

    /**
     * Writes to "<name>.tmp" and then moves it over the file, replacing it atomically where the
     * file system allows. With secret, the temp file is first created owner-only (rw-------);
     * where POSIX permissions are unsupported, writeString creates it with default permissions.
     */
    static void writeWhole(Path file, String text, boolean secret) throws IOException {
        Files.createDirectories(file.getParent());
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.deleteIfExists(temp);
        if (secret) {
            try {
                Files.createFile(temp, PosixFilePermissions.asFileAttribute(
                        PosixFilePermissions.fromString("rw-------")));
            } catch (UnsupportedOperationException ignored) {
            }
        }
        Files.writeString(temp, text, StandardCharsets.UTF_8);
        try {
            Files.move(temp, file, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException plain) {
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Paths are sorted in reverse so that children are deleted before their parents. Failures are
     * ignored, so part of the tree can remain.
     */
    static void deleteTree(Path root) {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder())
                    .forEach(path -> {
                        try {
                            Files.delete(path);
                        } catch (IOException ignored) {
                        }
                    });
        } catch (IOException ignored) {
        }
    }
}
