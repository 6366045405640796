/*
 * Serves one script's compiled text as a read-only, seekable byte channel, and carries the
 * script's path, original text and version alongside it. Reading starts at position zero and moves
 * forward through the bytes. Writing and truncating are always refused.
 */
package kd.sdk.kingscript.lib;

import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;

/**
 * A loaded script read as a channel over its compiled (JavaScript) text, keeping its path, original
 * text and version.
 */
public final class ByteSeekableByteChannel implements SeekableByteChannel {
    private final String scriptPath;
    private final String originalScript;
    private final String compiledScript;
    private final String version;
    private final byte[] bytes;
    private int position;
    private boolean open = true;

    public ByteSeekableByteChannel(String scriptPath, String originalScript, String compiledScript, String version) {
        this.scriptPath = scriptPath;
        this.originalScript = originalScript;
        this.compiledScript = compiledScript;
        this.version = version;
        // The text is encoded to UTF-8 once, here, so positions and sizes count bytes, not
        // characters.
        this.bytes = compiledScript.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The path the script was found at, e.g. "@a/b/c.ts".
     */
    public String getScriptPath() {
        return scriptPath;
    }

    public String getOriginalScript() {
        return originalScript;
    }

    public String getCompiledScript() {
        return compiledScript;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int read(ByteBuffer dst) {
        // At or past the end, read reports end of stream with -1 instead of 0.
        if (position >= bytes.length) {
            return -1;
        }
        // Copies as much as fits: with 10 bytes, position 7 and 8 bytes free in dst, n is 3 and
        // position becomes 10.
        int n = Math.min(dst.remaining(), bytes.length - position);
        dst.put(bytes, position, n);
        position += n;
        return n;
    }

    @Override
    public int write(ByteBuffer src) {
        throw new NonWritableChannelException();
    }

    @Override
    public long position() {
        return position;
    }

    @Override
    public SeekableByteChannel position(long newPosition) {
        // A position past the end is clamped to the length, so the next read returns -1; the clamp
        // also keeps the int cast in range.
        position = (int) Math.min(newPosition, bytes.length);
        return this;
    }

    @Override
    public long size() {
        return bytes.length;
    }

    @Override
    public SeekableByteChannel truncate(long size) {
        throw new NonWritableChannelException();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        // Closing only clears the flag that isOpen reports.
        open = false;
    }
}
