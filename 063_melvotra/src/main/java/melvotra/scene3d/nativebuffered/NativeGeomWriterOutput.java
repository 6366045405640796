/*
 * Adapts a native stream to ObjectOutput so geometry writing can send objects natively. Plain
 * values pass straight through to the stream. writeObject first writes a presence flag. A texture
 * goes through GeomWriter with this output, so objects nested inside it use the same rules. Images
 * are swapped for a cached NativeImage, and every native object becomes a triple of class key,
 * object key and pointer.
 */
package melvotra.scene3d.nativebuffered;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Map;
import java.util.WeakHashMap;

import melvotra.image.IImage;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.INativeStream;
import melvotra.io.nativexfer.Native;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.Texture;

/**
 * Geometry output to a native stream. Objects are written as a presence flag and then: a texture
 * inline, a native object (or an image, through its native image) as class key, object key and
 * native pointer.
 */
public class NativeGeomWriterOutput implements ObjectOutput {
	/**
	 * Static and shared by every instance, which is why access is synchronized. WeakHashMap allows
	 * an entry to go once its image key is no longer strongly reachable.
	 */
	private static final Map<IImage, NativeImage> NATIVE_IMAGES = new WeakHashMap<>();
	private final INativeStream d_out;

	public NativeGeomWriterOutput(INativeStream out) {
		d_out = out;
	}

	@Override
	public void writeObject(Object obj) throws IOException {
		// A null object is written as the false flag alone, with nothing after it.
		if (obj == null) {
			d_out.writeBoolean(false);
			return;
		}
		d_out.writeBoolean(true);
		// A texture is written inline, not by reference, and it ends the object after the flag.
		if (obj instanceof Texture texture) {
			GeomWriter.writeTexture(this, texture);
			return;
		}
		if (obj instanceof IImage image) {
			// The same image maps to one cached NativeImage, made on its first write.
			synchronized (NATIVE_IMAGES) {
				obj = NATIVE_IMAGES.computeIfAbsent(image, NativeImage::new);
			}
		}
		// Anything that is not a native object, even after the image swap, is refused with an
		// IOException.
		if (!(obj instanceof ANativeObject nobj)) {
			throw new IOException("cannot write " + obj.getClass().getName() + " natively");
		}
		// registerClass yields the int class key written here. The order class key, object key,
		// pointer is the layout the reader must follow.
		d_out.writeInt(Native.manager.registerClass(nobj.resolveNativeClass()));
		d_out.writeInt(nobj.getKey());
		d_out.writeLong(nobj.getCPtr());
	}

	@Override public void write(int b) throws IOException { d_out.write(b); }
	@Override public void write(byte[] b) throws IOException { d_out.write(b); }
	@Override public void write(byte[] b, int off, int len) throws IOException { d_out.write(b, off, len); }
	@Override public void writeBoolean(boolean v) throws IOException { d_out.writeBoolean(v); }
	@Override public void writeByte(int v) throws IOException { d_out.writeByte(v); }
	@Override public void writeShort(int v) throws IOException { d_out.writeShort(v); }
	@Override public void writeChar(int v) throws IOException { d_out.writeChar(v); }
	@Override public void writeInt(int v) throws IOException { d_out.writeInt(v); }
	@Override public void writeLong(long v) throws IOException { d_out.writeLong(v); }
	@Override public void writeFloat(float v) throws IOException { d_out.writeFloat(v); }
	@Override public void writeDouble(double v) throws IOException { d_out.writeDouble(v); }
	@Override public void writeBytes(String s) throws IOException { d_out.writeBytes(s); }
	@Override public void writeChars(String s) throws IOException { d_out.writeChars(s); }
	@Override public void writeUTF(String s) throws IOException { d_out.writeUTF(s); }
	/**
	 * Flush and close do nothing, so the wrapped stream stays open.
	 */
	@Override public void flush() {}
	@Override public void close() {}
}
