/*
 * Pairs a transform with its forward matrix, which is computed on the first getMatrix call and
 * returned as the same object afterwards.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

/**
 * A transform with its matrix computed once.
 */
public class TransformInfo {
	public final ITransform xform;
	private Matrix4d d_matrix;

	public TransformInfo(ITransform xform) {
		this.xform = xform;
	}

	public Matrix4d getMatrix() {
		if (d_matrix == null) {
			d_matrix = xform.toMatrix(false);
		}
		// The object is shared, so a change a caller makes to it shows in later calls.
		return d_matrix;
	}

	public boolean isIdentity() {
		return xform.isIdentity();
	}
}
