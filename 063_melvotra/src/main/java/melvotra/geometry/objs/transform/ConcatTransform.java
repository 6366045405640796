/*
 * Composes two transforms into one whose matrix is the product left times right, so a point is
 * moved by right first and then by left.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

/**
 * left * right: right is applied first.
 */
public class ConcatTransform implements ITransform {
	private static final long serialVersionUID = 1L;
	public final ITransform left, right;

	public ConcatTransform(ITransform left, ITransform right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		Matrix4d m = left.toMatrix(false);
		m.mul(right.toMatrix(false));
		// The product is inverted as a whole, which equals the inverse of right times the inverse
		// of left.
		if (inverse) m.invert();
		return m;
	}

	@Override
	public boolean isIdentity() {
		return left.isIdentity() && right.isIdentity();
	}
}
