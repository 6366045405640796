package melvotra.util;

import java.util.Objects;

/**
 * Immutable pair of two values.
 */
public class Pair<T1, T2> {
	public final T1 v1;
	public final T2 v2;

	public Pair(T1 v1, T2 v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair<?, ?> other)) return false;
		return Objects.equals(v1, other.v1) && Objects.equals(v2, other.v2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(v1, v2);
	}

	@Override
	public String toString() {
		return "(" + v1 + ", " + v2 + ")";
	}
}
