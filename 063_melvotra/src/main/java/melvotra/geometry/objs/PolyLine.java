/*
 * A chain of straight segments through the points in order. Segment k joins point k to point k +
 * 1.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Connected straight segments through the points in order.
 */
public class PolyLine implements ICurve {
	private static final long serialVersionUID = 1L;
	public final Point3d[] points;

	public PolyLine(Point3d[] points) {
		// The array is stored as given, not copied.
		this.points = points;
	}

	@Override
	public Mesh getSegments(double errorTol) {
		// Fewer than two points give no segments. For example, 4 points give 3 segments with
		// indices 0,1, 1,2, 2,3.
		int numSegs = Math.max(points.length - 1, 0);
		int[] indices = new int[numSegs * 2];
		for (int k = 0; k < numSegs; k++) {
			indices[2 * k] = k;
			indices[2 * k + 1] = k + 1;
		}
		// The mesh shares the points array, and errorTol is not used.
		return new Mesh(points, indices, (byte) 1);
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		Point3d[] result = new Point3d[points.length];
		for (int k = 0; k < points.length; k++) {
			// Each point is copied before it is moved, so this polyline is left unchanged.
			result[k] = new Point3d(points[k]);
			ti.getMatrix().transform(result[k]);
		}
		return new PolyLine(result);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		for (Point3d p : points) aabb.addPoint(p.x, p.y, p.z);
		return aabb;
	}
}
