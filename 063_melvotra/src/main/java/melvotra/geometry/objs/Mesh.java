/*
 * Stores indexed prims as one flat index array, where each run of primtype + 1 indices names the
 * vertices of one prim. Counting maps primtype to an IGeom mask bit. explode turns each run into a
 * Point, LineSeg, Triangle or Quad, and transform moves every vertex while keeping the indices,
 * primtype and flags.
 */
package melvotra.geometry.objs;

import java.util.Collection;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Indexed primitives of one type: primtype 0 points, 1 line segments, 2 triangles, 3 quads.
 * Flag 2 asks for smooth normals, flag 4 marks a closed solid.
 */
public class Mesh implements IGeom {
	private static final long serialVersionUID = 1L;
	/**
	 * Both arrays are stored as given, not copied.
	 */
	public final Point3d[] vertices;
	public final int[] indices;
	public final byte primtype;
	public final int flags;

	public Mesh(Point3d[] vertices, int[] indices, byte primtype) {
		this(vertices, indices, primtype, 0);
	}

	public Mesh(Point3d[] vertices, int[] indices, byte primtype, int flags) {
		this.vertices = vertices;
		this.indices = indices;
		this.primtype = primtype;
		this.flags = flags;
	}

	public int getNumVertsPerPrim() {
		// For example, primtype 2 gives 3 vertices per triangle.
		return primtype + 1;
	}

	private int getMaskBit() {
		// Maps 0 to the point mask 4 and 1 to the curve mask 2; primtypes 2 and 3 both count as
		// faces, mask 1.
		return primtype == 0 ? 4 : primtype == 1 ? 2 : 1;
	}

	@Override
	public int getNumPrims(int primTypes) {
		// Example: a triangle mesh with 12 indices gives 4 for mask 1 and 0 for mask 2.
		return (primTypes & getMaskBit()) != 0 ? indices.length / getNumVertsPerPrim() : 0;
	}

	@Override
	public boolean canExplode() {
		return true;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> result) {
		int vpp = getNumVertsPerPrim();
		// The loop stops when fewer than vpp indices remain, so a trailing partial run is skipped.
		for (int k = 0; k + vpp <= indices.length; k += vpp) {
			Point3d a = vertices[indices[k]];
			switch (primtype) {
				case 0 -> result.add(new Point(a));
				case 1 -> result.add(new LineSeg(a, vertices[indices[k + 1]]));
				case 2 -> result.add(new Triangle(a, vertices[indices[k + 1]], vertices[indices[k + 2]]));
				// The default branch covers primtype 3 and any other value.
				default -> result.add(new Quad(a, vertices[indices[k + 1]], vertices[indices[k + 2]], vertices[indices[k + 3]]));
			}
		}
		return result;
	}

	@Override
	public boolean isShell() {
		return (flags & 4) == 0;
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		Point3d[] verts = new Point3d[vertices.length];
		for (int k = 0; k < verts.length; k++) verts[k] = Util3D.xform(ti.getMatrix(), vertices[k]);
		// The new mesh shares the index array with this one and keeps this.flags; the flags
		// argument is not used.
		return new Mesh(verts, indices, primtype, this.flags);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		for (Point3d p : vertices) aabb.addPoint(p.x, p.y, p.z);
		return aabb;
	}
}
