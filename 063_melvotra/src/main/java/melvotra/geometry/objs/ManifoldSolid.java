package melvotra.geometry.objs;

import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A closed solid bounded by the faces of a geometry, for point classification.
 */
public class ManifoldSolid {
	public enum PointClassify {
		INSIDE,
		OUTSIDE,
		ON,
	}

	private final List<Triangle> d_tris;

	/**
	 * @param checkManifold unused here: the faces are taken as a closed boundary
	 */
	public ManifoldSolid(IGeom geom, boolean checkManifold) {
		// The faces are tessellated at 1e-3, so classification follows the triangles, not the
		// exact faces.
		d_tris = GeomUtil.convertToTriangles(1e-3, geom);
	}

	/**
	 * Counts crossings of a ray from p (parity rule); points within tol of a face are ON.
	 */
	public PointClassify classify(Point3d p, double tol) {
		// an irregular direction avoids hitting edges exactly
		Vector3d dir = new Vector3d(0.5773, 0.5774, 0.5775);
		int crossings = 0;
		for (Triangle tri : d_tris) {
			Point3d a = tri.getPoint(0, 0), b = tri.getPoint(0, 1), c = tri.getPoint(0, 2);
			// The ON test runs before counting, so a point on any face returns ON however many
			// crossings there are.
			if (distanceToTriangle(p, a, b, c) <= tol) return PointClassify.ON;
			if (rayHits(p, dir, a, b, c)) crossings++;
		}
		// An odd number of crossings means inside.
		return crossings % 2 == 1 ? PointClassify.INSIDE : PointClassify.OUTSIDE;
	}

	// Moller-Trumbore
	private static boolean rayHits(Point3d o, Vector3d d, Point3d a, Point3d b, Point3d c) {
		Vector3d e1 = new Vector3d(), e2 = new Vector3d(), s = new Vector3d(), h = new Vector3d(), q = new Vector3d();
		e1.sub(b, a);
		e2.sub(c, a);
		h.cross(d, e2);
		double det = e1.dot(h);
		// A ray parallel to the triangle's plane gives det near zero and counts as no hit.
		if (Math.abs(det) < 1e-15) return false;
		s.sub(o, a);
		double u = s.dot(h) / det;
		// u and v are barycentric coordinates; outside the triangle the ray misses.
		if (u < 0 || u > 1) return false;
		q.cross(s, e1);
		double v = d.dot(q) / det;
		if (v < 0 || u + v > 1) return false;
		// Only hits in front of p (t > 0) count; a point in the plane is left to the ON test.
		return e2.dot(q) / det > 0;
	}

	private static double distanceToTriangle(Point3d p, Point3d a, Point3d b, Point3d c) {
		Vector3d e1 = new Vector3d(), e2 = new Vector3d(), n = new Vector3d(), ap = new Vector3d();
		e1.sub(b, a);
		e2.sub(c, a);
		n.cross(e1, e2);
		// A degenerate triangle has no normal; MAX_VALUE keeps it from ever making a point ON.
		if (n.length() == 0) return Double.MAX_VALUE;
		n.normalize();
		ap.sub(p, a);
		// This is the signed distance from p to the triangle's plane.
		double dist = ap.dot(n);
		Point3d proj = new Point3d(p);
		proj.scaleAdd(-dist, n, p);
		// inside test by same-side edges
		if (sameSide(proj, a, b, c, n) && sameSide(proj, b, c, a, n) && sameSide(proj, c, a, b, n)) return Math.abs(dist);
		// When the projection falls outside the triangle, the nearest point lies on an edge.
		return Math.min(segDist(p, a, b), Math.min(segDist(p, b, c), segDist(p, c, a)));
	}

	private static boolean sameSide(Point3d p, Point3d a, Point3d b, Point3d c, Vector3d n) {
		Vector3d ab = new Vector3d(), ap = new Vector3d(), x = new Vector3d();
		ab.sub(b, a);
		ap.sub(p, a);
		x.cross(ab, ap);
		// >= 0 counts a point on the edge line as inside.
		return x.dot(n) >= 0;
	}

	private static double segDist(Point3d p, Point3d a, Point3d b) {
		Vector3d ab = new Vector3d(), ap = new Vector3d();
		ab.sub(b, a);
		ap.sub(p, a);
		// Clamping t to [0, 1] picks the nearest point on the segment; a zero-length segment uses
		// a.
		double t = ab.lengthSquared() == 0 ? 0 : Math.max(0, Math.min(1, ap.dot(ab) / ab.lengthSquared()));
		Point3d q = new Point3d(a);
		q.scaleAdd(t, ab, a);
		return p.distance(q);
	}
}
