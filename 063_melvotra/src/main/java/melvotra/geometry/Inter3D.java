package melvotra.geometry;

import javax.vecmath.Point3d;

public class Inter3D {
	/**
	 * Which side of the plane the box lies on: 1 wholly on the normal's side, -1 wholly behind
	 * it, 0 when the plane passes through the box (corners within tol count as on the plane).
	 */
	public static double testPlaneAABox(Plane3d plane, AABox box, double tol) {
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		Point3d p = new Point3d();
		for (int c = 0; c < 8; c++) {
			double d = plane.distance(box.getCorner(c, p));
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		// The range of the eight corner distances decides the side. tol widens the plane into a
		// slab.
		if (min > tol) return 1;
		if (max < -tol) return -1;
		return 0;
	}
}
