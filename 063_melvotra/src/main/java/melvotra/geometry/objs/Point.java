/*
 * A single point prim of mask type 4 that holds a copy of its position. Transform and bounds act
 * on that one point.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

public class Point implements IPrimitive {
	private static final long serialVersionUID = 1L;
	public final Point3d p;

	public Point(Point3d p) {
		// A copy, so later changes to the caller's point do not move this one.
		this.p = new Point3d(p);
	}

	@Override
	public int getPrimType() {
		return 4;
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		Point3d q = new Point3d(p);
		ti.getMatrix().transform(q);
		return new Point(q);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		aabb.addPoint(p.x, p.y, p.z);
		return aabb;
	}
}
