/*
 * Implements shared polygon geometry over loops of points: counts and lookups, the normal and
 * plane taken from the outer loop, boundary curves, bounds, transformation into a new polygon, and
 * triangulation. Triangulation projects all loops into a 2D frame in the polygon's plane. It then
 * joins each hole into one ring with the outer loop and clips ears from that ring into vertex
 * index triples.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Polygon held as loops of points; the outer loop first, holes after it.
 */
public abstract class APolygon implements IPolygon {
	private static final long serialVersionUID = 1L;
	protected final Point3d[][] d_loops;

	protected APolygon(Point3d[][] loops) {
		d_loops = loops;
	}

	@Override
	public int getNumLoops() {
		return d_loops.length;
	}

	@Override
	public int getNumPoints(int loop) {
		return d_loops[loop].length;
	}

	@Override
	public Point3d getPoint(int loop, int index) {
		return d_loops[loop][index];
	}

	@Override
	public int getNumVerts() {
		int num = 0;
		for (Point3d[] loop : d_loops) num += loop.length;
		return num;
	}

	@Override
	public Vector3d getNormal(boolean ccw) {
		Vector3d n = Util3D.simplePolygonNormal(Arrays.asList(d_loops[0]), ccw);
		// A degenerate outer loop falls back to the z axis: +z for ccw, -z otherwise.
		return n != null ? n : new Vector3d(0, 0, ccw ? 1 : -1);
	}

	@Override
	public Plane3d getPlane(boolean ccw) {
		// The plane passes through the first point of the outer loop.
		return new Plane3d(getNormal(ccw), d_loops[0][0]);
	}

	@Override
	public void getBoundary(List<ICurve> boundary) {
		for (Point3d[] loop : d_loops) {
			// Each loop becomes a closed polyline by repeating its first point, so a 4-point loop
			// gives 5 points.
			Point3d[] closed = Arrays.copyOf(loop, loop.length + 1);
			closed[loop.length] = loop[0];
			boundary.add(new PolyLine(closed));
		}
	}

	@Override
	public Mesh triangulate(double errorTol) {
		Point3d[] verts = PolyUtil.getAllVerts(this, false);
		return new Mesh(verts, Triangulator.triangulate(d_loops, getNormal(true)), (byte) 2);
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		Point3d[][] loops = new Point3d[d_loops.length][];
		for (int m = 0; m < loops.length; m++) {
			loops[m] = new Point3d[d_loops[m].length];
			for (int n = 0; n < loops[m].length; n++) {
				// Each point is transformed into a new Point3d, leaving this polygon unchanged.
				loops[m][n] = Util3D.xform(ti.getMatrix(), d_loops[m][n]);
			}
		}
		return PolyUtil.newPoly(loops);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		for (Point3d[] loop : d_loops) {
			for (Point3d p : loop) aabb.addPoint(p.x, p.y, p.z);
		}
		return aabb;
	}

