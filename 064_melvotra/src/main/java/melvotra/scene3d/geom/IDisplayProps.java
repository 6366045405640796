package melvotra.scene3d.geom;

/**
 * How geometry is turned into displayable primitives.
 */
public interface IDisplayProps {
	/**
	 * Whether the given object is drawn as wireframe.
	 */
	boolean isWireframe(Object o);

	/**
	 * Largest distance between a curve and the segments that stand for it.
	 */
	double getCurveError();

	/**
	 * Largest distance between a face and the triangles that stand for it.
	 */
	double getFaceError();
}
