package melvotra.geometry;

import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Util3D {
	/**
	 * Returns a new point, the given one transformed by xform.
	 */
	public static Point3d xform(Matrix4d xform, Point3d p) {
		Point3d result = new Point3d(p);
		xform.transform(result);
		return result;
	}

	public static Vector3d cross(Vector3d a, Vector3d b) {
		Vector3d result = new Vector3d();
		result.cross(a, b);
		return result;
	}

	/**
	 * Normalizes vec in place unless its length is at most tol; returns the length before
	 * normalizing, or 0 when it was left as is.
	 */
	public static double safeNormalize(Vector3d vec, double tol) {
		double len = vec.length();
		// Even with tol 0 a zero vector is skipped, which avoids dividing by zero.
		if (len <= tol) {
			return 0;
		}
		vec.scale(1 / len);
		return len;
	}

	/**
	 * Unit normal of a simple polygon by Newell's method, pointing towards the side from which the
	 * points run counter-clockwise when ccw is set. Null for a degenerate polygon.
	 */
	public static Vector3d simplePolygonNormal(List<Point3d> points, boolean ccw) {
		Vector3d n = new Vector3d();
		int num = points.size();
		for (int k = 0; k < num; k++) {
			Point3d a = points.get(k);
			// Wraps from the last point to the first, closing the loop.
			Point3d b = points.get((k + 1) % num);
			// Newell sums. For a planar polygon the total is the normal times twice the area.
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		if (safeNormalize(n, 0) == 0) {
			return null;
		}
		if (!ccw) {
			n.negate();
		}
		return n;
	}
}
