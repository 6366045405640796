package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Per-primitive data of a geometry, such as normals, UVs or orientation.
 */
public interface IElemSource<T> extends Serializable {
	/**
	 * The element of primitive primIx (for per-vertex data, that of its first vertex).
	 */
	T getPrimElement(int primIx);

	/**
	 * The elements of primitive 0, 1, 2, ... in turn; it does not end on its own.
	 */
	default Iterator<T> getPerPrimIterator() {
		return new Iterator<T>() {
			private int d_ix = 0;

			@Override
			public boolean hasNext() {
				// Always true; callers must stop after the prim count themselves.
				return true;
			}

			@Override
			public T next() {
				// Each call moves to the next primitive.
				return getPrimElement(d_ix++);
			}
		};
	}
}
