/*
 * A single geometry that holds nothing. It counts zero prims, explodes to nothing, leaves bounding
 * boxes unchanged and transforms to itself.
 */
package melvotra.geometry.objs;

import java.util.Collection;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Geometry with nothing in it.
 */
public class EmptyGeom implements IGeom {
	private static final long serialVersionUID = 1L;
	public static final EmptyGeom INSTANCE = new EmptyGeom();

	/**
	 * The private constructor keeps INSTANCE the only instance.
	 */
	private EmptyGeom() {}

	@Override
	public int getNumPrims(int primTypes) {
		return 0;
	}

	@Override
	public boolean canExplode() {
		return false;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> result) {
		return result;
	}

	@Override
	public boolean isShell() {
		// Counts as a shell, since it encloses no volume.
		return true;
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		return this;
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		return aabb;
	}
}
