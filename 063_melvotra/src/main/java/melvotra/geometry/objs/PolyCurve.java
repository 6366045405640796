/*
 * Joins curves into one curve. The segment mesh concatenates the meshes of the curves in array
 * order, shifting each curve's indices by the number of vertices already gathered. Transform and
 * bounds act curve by curve.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Curves joined end to end, handled as one curve.
 */
public class PolyCurve implements ICurve {
	private static final long serialVersionUID = 1L;
	public final ICurve[] curves;

	public PolyCurve(ICurve[] curves) {
		// The array is stored as given, not copied.
		this.curves = curves;
	}

	@Override
	public Mesh getSegments(double errorTol) {
		List<Point3d> verts = new ArrayList<>();
		List<Integer> indices = new ArrayList<>();
		for (ICurve curve : curves) {
			Mesh mesh = curve.getSegments(errorTol);
			// Example: if the first curve's mesh has 5 vertices, the second curve's index 0
			// becomes 5.
			int offset = verts.size();
			// Vertices are not merged, so a shared end point appears once for each curve.
			verts.addAll(List.of(mesh.vertices));
			for (int ix : mesh.indices) indices.add(offset + ix);
		}
		return new Mesh(verts.toArray(new Point3d[0]), indices.stream().mapToInt(Integer::intValue).toArray(), (byte) 1);
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		ICurve[] result = new ICurve[curves.length];
		// The cast expects each curve's transform to return an ICurve; anything else throws
		// ClassCastException.
		for (int k = 0; k < curves.length; k++) result[k] = (ICurve) curves[k].transform(ti, flags);
		return new PolyCurve(result);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		for (ICurve curve : curves) curve.getBoundingBox(aabb);
		return aabb;
	}
}
