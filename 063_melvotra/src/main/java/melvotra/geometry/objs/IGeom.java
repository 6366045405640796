package melvotra.geometry.objs;

import java.io.Serializable;
import java.util.Collection;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Geometry: a primitive or a composite of primitives. Prim type masks: 1 = faces, 2 = curves,
 * 4 = points.
 */
public interface IGeom extends Serializable {
	/**
	 * Number of primitives of the types in the mask.
	 */
	int getNumPrims(int primTypes);

	/**
	 * Primitives report false, and their explode adds just themselves. Masks can be ORed; 7 covers
	 * all types.
	 */
	boolean canExplode();

	/**
	 * Adds the parts of this geometry, one level down, to result and returns result.
	 */
	Collection<IGeom> explode(Collection<IGeom> result);

	/**
	 * False for geometry that encloses a solid volume.
	 */
	boolean isShell();

	/**
	 * A copy moved by the transform.
	 */
	IGeom transform(TransformInfo ti, int flags);

	/**
	 * Adds this geometry's points to aabb and returns aabb.
	 */
	AABox getBoundingBox(AABox aabb);
}
