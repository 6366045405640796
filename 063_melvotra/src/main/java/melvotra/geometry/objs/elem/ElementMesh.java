package melvotra.geometry.objs.elem;

import java.util.Objects;

/**
 * Elements looked up through an index array, one index per primitive vertex.
 */
public class ElementMesh<T> implements IElemSource<T> {
	private static final long serialVersionUID = 1L;

	public enum Mapping {
		/** One element for each vertex of each primitive. */
		PER_PRIM_VERTEX,
		/** One element for each primitive. */
		PER_PRIM,
		/** One element for all. */
		ALL_SAME,
	}

	public final Mapping mapping;
	public final T[] elements;
	/** Null means the elements are in primitive vertex order. */
	public final int[] indices;
	public final int vertsPerPrim;

	public ElementMesh(Mapping mapping, T[] elements, int vertsPerPrim) {
		this(mapping, elements, null, vertsPerPrim);
	}

	public ElementMesh(Mapping mapping, T[] elements, int[] indices, int vertsPerPrim) {
		this.mapping = mapping;
		this.elements = elements;
		this.indices = indices;
		this.vertsPerPrim = vertsPerPrim;
	}

	/**
	 * Element of the given vertex (0 .. vertsPerPrim-1) of a primitive.
	 */
	public T getElement(int primIx, int vertIx) {
		switch (mapping) {
			case ALL_SAME:
				// Only elements[0] is read, so the array must not be empty.
				return elements[0];
			case PER_PRIM:
				return elements[primIx];
			default:
				// With 3 vertices per prim, prim 2 vertex 1 gives 7; when indices is set, it maps
				// that position to an element.
				int ix = primIx * vertsPerPrim + vertIx;
				return elements[indices != null ? indices[ix] : ix];
		}
	}

	@Override
	public T getPrimElement(int primIx) {
		// For per-vertex data this is the element of vertex 0.
		return getElement(primIx, 0);
	}

	/**
	 * A uniform source when every element is equal, else this.
	 */
	public IElemSource<T> optimize(Class<T> type) {
		// An empty array has no element to make uniform.
		if (elements.length == 0) return this;
		for (T e : elements) {
			if (!Objects.equals(e, elements[0])) return this;
		}
		// Elements compare with Objects.equals, so all-null elements give a uniform null.
		return new ElementUniform<>(elements[0]);
	}
}
