/*
 * Sends a DisplayGeom to a native mesh simplifier and reads the simplified geometry back. The
 * constructor registers each material of the source in a private DefNativeDisplayProps before the
 * peer is constructed, so writeNativeData can replace materials with NativeMaterials. On the way
 * back, PeerGeomReaderInput maps those NativeMaterials to the original IMaterials. Callers set
 * targets and flags, call simplify or queue the object in a MeshSimplifierQueue, and then fetch
 * getSimplifyResult.
 */
package melvotra.scene3d.nativebuffered;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.foreign.MemorySegment;
import java.nio.ByteBuffer;
import java.util.Set;

import melvotra.image.IImage;
import melvotra.io.ByteBufferInputStream;
import melvotra.io.TeciLogging;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.ANativelyMirrored;
import melvotra.io.nativexfer.INativeStream;
import melvotra.io.nativexfer.INativelyMirrored;
import melvotra.io.nativexfer.Native;
import melvotra.io.nativexfer.NativeManager;
import melvotra.scene3d.GeomFileMeta;
import melvotra.scene3d.GeomReader;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.IdentityHashSet;

public class MeshSimplifier extends ANativelyMirrored implements INativelyMirrored {
	private final DisplayGeom d_sourceGeom;
	private final INativeDisplayProps d_sourceDispProps;
	
	private enum Methods {
		setSimplifyPermissive,
		setErrorAbsolute,
		setTargetIndexCount,
		setTargetError,
		getSourceNumTriangles,
		simplify,
		getSimplifyResult,
	}
	
	public MeshSimplifier(DisplayGeom geom) {
		d_sourceGeom = geom; 
		// The wireframe predicate always answers false, and the default error tolerances apply.
		DefNativeDisplayProps dispProps = new DefNativeDisplayProps(o -> false);
		// With UniformProps, only the entry at index 0 is consulted for a material.
		if (d_sourceGeom.props instanceof UniformProps uniformProps) {
			IMaterial mat = uniformProps.get(0).getMaterial();
			if (mat != null) {
				dispProps.registerMat(mat);
			} 
		}
		else {
			// An identity set, so each distinct material object is registered once even if it
			// equals another.
			Set<IMaterial> registeredMats = new IdentityHashSet<>();
			int numPrims = d_sourceGeom.node.getNumPrims(7);
			for (int i = 0; i < numPrims; i++) {
				IMaterial mat = d_sourceGeom.props.get(i).getMaterial();
				if (mat != null && registeredMats.add(mat)) {
					dispProps.registerMat(mat);
				}
			}
		}
		d_sourceDispProps = dispProps;
		// Comes after registration, because writing the source looks up each material's
		// NativeMaterial.
		nativeConstructed(MeshSimplifier.class);
	}
	
	@Override
	public void writeNativeData(INativeStream writer) {
		try {
			NativeGeomWriterOutput nwriter = new NativeGeomWriterOutput(writer) {
				@Override
				public void writeObject(Object obj) throws IOException {
					if (obj instanceof IMaterial) {
						obj = d_sourceDispProps.getNativeMat((IMaterial)obj);
					}
					super.writeObject(obj);
				}
			};
			GeomWriter.write(nwriter, d_sourceGeom.node, d_sourceGeom.props,
				d_sourceDispProps.getCurveError(), d_sourceDispProps.getFaceError());
		}
		catch (IOException e) {
			TeciLogging.logUnhandledException(e);
		}
	}
	
	@Override
	public Class<MeshSimplifier> resolveNativeClass() {
		return MeshSimplifier.class;
	}
	
	/**
	 * Reads the simplified geometry back, resolving native object references through the manager
	 * instead of reading materials and images in full.
	 */
	private static class PeerGeomReaderInput extends DataInputStream implements GeomReader.IObjInput {
		private final NativeManager d_manager;
		private final INativeDisplayProps d_sourceDispProps;
		
		PeerGeomReaderInput(InputStream in, NativeManager manager, INativeDisplayProps sourceDispProps) {
			super(in);
			d_manager = manager;
			d_sourceDispProps = sourceDispProps;
		}
		
		@Override
		public IMaterial readMaterial(GeomFileMeta.Version version) throws IOException {
			// The layout is a non-null flag followed by class key, object key and native pointer.
			// All three are read before the zero-key check so the stream stays aligned.
			boolean nnull = readBoolean();
			if (!nnull) {
				return null;
			}
			int classKey = readInt();
			int objKey = readInt();
			long cptr = readLong();
			if (objKey == 0) {
				return null;
			}
			NativeMaterial nativeMat = (NativeMaterial)d_manager.readObject(classKey, objKey, cptr);
			// Maps back to the source material; returns null if no registered material shares this
			// NativeMaterial.
			return d_sourceDispProps.getSourceMat(nativeMat);
		}

		@Override
		public Texture readTexture(MatChannel chnl, GeomFileMeta.Version version) throws IOException {
			boolean nnull = readBoolean();
			if (!nnull) {
				return null;
			}
			return GeomReader.readTexture(this, chnl, version);
		}

		@Override
		public IImage readImage(GeomFileMeta.Version version) throws IOException {
			boolean nnull = readBoolean();
			if (!nnull) {
				return null;
			}
			int classKey = readInt();
			int objKey = readInt();
			long cptr = readLong();
			if (objKey == 0) {
				return null;
			}
			NativeImage nativeImage = (NativeImage)d_manager.readObject(classKey, objKey, cptr);
			// Null when the NativeImage was built from a key and pointer rather than from an
			// IImage.
			return nativeImage.getBaseImage();
		}
	}
	
	public void simplify() {
		Native.manager.execMethod(MeshSimplifier.class, this, Methods.simplify);
	}
	
	public DisplayGeom getSimplifyResult() {
		// The reply carries the address and byte size of native memory holding the serialised
		// result. It is wrapped read-only and parsed in place, and an IOException surfaces as a
		// RuntimeException.
		return Native.manager.exec(MeshSimplifier.class, this, Methods.getSimplifyResult, manager -> {
			long address = manager.readLong();
			long size = manager.readLong();
			// ofAddress yields a zero-length segment, so reinterpret gives it the reported size.
			MemorySegment segment = MemorySegment.ofAddress(address).asReadOnly().reinterpret(size);
			ByteBuffer byteBuffer = segment.asByteBuffer();
			ByteBufferInputStream stream = new ByteBufferInputStream(byteBuffer);
			PeerGeomReaderInput preader = new PeerGeomReaderInput(stream, manager, d_sourceDispProps);
			try {
				return GeomReader.readGeom(preader);
			}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}
	
	public void setSimplifyPermissive(boolean simplifyPermissive) {
		Native.manager.execMethod(MeshSimplifier.class, this, Methods.setSimplifyPermissive, simplifyPermissive);
	}
	
	public void setErrorAbsolute(boolean errorAbsolute) {
		Native.manager.execMethod(MeshSimplifier.class, this, Methods.setErrorAbsolute, errorAbsolute);
	}
	
	public void setTargetIndexCount(long targetIndices) {
		Native.manager.execMethod(MeshSimplifier.class, this, Methods.setTargetIndexCount, targetIndices);
	}
	
	public void setTargetError(float targetError) {
		Native.manager.execMethod(MeshSimplifier.class, this, Methods.setTargetError, targetError);
	}
	
	public long getSourceNumTriangles() {
		// Reads one long from the reply.
		return Native.manager.exec(MeshSimplifier.class, this, Methods.getSourceNumTriangles,
			ABufferedNativeStream::readLong).longValue();
	}
}
