/*
 * Recognizes heap dump files by reading their first bytes and comparing them with two fixed
 * profile header strings, giving the hprof MIME type on a match and null otherwise. The encoding
 * is reported as US-ASCII for every file.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.TruffleFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;

public final class HeapFileType implements TruffleFile.FileTypeDetector {

    /**
     * Both headers are 18 bytes long, so one buffer of H1.length bytes can hold either for
     * comparison.
     */
    private static final byte[] H1 = "JAVA PROFILE 1.0.1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] H2 = "JAVA PROFILE 1.0.2".getBytes(StandardCharsets.UTF_8);

    @Override
    public String findMimeType(TruffleFile file) throws IOException {
        final byte[] header = new byte[H1.length];
        ByteBuffer headerBuffer = ByteBuffer.wrap(header);
        try (SeekableByteChannel channel = file.newByteChannel(Collections.singleton(StandardOpenOption.READ))) {
            // Loops because one channel read may fill only part of the buffer; a file shorter than
            // the header reaches end of stream and yields null.
            while (true) {
                int read = channel.read(headerBuffer);
                if (read == -1) {
                    return null;
                }
                if (headerBuffer.remaining() == 0) {
                    break;
                }
            }
        }

        // Only the header prefix is compared; the rest of the file is not read.
        if (Arrays.equals(H1, header)) {
            return "application/x-netbeans-profiler-hprof";
        }

        if (Arrays.equals(H2, header)) {
            return "application/x-netbeans-profiler-hprof";
        }

        return null;
    }

    @Override
    public Charset findEncoding(TruffleFile file) throws IOException {
        // Returned for any file, including ones findMimeType rejects.
        return StandardCharsets.US_ASCII;
    }

}
