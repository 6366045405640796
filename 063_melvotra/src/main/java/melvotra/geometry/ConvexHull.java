/*
 * Describes a convex region as the intersection of the normal sides of planes, and tests points
 * and boxes against it.
 */
package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;

import melvotra.geometry.search.Containment;

/**
 * The convex region on the normal side of every plane. With no planes it holds all of space.
 */
public class ConvexHull implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Plane3d[] d_planes;

	public ConvexHull(Plane3d... planes) {
		// The array is kept as given, so later changes to it, or to the one getPlanes returns,
		// change the hull.
		d_planes = planes;
	}

	public Plane3d[] getPlanes() {
		return d_planes;
	}

	public boolean acceptsAll() {
		return d_planes.length == 0;
	}

	public boolean contains(Point3d p, double tol) {
		for (Plane3d plane : d_planes) {
			if (plane.distance(p) < -tol) return false;
		}
		return true;
	}

	public Containment test(AABox box) {
		boolean inside = true;
		for (Plane3d plane : d_planes) {
			// With tolerance 0, one plane having the box wholly behind it makes it OUTSIDE. A box
			// is INSIDE only when every plane has it wholly in front.
			double side = Inter3D.testPlaneAABox(plane, box, 0);
			if (side < 0) return Containment.OUTSIDE;
			if (side == 0) inside = false;
		}
		return inside ? Containment.INSIDE : Containment.INTERSECTS;
	}
}
