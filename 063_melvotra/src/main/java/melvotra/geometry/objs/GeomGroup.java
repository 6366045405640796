/*
 * Groups child geometry as one. Prim counts, bounds and transforms go to each child in list order,
 * and explode yields the children one level down.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;

public class GeomGroup implements IGeom {
	private static final long serialVersionUID = 1L;
	public final List<IGeom> children;

	public GeomGroup(Collection<? extends IGeom> children) {
		// List.copyOf gives an unmodifiable list and throws NullPointerException for a null child.
		this.children = List.copyOf(children);
	}

	@Override
	public int getNumPrims(int primTypes) {
		int num = 0;
		for (IGeom child : children) num += child.getNumPrims(primTypes);
		return num;
	}

	@Override
	public boolean canExplode() {
		return true;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> result) {
		result.addAll(children);
		return result;
	}

	/**
	 * A group is a shell if any child is.
	 */
	@Override
	public boolean isShell() {
		// An empty group gives false.
		return children.stream().anyMatch(IGeom::isShell);
	}

	@Override
	public IGeom transform(TransformInfo ti, int flags) {
		List<IGeom> result = new ArrayList<>(children.size());
		for (IGeom child : children) result.add(child.transform(ti, flags));
		// The result is a new group of transformed children, and this group is left unchanged.
		return new GeomGroup(result);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		for (IGeom child : children) child.getBoundingBox(aabb);
		return aabb;
	}
}
