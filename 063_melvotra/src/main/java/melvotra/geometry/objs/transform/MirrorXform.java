package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

import melvotra.geometry.Plane3d;

/**
 * Reflection through a plane; it is its own inverse.
 */
public class MirrorXform implements ITransform {
	private static final long serialVersionUID = 1L;
	public final Plane3d plane;

	public MirrorXform(Plane3d plane) {
		this.plane = plane;
	}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		// p' = p - 2 (n.p + d) n
		double[] n = {plane.x, plane.y, plane.z};
		// The inverse flag is ignored because a reflection is its own inverse; the bottom row
		// stays 0 0 0 1 from setIdentity.
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// With n=(0,0,1) and w=-1, z=3 gives -3 + 2 = -1.
				m.setElement(r, c, (r == c ? 1 : 0) - 2 * n[r] * n[c]);
			}
			m.setElement(r, 3, -2 * plane.w * n[r]);
		}
		return m;
	}

	/**
	 * A reflection never leaves space unchanged.
	 */
	@Override
	public boolean isIdentity() {
		return false;
	}
}
