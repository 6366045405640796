package melvotra.geometry.nmt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.Plane3d;

/**
 * Non-manifold face model: faces added to it split the faces they cross, so every face of the
 * model lies wholly on one side of every other face's plane where they overlap. Faces are taken
 * as convex.
 */
public class Model {
	private static final double TOL = 1e-9;
	private final List<Face> d_faces = new ArrayList<>();

	/** This model carries no vertex attributes, so it has no interpolator for them. */
	public IAttributeInterpolator<?> getAttributeInterpolator() {
		return null;
	}

	public List<Face> getFaces() {
		return d_faces;
	}

	public List<Face> getFaces(int group) {
		List<Face> result = new ArrayList<>();
		for (Face face : d_faces) {
			for (int g : face.groups) {
				if (g == group) {
					result.add(face);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Removes the face. Faces hold their own edges and vertices here, so the flags for removing
	 * unused edges and vertices need no further work.
	 */
	public void deleteFace(Face face, boolean deleteEdges, boolean deleteVerts) {
		d_faces.remove(face);
	}

	/**
	 * Adds a face in the given group; it and the faces it crosses are split along each other's
	 * planes.
	 */
	public void addPolygonFace(int group, Plane3d plane, Point3d... verts) {
		List<List<Point3d>> newPieces = new ArrayList<>();
		newPieces.add(new ArrayList<>(Arrays.asList(verts)));
		// Iterates over a copy, because the loop removes faces from d_faces and adds new ones.
		List<Face> existing = new ArrayList<>(d_faces);
		for (Face other : existing) {
			List<Point3d> otherPts = other.getOuterPoints();
			// split the existing face by the new face's plane where the new face crosses it
			if (crosses(verts, other.plane, otherPts, plane)) {
				List<List<Point3d>> parts = split(otherPts, plane);
				// split returns the polygon whole when a side would have fewer than three points.
				// The face is then kept unchanged.
				if (parts.size() == 2) {
					d_faces.remove(other);
					// The pieces keep the old face's groups and plane.
					for (List<Point3d> part : parts) d_faces.add(new Face(other.groups, other.plane, part));
				}
			}
			// and the new face by the existing face's plane
			List<List<Point3d>> nextPieces = new ArrayList<>();
			for (List<Point3d> piece : newPieces) {
				// Each piece is split by the existing face's plane only where that face reaches
				// into it. Other pieces pass through unchanged.
				if (crosses(otherPts.toArray(new Point3d[0]), plane, piece, other.plane)) {
					nextPieces.addAll(split(piece, other.plane));
				} else {
					nextPieces.add(piece);
				}
			}
			newPieces = nextPieces;
		}
		for (List<Point3d> piece : newPieces) d_faces.add(new Face(new int[] {group}, plane, piece));
	}

	/**
	 * Whether the face cutter, cut by the plane of face target, meets target: the crossing points
	 * of cutter's edges with targetPlane must reach into target.
	 */
	private static boolean crosses(Point3d[] cutter, Plane3d targetPlane, List<Point3d> target, Plane3d cutterPlane) {
		List<Point3d> cuts = new ArrayList<>();
		for (int k = 0; k < cutter.length; k++) {
			Point3d a = cutter[k], b = cutter[(k + 1) % cutter.length];
			double da = targetPlane.distance(a), db = targetPlane.distance(b);
			// A vertex lying on the plane is a cut point. A strict crossing adds the interpolated
			// point.
			if (Math.abs(da) <= TOL) cuts.add(a);
			if ((da < -TOL && db > TOL) || (da > TOL && db < -TOL)) {
				Point3d p = new Point3d();
				// t = da / (da - db), e.g. da = 2 and db = -1 give t = 2/3 of the way from a to b.
				p.interpolate(a, b, da / (da - db));
				cuts.add(p);
			}
		}
		// At least two cut points are needed to form a segment.
		if (cuts.size() < 2) return false;
		// target must have points on both sides of the cutter's plane, between the cut points
		boolean pos = false, neg = false;
		for (Point3d p : target) {
			double d = cutterPlane.distance(p);
			pos |= d > TOL;
			neg |= d < -TOL;
		}
		if (!pos || !neg) return false;
		// the cut segment (extent of the cut points) must overlap the target's extent along it
		Point3d first = cuts.get(0);
		javax.vecmath.Vector3d dir = new javax.vecmath.Vector3d();
		for (Point3d c : cuts) {
			// dir ends up running from the first cut point to the farthest one.
			if (c.distance(first) > dir.length()) dir.sub(c, first);
		}
		if (dir.length() <= TOL) return false;
		// Projections onto the unnormalized dir: the cut spans 0 to |dir|², the same scale as t
		// below.
		double cmin = 0, cmax = dir.lengthSquared();
		double tmin = Double.MAX_VALUE, tmax = -Double.MAX_VALUE;
		for (Point3d p : target) {
			javax.vecmath.Vector3d v = new javax.vecmath.Vector3d();
			v.sub(p, first);
			double t = v.dot(dir);
			tmin = Math.min(tmin, t);
			tmax = Math.max(tmax, t);
		}
		// The overlap must exceed TOL at both ends. Extents that only touch do not count.
		return tmax > cmin + TOL && tmin < cmax - TOL;
	}

	/**
	 * Splits a convex polygon by a plane into the parts on either side; a polygon that does not
	 * cross it comes back whole.
	 */
	private static List<List<Point3d>> split(List<Point3d> poly, Plane3d plane) {
		List<Point3d> pos = new ArrayList<>(), neg = new ArrayList<>();
		for (int k = 0; k < poly.size(); k++) {
			Point3d a = poly.get(k), b = poly.get((k + 1) % poly.size());
			double da = plane.distance(a), db = plane.distance(b);
			// Points within TOL of the plane go into both parts.
			if (da >= -TOL) pos.add(a);
			if (da <= TOL) neg.add(a);
			if ((da < -TOL && db > TOL) || (da > TOL && db < -TOL)) {
				Point3d p = new Point3d();
				p.interpolate(a, b, da / (da - db));
				pos.add(p);
				neg.add(new Point3d(p));
			}
		}
		// Fewer than three points on either side is no real split.
		if (pos.size() < 3 || neg.size() < 3) return List.of(poly);
		return List.of(pos, neg);
	}

	/**
	 * A point inside the face (the mean of its outer points, the face being convex), or null for
	 * a face with no area.
	 */
	public Point3d findPointInFace(Face face) {
		List<Point3d> points = face.getOuterPoints();
		if (points.size() < 3) return null;
		Point3d mean = new Point3d();
		for (Point3d p : points) mean.add(p);
		// The mean of the points lies inside only because faces are taken as convex.
		mean.scale(1.0 / points.size());
		return mean;
	}
}
