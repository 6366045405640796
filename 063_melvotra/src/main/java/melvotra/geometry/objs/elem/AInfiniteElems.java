package melvotra.geometry.objs.elem;

import java.util.List;
import java.util.function.Consumer;

import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;

/**
 * Elements computed from the primitives themselves, so they exist for any number of primitives.
 * Lookups by index give the default value; real values come from generate.
 */
public abstract class AInfiniteElems<T> implements IElemSource<T> {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether generate needs the primitives' props.
	 */
	public abstract boolean isPropsSourceRequired();

	public abstract boolean isUniform();

	/**
	 * Returned for every primitive index.
	 */
	protected abstract T getDefVal();

	@Override
	public T getPrimElement(int primIx) {
		// Every index gives the default, so no index is out of range here.
		return getDefVal();
	}

	/**
	 * Passes one element per primitive vertex to consumer, primitive by primitive.
	 */
	public abstract void generate(Class<T> type, List<? extends IPrimitive> prims, IElemSource<Elements.Orient> orients,
			IPropsSrc props, Consumer<T> consumer);

	/**
	 * Elements for the triangulation tmesh of one primitive.
	 */
	public abstract ElementMesh<T> generate(Class<T> type, IPrimitive prim, Elements.Orient primOrient, Mesh tmesh,
			IPrimProps props);
}
