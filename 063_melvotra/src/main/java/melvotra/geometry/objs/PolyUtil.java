package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;

public class PolyUtil {
	/**
	 * Three points give a Triangle, four a Quad, others a single-loop GeneralPoly.
	 */
	public static IPolygon newPoly(Point3d[] points) {
		if (points.length == 3) return new Triangle(points[0], points[1], points[2]);
		if (points.length == 4) return new Quad(points[0], points[1], points[2], points[3]);
		return new GeneralPoly(new Point3d[][] {points});
	}

	/**
	 * Splits points into loops starting at the given offsets.
	 */
	public static IPolygon newPoly(Point3d[] points, int[] loopOffsets) {
		Point3d[][] loops = new Point3d[loopOffsets.length][];
		for (int m = 0; m < loopOffsets.length; m++) {
			// Each loop ends where the next starts, and the last runs to the end: 10 points with
			// offsets {0, 6} give loops of 6 and 4. Offsets must ascend.
			int end = m + 1 < loopOffsets.length ? loopOffsets[m + 1] : points.length;
			loops[m] = Arrays.copyOfRange(points, loopOffsets[m], end);
		}
		// A single offset goes back through newPoly(Point3d[]), so 3 or 4 points still give a
		// Triangle or Quad.
		return newPoly(loops);
	}

	public static IPolygon newPoly(Point3d[][] loops) {
		// An empty loops array gives a GeneralPoly with no loops.
		if (loops.length == 1) return newPoly(loops[0]);
		return new GeneralPoly(loops);
	}

	/**
	 * Equal when the loops hold equal points in the same order.
	 */
	public static boolean polysEqual(IPolygon poly1, IPolygon poly2) {
		// Points compare by exact coordinates, and a loop with a different start point is not
		// equal.
		return Arrays.deepEquals(getLoops(poly1, false), getLoops(poly2, false));
	}

	public static void getBoundary(List<ICurve> boundary, IPolygon poly) {
		poly.getBoundary(boundary);
	}

	/**
	 * The loops' points, each loop in reverse order when reversed is set.
	 */
	public static Point3d[][] getLoops(IPolygon poly, boolean reversed) {
		Point3d[][] loops = new Point3d[poly.getNumLoops()][];
		for (int m = 0; m < loops.length; m++) {
			int num = poly.getNumPoints(m);
			loops[m] = new Point3d[num];
			for (int n = 0; n < num; n++) {
				// Reversing flips the points within each loop; the loop order stays.
				loops[m][n] = poly.getPoint(m, reversed ? num - 1 - n : n);
			}
		}
		return loops;
	}

	/**
	 * All loops' points, one loop after another.
	 */
	public static Point3d[] getAllVerts(IPolygon poly, boolean reversed) {
		// The size relies on getNumVerts equalling the sum of getNumPoints over the loops.
		Point3d[] verts = new Point3d[poly.getNumVerts()];
		int ix = 0;
		for (Point3d[] loop : getLoops(poly, reversed)) {
			for (Point3d p : loop) verts[ix++] = p;
		}
		return verts;
	}

	/**
	 * Index in getAllVerts of each loop's first point.
	 */
	public static int[] getLoopOffsets(IPolygon poly, boolean reversed) {
		int[] offsets = new int[poly.getNumLoops()];
		// offsets[0] stays 0; loop sizes 6, 4, 3 give {0, 6, 10}. Reversing keeps loop sizes, so
		// reversed does not change the result.
		for (int m = 1; m < offsets.length; m++) {
			offsets[m] = offsets[m - 1] + poly.getNumPoints(m - 1);
		}
		return offsets;
	}
}
