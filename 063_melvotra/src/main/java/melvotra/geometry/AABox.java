package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.search.Containment;

/**
 * Axis-aligned bounding box. A new box is empty (min above max) until something is added. All
 * additions go through add(AABox), add(ISearchVol) and addPoint, so a subclass can intercept them.
 */
public class AABox implements ISearchVol, Serializable {
	private static final long serialVersionUID = 1L;
	private double d_minx, d_miny, d_minz, d_maxx, d_maxy, d_maxz;

	public AABox() {
		// The empty state puts min at +infinity and max at -infinity, so the first addPoint sets
		// both.
		reset();
	}

	public AABox(double minx, double miny, double minz, double maxx, double maxy, double maxz) {
		d_minx = minx;
		d_miny = miny;
		d_minz = minz;
		d_maxx = maxx;
		d_maxy = maxy;
		d_maxz = maxz;
	}

	public void reset() {
		d_minx = d_miny = d_minz = Double.POSITIVE_INFINITY;
		d_maxx = d_maxy = d_maxz = Double.NEGATIVE_INFINITY;
	}

	public boolean isEmpty() {
		// Empty if any axis has min above max. A single point, where min equals max, is not empty.
		return d_minx > d_maxx || d_miny > d_maxy || d_minz > d_maxz;
	}

	public void addPoint(double x, double y, double z) {
		d_minx = Math.min(d_minx, x);
		d_miny = Math.min(d_miny, y);
		d_minz = Math.min(d_minz, z);
		d_maxx = Math.max(d_maxx, x);
		d_maxy = Math.max(d_maxy, y);
		d_maxz = Math.max(d_maxz, z);
	}

	public void add(Point3d p) {
		addPoint(p.x, p.y, p.z);
	}

	public void add(AABox box) {
		// Adding an empty box's infinities as points would stretch this box over all of space.
		if (box.isEmpty()) return;
		addPoint(box.d_minx, box.d_miny, box.d_minz);
		addPoint(box.d_maxx, box.d_maxy, box.d_maxz);
	}

	public void add(ISearchVol vol) {
		// The volume adds itself. An AABox does this by calling add(AABox) on this box.
		vol.getBoundingBox(this);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		aabb.add(this);
		return aabb;
	}

	@Override
	public Containment test(AABox box) {
		// The comparisons are strict, so boxes that only touch at a face count as overlapping.
		if (isEmpty() || box.isEmpty() || box.d_maxx < d_minx || box.d_minx > d_maxx || box.d_maxy < d_miny
				|| box.d_miny > d_maxy || box.d_maxz < d_minz || box.d_minz > d_maxz) {
			return Containment.OUTSIDE;
		}
		// box lies within this one, boundaries included.
		if (box.d_minx >= d_minx && box.d_maxx <= d_maxx && box.d_miny >= d_miny && box.d_maxy <= d_maxy
				&& box.d_minz >= d_minz && box.d_maxz <= d_maxz) {
			return Containment.INSIDE;
		}
		return Containment.INTERSECTS;
	}

	/**
	 * Corner c, with bit 0 choosing max x, bit 1 max y and bit 2 max z.
	 */
	public Point3d getCorner(int c, Point3d result) {
		// e.g. c = 5 (bits 0 and 2) gives (maxx, miny, maxz).
		result.set((c & 1) == 0 ? d_minx : d_maxx, (c & 2) == 0 ? d_miny : d_maxy, (c & 4) == 0 ? d_minz : d_maxz);
		return result;
	}

	/**
	 * The box around the eight transformed corners.
	 */
	public AABox transform(Matrix4d xform) {
		AABox result = new AABox();
		// An empty box has infinite corners and nothing to transform, so the result stays empty.
		if (isEmpty()) return result;
		Point3d p = new Point3d();
		for (int c = 0; c < 8; c++) {
			getCorner(c, p);
			xform.transform(p);
			result.add(p);
		}
		return result;
	}

	/**
	 * A new box with the same center, each size multiplied by factor.
	 */
	public AABox scale(double factor) {
		if (isEmpty()) return new AABox();
		double cx = (d_minx + d_maxx) / 2, cy = (d_miny + d_maxy) / 2, cz = (d_minz + d_maxz) / 2;
		// e.g. a width of 4 with factor 1.5 gives a half size of 3, so x spans cx - 3 to cx + 3.
		double hx = getWidth() / 2 * factor, hy = getDepth() / 2 * factor, hz = getHeight() / 2 * factor;
		return new AABox(cx - hx, cy - hy, cz - hz, cx + hx, cy + hy, cz + hz);
	}

	public double getMinX() { return d_minx; }
	public double getMinY() { return d_miny; }
	public double getMaxX() { return d_maxx; }
	public double getMaxY() { return d_maxy; }

	public Point3d getMin() {
		return new Point3d(d_minx, d_miny, d_minz);
	}

	/** Size along x. */
	public double getWidth() { return d_maxx - d_minx; }
	/** Size along y. */
	public double getDepth() { return d_maxy - d_miny; }
	/** Size along z. */
	public double getHeight() { return d_maxz - d_minz; }
}
