/*
 * Wraps geometry to mark it as the boundary of a solid, so it is never a shell. Prim counts and
 * bounds pass straight to the wrapped geometry.
 */
package melvotra.geometry.objs;

import java.util.Collection;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Marks its geometry as the closed boundary of a solid.
 */
public class SolidGeom implements IGeom {
	private static final long serialVersionUID = 1L;
	public final IGeom geom;

	public SolidGeom(IGeom geom) {
		this.geom = geom;
	}

	@Override
	public int getNumPrims(int primTypes) {
		return geom.getNumPrims(primTypes);
	}

	@Override
	public boolean canExplode() {
		return true;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> result) {
		// Yields the wrapped geometry itself, so the solid mark is dropped one level down.
		result.add(geom);
		return result;
	}

	@Override
	public boolean isShell() {
		return false;
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		// The result is wrapped again, so the solid mark survives a transform.
		return new SolidGeom(geom.transform(ti, flags));
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		return geom.getBoundingBox(aabb);
	}
}
