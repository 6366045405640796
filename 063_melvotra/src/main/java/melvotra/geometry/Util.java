package melvotra.geometry;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class Util {
	/**
	 * Fills worldToLocal and localToWorld for a frame whose xy plane is the given plane and whose
	 * z axis is the plane normal.
	 */
	public static void getPlaneTransforms(Plane3d plane, Matrix4d worldToLocal, Matrix4d localToWorld) {
		Vector3d z = plane.getNormal();
		// Crossing with the x axis degenerates for a normal near x, so y is used once |z.x|
		// reaches 0.9.
		Vector3d x = Math.abs(z.x) < 0.9 ? Util3D.cross(GeomConstants.VEC3D_XPOS, z) : Util3D.cross(GeomConstants.VEC3D_YPOS, z);
		x.normalize();
		// z and x are unit length and perpendicular, so y is unit length and the frame is
		// right-handed.
		Vector3d y = Util3D.cross(z, x);
		// the point of the plane nearest the origin
		double ox = -plane.w * z.x, oy = -plane.w * z.y, oz = -plane.w * z.z;
		localToWorld.setIdentity();
		localToWorld.m00 = x.x; localToWorld.m01 = y.x; localToWorld.m02 = z.x; localToWorld.m03 = ox;
		localToWorld.m10 = x.y; localToWorld.m11 = y.y; localToWorld.m12 = z.y; localToWorld.m13 = oy;
		localToWorld.m20 = x.z; localToWorld.m21 = y.z; localToWorld.m22 = z.z; localToWorld.m23 = oz;
		worldToLocal.invert(localToWorld);
	}
}
