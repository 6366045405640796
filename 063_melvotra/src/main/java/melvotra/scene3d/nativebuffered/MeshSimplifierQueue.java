/*
 * Batches native mesh simplification: queueMesh hands MeshSimplifier peers to the native queue,
 * and simplifyAll asks it to process them all.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

public class MeshSimplifierQueue extends ANativeObject {
	
	private enum Methods {
		queueMesh,
		simplifyAll,
	}
	
	@Override
	public Class<MeshSimplifierQueue> resolveNativeClass() {
		return MeshSimplifierQueue.class;
	}
	
	public void queueMesh(MeshSimplifier mesh) {
		Native.manager.execMethod(MeshSimplifierQueue.class, this, Methods.queueMesh, mesh);
	}
	
	public void simplifyAll() {
		Native.manager.execMethod(MeshSimplifierQueue.class, this, Methods.simplifyAll);
		// Flushes so the request is sent now.
		Native.manager.flush();
	}
}
