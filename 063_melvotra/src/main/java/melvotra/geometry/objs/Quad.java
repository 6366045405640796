/*
 * A four-point, single-loop polygon whose points are copied before reaching APolygon.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

public class Quad extends APolygon {
	private static final long serialVersionUID = 1L;

	public Quad(Point3d p1, Point3d p2, Point3d p3, Point3d p4) {
		super(new Point3d[][] {{new Point3d(p1), new Point3d(p2), new Point3d(p3), new Point3d(p4)}});
	}
}
