/*
 * The transform that leaves every point in place, shared through one instance; its matrix is the
 * identity whether or not the inverse is requested.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

public class IdentityXform implements ITransform {
	private static final long serialVersionUID = 1L;
	public static final IdentityXform INSTANCE = new IdentityXform();

	private IdentityXform() {}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	@Override
	public boolean isIdentity() {
		return true;
	}
}
