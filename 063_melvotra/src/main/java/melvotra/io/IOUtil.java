package melvotra.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;

/**
 * Stream helpers.
 */
public final class IOUtil {
	private IOUtil() { }

	/**
	 * Reads the whole source, after skipping the first bytes, into a buffer of the given byte
	 * order (direct or on the heap). Returns the buffer and whether its order is swapped from
	 * big-endian.
	 */
	public static Pair<ByteBuffer, Boolean> loadData(IStreamSrc src, int skip, boolean direct,
			ByteOrder order) throws IOException {
		byte[] data;
		try (InputStream in = src.openStream()) {
			// skipNBytes throws EOFException when the source holds fewer than skip bytes.
			in.skipNBytes(skip);
			data = in.readAllBytes();
		}
		ByteBuffer buf = direct ? ByteBuffer.allocateDirect(data.length) : ByteBuffer.allocate(data.length);
		// flip sets the position to 0 and the limit to the data length, so the buffer reads from
		// the start.
		buf.order(order).put(data).flip();
		// True only for little-endian, the one other byte order.
		return new Pair<>(buf, order != ByteOrder.BIG_ENDIAN);
	}
}
