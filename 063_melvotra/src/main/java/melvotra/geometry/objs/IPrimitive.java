package melvotra.geometry.objs;

import java.util.Collection;

/**
 * A single face, curve or point.
 */
public interface IPrimitive extends IGeom {
	/**
	 * 1 for faces, 2 for curves, 4 for points.
	 */
	int getPrimType();

	@Override
	default int getNumPrims(int primTypes) {
		// One prim when its type bit is in the mask: a curve (2) with mask 3 counts 1, with mask 4
		// counts 0.
		return (primTypes & getPrimType()) != 0 ? 1 : 0;
	}

	@Override
	default boolean canExplode() {
		return false;
	}

	@Override
	default Collection<IGeom> explode(Collection<IGeom> result) {
		// A primitive is its own single part.
		result.add(this);
		return result;
	}

	@Override
	default boolean isShell() {
		return true;
	}
}
