/*
 * Scales each axis by its own factor on the matrix diagonal; the inverse uses the reciprocals, so
 * scaling by 2 is undone by 0.5.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

public class ScaleXform implements ITransform {
	private static final long serialVersionUID = 1L;
	public final double x, y, z;

	public ScaleXform(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		// A zero factor yields an infinite reciprocal, because double division by zero does not
		// throw.
		m.m00 = inverse ? 1 / x : x;
		m.m11 = inverse ? 1 / y : y;
		m.m22 = inverse ? 1 / z : z;
		return m;
	}

	@Override
	public boolean isIdentity() {
		return x == 1 && y == 1 && z == 1;
	}
}
