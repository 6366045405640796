/*
 * A three-point, single-loop polygon whose triangulation is itself.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

public class Triangle extends APolygon {
	private static final long serialVersionUID = 1L;

	public Triangle(Point3d p1, Point3d p2, Point3d p3) {
		super(new Point3d[][] {{new Point3d(p1), new Point3d(p2), new Point3d(p3)}});
	}

	@Override
	public Mesh triangulate(double errorTol) {
		// The mesh shares loop 0's array, and errorTol is not used.
		return new Mesh(d_loops[0], new int[] {0, 1, 2}, (byte) 2);
	}
}
