/*
 * Wraps an IImage in a native image peer and lists the image formats the native side supports. The
 * main constructor hands the peer, on the native thread, either the source file's name or the
 * image's whole data, and then sends the filename. The key-and-pointer constructor has no base
 * image. Format lists come from one static native call and are cached.
 */
package melvotra.scene3d.nativebuffered;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvotra.image.IImage;
import melvotra.io.FileSystem;
import melvotra.io.IOUtil;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;
import melvotra.io.streamsrc.DecryptStreamSrc;
import melvotra.io.streamsrc.IFileSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;
import melvotra.util.theUtil;

public class NativeImage extends ANativeObject {
	static final long serialVersionUID = 1L;
	
	private enum Methods {
		unused,
		setFilename,
	}
	
	private enum SMethods {
		getImageTypes,
	}
	
	public static class ImageType {
		public final String desc;
		public final String[] extensions;
		public final int ioOptions;
		
		public ImageType(String desc, String[] extensions, int ioOptions) {
			this.desc = desc;
			this.extensions = extensions;
			this.ioOptions = ioOptions;
		}
	}
	
	private static List<ImageType> CACHED_TYPES = null;
	/**
	 * Synchronized so that concurrent first calls make only one native query. The reply holds a
	 * type count, then for each type its description, I/O flags, extension count and extensions.
	 */
	public synchronized static Collection<ImageType> getImageTypes() {
		if (CACHED_TYPES == null) {
			CACHED_TYPES = Native.manager.execStatic(NativeImage.class, SMethods.getImageTypes, mgr -> {
				int numTypes = mgr.readInt();
				List<ImageType> types = new ArrayList<>(numTypes);
				for (int m = 0; m < numTypes; m++) {
					String desc = mgr.readString();
					int iio = mgr.readInt();
					int nExt = mgr.readInt();
					String[] extensions = new String[nExt];
					for (int n = 0; n < nExt; n++) {
						extensions[n] = mgr.readString();
					}
					// The flags are read before the extensions but passed after them.
					types.add(new ImageType(desc, extensions, iio));
				}
				return types;
			});
		}
		return CACHED_TYPES;
	}
	
	/**
	 * Flag indicating the image type can be read.
	 */
	public static final int IIO_READ = 1;
	/**
	 * Flag indicating the image type can be written.
	 */
	public static final int IIO_WRITE = 2;
	
	public static Collection<ImageType> getImageTypes(int ioOptions) {
		// Keeps only types with every requested bit set: IIO_READ|IIO_WRITE, which is 3, keeps
		// only types that are both readable and writable, and 0 keeps all types.
		return theUtil.filter(getImageTypes(), type -> (type.ioOptions & ioOptions) == ioOptions);
	}
	
	private final IImage d_baseImage;
	
	protected NativeImage(IImage baseImage) {
		d_baseImage = baseImage;
		
		// Flushed first so that queued calls reach the native side before setData runs there.
		Native.manager.flush();
		Native.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				setData(baseImage);
			}
		});
		
		Native.manager.execMethod(NativeImage.class, this, Methods.setFilename, baseImage.getFilename());
	}
	
	protected NativeImage(Integer key, long cptr) {
		super(key, cptr);
		d_baseImage = null;
	}
	
	@Override
	public Class<NativeImage> resolveNativeClass() {
		return NativeImage.class;
	}
	
	public IImage getBaseImage() {
		return d_baseImage;
	}
	
	protected void setData(IImage image) {
		IStreamSrc src = image.getSource();
		boolean supportEncrypted = false;
		// A decrypting source is unwrapped, and the native side is told to expect encrypted data.
		if (src instanceof DecryptStreamSrc) {
			supportEncrypted = true;
			src = ((DecryptStreamSrc) src).getBaseSource();
		}
		// Only files on a FileSystem are passed by name; other sources are loaded into memory in
		// the native byte order.
		if ((src instanceof IFileSrc) && (((IFileSrc) src).getFileSystem() instanceof FileSystem)) {
			IFileSrc fs = (IFileSrc) src;
			associateFilename(getKey(), fs.getFilename(), supportEncrypted);
		}
		else {
			Pair<ByteBuffer, Boolean> result = null;
			try {
				result = IOUtil.loadData(src, 0, true, ByteOrder.nativeOrder());
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			if (result != null) {
				associateBuffer(getKey(), result.v1, supportEncrypted, result.v2);
			}
		}
	}
	
	private native void associateBuffer(int key, ByteBuffer buffer, boolean supportEncrypted, boolean swapped);
	
	private native void associateFilename(int key, String filename, boolean supportEncrypted);
}
