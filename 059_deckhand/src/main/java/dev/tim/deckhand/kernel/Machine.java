package dev.tim.deckhand.kernel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

/**
 * The id of this computer, as the seat server sees it.
 */
final class Machine {
    private Machine() {}

    /**
     * This computer's own id, kept in the user's home folder and made once, at random, when it is
     * missing. Null when it can be neither read nor written.
     */
    static String ownId(final Path home) {
        final Path file = home.resolve(".deckhand").resolve("machine-id");
        try {
            // A missing file, or one holding only blank text, gets a fresh id written over it.
            if (Files.isRegularFile(file)) {
                final String id = Files.readString(file).trim();
                if (!id.isEmpty()) {
                    return id;
                }
            }
            final String id = UUID.randomUUID().toString();
            // With true the file ends up owner-only (rw-------), as SystemFilesTest checks.
            SystemFiles.writeWhole(file, id + "\n", true);
            return id;
        } catch (final IOException | RuntimeException unusable) {
            return null;
        }
    }

    /** What the server is told: a hash of the id, so the id itself never leaves this computer. */
    static String value(final String id) {
        if (id == null) {
            return null;
        }
        try {
            // Always 64 lowercase hex characters: the 32 bytes of a SHA-256 digest, two characters
            // each.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8)));
        } catch (final NoSuchAlgorithmException missing) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(missing);
        }
    }
}
