/*
 * Gives one value for every prim index. Equality and hash go by that value alone.
 */
package melvotra.geometry.objs.elem;

import java.util.Objects;

/**
 * The same element for every primitive.
 */
public class ElementUniform<T> implements IElemSource<T> {
	private static final long serialVersionUID = 1L;
	public final T value;

	public ElementUniform(T value) {
		this.value = value;
	}

	@Override
	public T getPrimElement(int primIx) {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		// Two sources both holding null count as equal, through Objects.equals.
		return obj instanceof ElementUniform<?> other && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
}
