package melvotra.geometry.objs.transform;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

/**
 * A 3D transform.
 */
public interface ITransform extends Serializable {
	/**
	 * The transform as a matrix, or its inverse when inverse is set.
	 */
	Matrix4d toMatrix(boolean inverse);

	boolean isIdentity();

	/**
	 * This transform applied after the given one (this * other).
	 */
	default ITransform concatenate(ITransform other) {
		// Identity parts are dropped and the other transform itself is returned, so chains stay
		// short.
		if (other.isIdentity()) return this;
		if (isIdentity()) return other;
		return new ConcatTransform(this, other);
	}
}
