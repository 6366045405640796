/*
 * Wraps an arbitrary 4x4 matrix as a transform, keeping its own copy so that later changes to the
 * caller's matrix do not reach it.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

public class MatrixXform implements ITransform {
	private static final long serialVersionUID = 1L;
	public final Matrix4d xform;

	public MatrixXform(Matrix4d xform) {
		this.xform = new Matrix4d(xform);
	}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		Matrix4d m = new Matrix4d(xform);
		if (inverse) m.invert();
		return m;
	}

	@Override
	public boolean isIdentity() {
		Matrix4d id = new Matrix4d();
		id.setIdentity();
		// Equality is exact, so a diagonal of 1.0000000001 from rounding is not the identity.
		return xform.equals(id);
	}
}
