/*
 * Moves points by a fixed offset held in the matrix's last column; the inverse moves them back by
 * the negated offset.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class TranslateXform implements ITransform {
	private static final long serialVersionUID = 1L;
	public final double x, y, z;

	public TranslateXform(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		m.setTranslation(inverse ? new Vector3d(-x, -y, -z) : new Vector3d(x, y, z));
		return m;
	}

	@Override
	public boolean isIdentity() {
		// The test is exact, so an offset of (0, 0, 1e-12) still counts as a move.
		return x == 0 && y == 0 && z == 0;
	}
}
