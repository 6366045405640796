package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The plane Ax + By + Cz + D = 0, with (x, y, z) = (A, B, C) the unit normal and w = D.
 */
public class Plane3d implements Serializable {
	private static final long serialVersionUID = 1L;
	public double x, y, z, w;

	/**
	 * The plane through p with the given unit normal.
	 */
	public Plane3d(Vector3d normal, Point3d p) {
		x = normal.x;
		y = normal.y;
		z = normal.z;
		// D = -n·p, so distance(p) is 0, e.g. normal (0,0,1) through (0,0,2) gives w = -2.
		w = -(normal.x * p.x + normal.y * p.y + normal.z * p.z);
	}

	/**
	 * The plane through three points, its normal facing the side from which they run
	 * counter-clockwise when ccw is set (clockwise otherwise).
	 */
	public Plane3d(boolean ccw, Point3d p1, Point3d p2, Point3d p3) {
		Vector3d e1 = new Vector3d();
		e1.sub(p2, p1);
		Vector3d e2 = new Vector3d();
		e2.sub(p3, p1);
		Vector3d n = Util3D.cross(e1, e2);
		// Collinear points give a zero cross product, which is left as is, so the normal and w are
		// both 0.
		Util3D.safeNormalize(n, 0);
		if (!ccw) {
			n.negate();
		}
		x = n.x;
		y = n.y;
		z = n.z;
		w = -(n.x * p1.x + n.y * p1.y + n.z * p1.z);
	}

	public Vector3d getNormal() {
		return new Vector3d(x, y, z);
	}

	/**
	 * Signed distance, positive on the side the normal faces.
	 */
	public double distance(double px, double py, double pz) {
		// This is a true distance only when the normal has unit length.
		return x * px + y * py + z * pz + w;
	}

	public double distance(Point3d p) {
		return distance(p.x, p.y, p.z);
	}
}