	/**
	 * Ear clipping in the polygon's plane; holes are first joined to the outer loop by a bridge
	 * to the nearest outer vertex.
	 */
	static class Triangulator {
		static int[] triangulate(Point3d[][] loops, Vector3d normal) {
			// 2D frame in the plane, so the outer loop runs counter-clockwise
			Vector3d u = Math.abs(normal.x) < 0.9 ? Util3D.cross(normal, new Vector3d(1, 0, 0)) : Util3D.cross(normal, new Vector3d(0, 1, 0));
			u.normalize();
			Vector3d v = Util3D.cross(normal, u);
			List<double[]> pts = new ArrayList<>();
			for (Point3d[] loop : loops) {
				for (Point3d p : loop) {
					// The 2D coordinates are the dot products with u and v. pts is indexed by
					// global vertex index, the outer loop first and then each hole in order, the
					// same numbering pointOf uses.
					pts.add(new double[] {p.x * u.x + p.y * u.y + p.z * u.z, p.x * v.x + p.y * v.y + p.z * v.z});
				}
			}
			// ring of global vertex indices
			List<Integer> ring = new ArrayList<>();
			int offset = 0;
			for (int k = 0; k < loops[0].length; k++) ring.add(k);
			offset = loops[0].length;
			for (int m = 1; m < loops.length; m++) {
				int best = -1, bestHole = -1;
				double bestDist = Double.MAX_VALUE;
				// Picks the hole vertex and ring position with the smallest squared 3D distance;
				// later holes see the ring as already extended by earlier holes.
				for (int h = 0; h < loops[m].length; h++) {
					for (int r = 0; r < ring.size(); r++) {
						double d = loops[m][h].distanceSquared(pointOf(loops, ring.get(r)));
						if (d < bestDist) {
							bestDist = d;
							best = r;
							bestHole = h;
						}
					}
				}
				List<Integer> bridge = new ArrayList<>();
				// The bridge walks the whole hole from bestHole back to it and then returns to the
				// ring vertex. For example, a 4-point hole at offset 5 with bestHole 2 inserts 7,
				// 8, 5, 6, 7, r after ring vertex r.
				for (int k = 0; k <= loops[m].length; k++) bridge.add(offset + (bestHole + k) % loops[m].length);
				bridge.add(ring.get(best));
				ring.addAll(best + 1, bridge);
				offset += loops[m].length;
			}
			List<Integer> tris = new ArrayList<>();
			int guard = 0;
			// Each pass clips the first ear it finds; guard caps the passes at 10000.
			while (ring.size() > 3 && guard++ < 10000) {
				boolean clipped = false;
				for (int k = 0; k < ring.size(); k++) {
					int a = ring.get((k + ring.size() - 1) % ring.size()), b = ring.get(k), c = ring.get((k + 1) % ring.size());
					if (isEar(pts, ring, a, b, c)) {
						tris.add(a);
						tris.add(b);
						tris.add(c);
						ring.remove(k);
						clipped = true;
						break;
					}
				}
				if (!clipped) {
					// degenerate input: fan out the rest
					for (int k = 1; k < ring.size() - 1; k++) {
						tris.add(ring.get(0));
						tris.add(ring.get(k));
						tris.add(ring.get(k + 1));
					}
					// Emptying the ring ends the loop and keeps the check below from adding a
					// further triangle.
					ring.clear();
				}
			}
			// The last three ring vertices form the final triangle.
			if (ring.size() == 3) tris.addAll(ring);
			return tris.stream().mapToInt(Integer::intValue).toArray();
		}

		private static Point3d pointOf(Point3d[][] loops, int ix) {
			for (Point3d[] loop : loops) {
				if (ix < loop.length) return loop[ix];
				ix -= loop.length;
			}
			// Reached only when ix is past the end of every loop.
			throw new IndexOutOfBoundsException();
		}

		private static double cross(double[] a, double[] b, double[] c) {
			// Twice the signed area of triangle abc, positive when a, b, c turn counter-clockwise.
			return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
		}

		private static boolean isEar(List<double[]> pts, List<Integer> ring, int a, int b, int c) {
			double[] pa = pts.get(a), pb = pts.get(b), pc = pts.get(c);
			// A reflex or straight corner at b is never an ear.
			if (cross(pa, pb, pc) <= 0) return false;
			for (int ix : ring) {
				if (ix == a || ix == b || ix == c) continue;
				double[] p = pts.get(ix);
				// Points at the same 2D spot as a corner are skipped, so the duplicated bridge
				// vertices do not block their own ears.
				if (p[0] == pa[0] && p[1] == pa[1] || p[0] == pb[0] && p[1] == pb[1] || p[0] == pc[0] && p[1] == pc[1]) continue;
				// Any other ring point inside the triangle, or on its edges, blocks the ear.
				if (cross(pa, pb, p) >= 0 && cross(pb, pc, p) >= 0 && cross(pc, pa, p) >= 0) return false;
			}
			return true;
		}
	}
}
