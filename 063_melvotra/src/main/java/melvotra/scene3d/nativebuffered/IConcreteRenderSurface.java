package melvotra.scene3d.nativebuffered;

/**
 * A surface with real pixels (a window or an image) that virtual surfaces draw through.
 */
public interface IConcreteRenderSurface {
	/**
	 * Given in pixels; a virtual surface takes this size when it is built.
	 */
	int getWidth();

	int getHeight();
}
