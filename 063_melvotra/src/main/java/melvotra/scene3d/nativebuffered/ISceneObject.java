package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ANativelyMirrored;

/**
 * An object of the native scene.
 */
public abstract class ISceneObject extends ANativelyMirrored implements Object3D, IDisplayable {
	/**
	 * Combines the native mirror base with Object3D and IDisplayable.
	 */
	private static final long serialVersionUID = 1L;
}
