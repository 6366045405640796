/*
 * Rotation by an angle about an axis, stored as a copy so that the caller's object cannot change
 * it.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;

public class RotateXform implements ITransform {
	private static final long serialVersionUID = 1L;
	private final AxisAngle4d d_rotation;

	public RotateXform(AxisAngle4d rotation) {
		d_rotation = new AxisAngle4d(rotation);
	}

	public AxisAngle4d getAxisAngle() {
		return new AxisAngle4d(d_rotation);
	}

	@Override
	public Matrix4d toMatrix(boolean inverse) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		AxisAngle4d aa = new AxisAngle4d(d_rotation);
		// The same axis with the angle negated gives the inverse rotation; working on a copy
		// leaves the stored angle unchanged.
		if (inverse) aa.angle = -aa.angle;
		m.setRotation(aa);
		return m;
	}

	@Override
	public boolean isIdentity() {
		// Only an angle of exactly zero counts, so a full turn of 2π is not taken as the identity.
		return d_rotation.angle == 0;
	}
}
