package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.Native;

/**
 * Setup of the native 3D engine.
 */
public class nb3dUtil {
	/**
	 * Registers the native classes with the engine, in a fixed order.
	 */
	public static synchronized void registerTypes() {
		// Synchronized so that two callers never interleave this sequence of registrations.
		for (Class<?> type : new Class<?>[] {NativeMaterial.class, NativeImage.class, GeomDisplay.class,
				MeshSimplifier.class, MeshSimplifierQueue.class, VirtualRenderSurface.class, RenderBuffer.class}) {
			Native.manager.registerClass(type);
		}
	}
}
