package melvotra.io.nativexfer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Buffers what is written for the native side, and reads what the native side answered, both
 * big-endian as DataOutput and DataInput define. Strings are an int byte count and UTF-8 bytes.
 */
public abstract class ABufferedNativeStream implements INativeStream {
	/**
	 * Starts with 65536 direct bytes; room grows it when needed.
	 */
	private ByteBuffer d_out = ByteBuffer.allocateDirect(1 << 16).order(ByteOrder.BIG_ENDIAN);
	/**
	 * Stays empty until an answer is set, so a read before then throws BufferUnderflowException.
	 */
	private ByteBuffer d_in = ByteBuffer.allocate(0);

	/**
	 * Grows the output to at least double its size, keeping what was written. Example: capacity
	 * 65536, position 65530 and 8 bytes asked give capacity 131072.
	 */
	private ByteBuffer room(int bytes) {
		if (d_out.remaining() < bytes) {
			ByteBuffer bigger = ByteBuffer.allocateDirect(Math.max(d_out.capacity() * 2, d_out.position() + bytes))
					.order(ByteOrder.BIG_ENDIAN);
			// flip limits the copy to the bytes written so far.
			d_out.flip();
			bigger.put(d_out);
			d_out = bigger;
		}
		return d_out;
	}

	/** The buffered output, ready to hand over; clearOutput starts it anew. */
	protected ByteBuffer getOutput() {
		return d_out;
	}

	/**
	 * clear resets the position to 0; later writes overwrite the old bytes.
	 */
	protected void clearOutput() {
		d_out.clear();
	}

	/** Sets the answer that the read methods read from. */
	protected void setInput(ByteBuffer in) {
		// The order is set on the answer so that ints and longs read big-endian, like the output.
		d_in = in.order(ByteOrder.BIG_ENDIAN);
	}

	@Override public void write(int b) { room(1).put((byte) b); }
	@Override public void write(byte[] b) { room(b.length).put(b); }
	@Override public void write(byte[] b, int off, int len) { room(len).put(b, off, len); }
	@Override public void writeBoolean(boolean v) { room(1).put((byte) (v ? 1 : 0)); }
	@Override public void writeByte(int v) { room(1).put((byte) v); }
	@Override public void writeShort(int v) { room(2).putShort((short) v); }
	@Override public void writeChar(int v) { room(2).putChar((char) v); }
	@Override public void writeInt(int v) { room(4).putInt(v); }
	@Override public void writeLong(long v) { room(8).putLong(v); }
	@Override public void writeFloat(float v) { room(4).putFloat(v); }
	@Override public void writeDouble(double v) { room(8).putDouble(v); }

	@Override
	public void writeBytes(String s) {
		// Only the low byte of each char is written, as DataOutput.writeBytes defines.
		for (int k = 0; k < s.length(); k++) writeByte(s.charAt(k));
	}

	@Override
	public void writeChars(String s) {
		for (int k = 0; k < s.length(); k++) writeChar(s.charAt(k));
	}

	@Override
	public void writeUTF(String s) throws IOException {
		// Written the way writeString writes it: an int byte count followed by UTF-8 bytes.
		writeString(s);
	}

	public void writeString(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		write(bytes);
	}

	public int readInt() { return d_in.getInt(); }
	public long readLong() { return d_in.getLong(); }

	public String readString() {
		// The byte count comes first, as writeString writes it.
		byte[] bytes = new byte[d_in.getInt()];
		d_in.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
