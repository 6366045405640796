package melvotra.geometry;

import javax.vecmath.Vector3d;

/**
 * Shared geometric constants. The vectors are shared instances and must not be changed.
 */
public class GeomConstants {
	/**
	 * Callers that need a changed vector copy it first, e.g. new Vector3d(VEC3D_XPOS).
	 */
	public static final Vector3d VEC3D_XPOS = new Vector3d(1, 0, 0);
	public static final Vector3d VEC3D_YPOS = new Vector3d(0, 1, 0);
	public static final Vector3d VEC3D_ZPOS = new Vector3d(0, 0, 1);
	public static final Vector3d VEC3D_XNEG = new Vector3d(-1, 0, 0);
	public static final Vector3d VEC3D_YNEG = new Vector3d(0, -1, 0);
	public static final Vector3d VEC3D_ZNEG = new Vector3d(0, 0, -1);
}
