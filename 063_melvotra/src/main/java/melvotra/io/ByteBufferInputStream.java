/*
 * Reads from a ByteBuffer's position up to its limit, moving that position forward, so the buffer
 * is used up as the stream is read.
 */
package melvotra.io;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An input stream reading the remaining bytes of a buffer.
 */
public class ByteBufferInputStream extends InputStream {
	private final ByteBuffer d_buffer;

	public ByteBufferInputStream(ByteBuffer buffer) {
		d_buffer = buffer;
	}

	@Override
	public int read() {
		// Masking turns signed bytes into 0..255, keeping -1 free to signal the end of the stream.
		return d_buffer.hasRemaining() ? (d_buffer.get() & 0xff) : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		if (len == 0) return 0;
		if (!d_buffer.hasRemaining()) return -1;
		int n = Math.min(len, d_buffer.remaining());
		d_buffer.get(b, off, n);
		return n;
	}

	@Override
	public int available() {
		return d_buffer.remaining();
	}
}
