/*
 * Evaluates one Catmull-Rom span from p1 to p2, spacing the knots by the distances between control
 * points, and turns it into a line-segment mesh by adaptive midpoint subdivision. getPoint builds
 * the knots with knot and blends the points with lerp in three levels. getSegments drives
 * subdivide, which calls getPoint at each midpoint, and the bounding box comes from that mesh.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * The Catmull-Rom segment from p1 to p2, with p0 and p3 giving the end tangents.
 */
public class CatmullRomSpline implements ICurve {
	private static final long serialVersionUID = 1L;

	/**
	 * Knot spacing: the chord length raised to alpha.
	 */
	public enum Type {
		/**
		 * With alpha 0 every knot step is 1, because Math.pow(d, 0) is 1 even when d is 0.
		 */
		UNIFORM(0), CENTRIPETAL(0.5), CHORDAL(1);

		public final double alpha;

		Type(double alpha) {
			this.alpha = alpha;
		}
	}

	public final Type type;
	public final Point3d p0, p1, p2, p3;

	public CatmullRomSpline(Type type, Point3d p0, Point3d p1, Point3d p2, Point3d p3) {
		this.type = type;
		this.p0 = new Point3d(p0);
		this.p1 = new Point3d(p1);
		this.p2 = new Point3d(p2);
		this.p3 = new Point3d(p3);
	}

	private double knot(double t, Point3d a, Point3d b) {
		double d = a.distance(b);
		// coincident points would give equal knots
		return t + Math.max(Math.pow(d, type.alpha), 1e-12);
	}

	/**
	 * The point at u in [0, 1], from p1 at 0 to p2 at 1 (Barry and Goldman's pyramid).
	 */
	public Point3d getPoint(double u) {
		// Example with CENTRIPETAL and neighbouring points each 4 apart: the knots are 0, 2, 4 and
		// 6, and u = 0.5 maps to t = 3.
		double t0 = 0, t1 = knot(t0, p0, p1), t2 = knot(t1, p1, p2), t3 = knot(t2, p2, p3);
		double t = t1 + (t2 - t1) * u;
		Point3d a1 = lerp(p0, p1, t0, t1, t), a2 = lerp(p1, p2, t1, t2, t), a3 = lerp(p2, p3, t2, t3, t);
		Point3d b1 = lerp(a1, a2, t0, t2, t), b2 = lerp(a2, a3, t1, t3, t);
		return lerp(b1, b2, t1, t2, t);
	}

	private static Point3d lerp(Point3d a, Point3d b, double ta, double tb, double t) {
		Point3d result = new Point3d();
		result.interpolate(a, b, (t - ta) / (tb - ta));
		return result;
	}

	/**
	 * Halves each piece until its midpoint lies within errorTol of the chord.
	 */
	@Override
	public Mesh getSegments(double errorTol) {
		List<Point3d> points = new ArrayList<>();
		points.add(new Point3d(p1));
		subdivide(0, 1, new Point3d(p1), new Point3d(p2), errorTol, 0, points);
		int[] indices = new int[(points.size() - 1) * 2];
		for (int k = 0; k < points.size() - 1; k++) {
			indices[2 * k] = k;
			indices[2 * k + 1] = k + 1;
		}
		return new Mesh(points.toArray(new Point3d[0]), indices, (byte) 1);
	}

	private void subdivide(double u0, double u1, Point3d a, Point3d b, double tol, int depth, List<Point3d> points) {
		double um = (u0 + u1) / 2;
		Point3d m = getPoint(um);
		Point3d chordMid = new Point3d();
		chordMid.interpolate(a, b, 0.5);
		// Depth 2 forces at least four pieces, and depth 12 caps the count at 4096, however small
		// tol is.
		if (depth < 2 || (depth < 12 && m.distance(chordMid) > tol)) {
			subdivide(u0, um, a, m, tol, depth + 1, points);
			subdivide(um, u1, m, b, tol, depth + 1, points);
		} else {
			// Each finished piece adds only its end point. The left half recurses first, so points
			// arrive in curve order after the p1 that getSegments added.
			points.add(b);
		}
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		Point3d[] pts = {new Point3d(p0), new Point3d(p1), new Point3d(p2), new Point3d(p3)};
		for (Point3d p : pts) ti.getMatrix().transform(p);
		return new CatmullRomSpline(type, pts[0], pts[1], pts[2], pts[3]);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		// The box covers the vertices of a tessellation at tolerance 1e-3, not the exact curve.
		for (Point3d p : getSegments(1e-3).vertices) aabb.addPoint(p.x, p.y, p.z);
		return aabb;
	}
}
