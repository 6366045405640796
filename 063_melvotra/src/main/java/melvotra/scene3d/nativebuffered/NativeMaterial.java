/*
 * Mirrors a set of material attributes as a native object and writes them through GeomWriter when
 * native data is asked for.
 */
package melvotra.scene3d.nativebuffered;

import java.io.IOException;

import melvotra.io.nativexfer.ANativelyMirrored;
import melvotra.io.nativexfer.INativeStream;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.IMatAttrs;

/**
 * Native mirror of material attributes.
 */
public class NativeMaterial extends ANativelyMirrored {
	private static final long serialVersionUID = 1L;
	private final IMatAttrs d_attrs;

	public NativeMaterial(IMatAttrs attrs) {
		d_attrs = attrs;
		// The attributes are stored before nativeConstructed runs.
		nativeConstructed(NativeMaterial.class);
	}

	@Override
	public void writeNativeData(INativeStream writer) {
		try {
			// A lambda supplies d_attrs as the material. An IOException from writing is rethrown
			// as an IllegalStateException that carries it as its cause.
			GeomWriter.writeMaterial(new NativeGeomWriterOutput(writer), () -> d_attrs);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Class<NativeMaterial> resolveNativeClass() {
		return NativeMaterial.class;
	}
}
