package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

/**
 * A render surface with its own pixels, the size of its backing surface.
 */
public abstract class VirtualRenderSurface extends ANativeObject {
	private static final long serialVersionUID = 1L;

	private enum Methods {
		setSize,
	}

	protected VirtualRenderSurface(IConcreteRenderSurface backingSurface) {
		// The backing surface's size is read once, here; the native setSize call takes width then
		// height.
		Native.manager.execMethod(VirtualRenderSurface.class, this, Methods.setSize, backingSurface.getWidth(),
				backingSurface.getHeight());
	}

	/**
	 * Wraps an existing native object, so no size is set.
	 */
	protected VirtualRenderSurface(Integer key, long cptr) {
		super(key, cptr);
	}

	/**
	 * Renders the scene into the surface, clipped to the viewport.
	 */
	public abstract void render(Viewport clippingVP);
}
