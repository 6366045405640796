/*
 * A straight curve between two copied end points. It tessellates to exactly one segment whatever
 * the tolerance, and transforms by moving copies of both ends.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

public class LineSeg implements ICurve {
	private static final long serialVersionUID = 1L;
	public final Point3d p1, p2;

	public LineSeg(Point3d p1, Point3d p2) {
		this.p1 = new Point3d(p1);
		this.p2 = new Point3d(p2);
	}

	@Override
	public Mesh getSegments(double errorTol) {
		// errorTol is not consulted, since a straight segment is exact. The mesh holds p1 and p2
		// themselves, not copies.
		return new Mesh(new Point3d[] {p1, p2}, new int[] {0, 1}, (byte) 1);
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		Point3d a = new Point3d(p1), b = new Point3d(p2);
		ti.getMatrix().transform(a);
		ti.getMatrix().transform(b);
		return new LineSeg(a, b);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		aabb.addPoint(p1.x, p1.y, p1.z);
		aabb.addPoint(p2.x, p2.y, p2.z);
		return aabb;
	}
}
