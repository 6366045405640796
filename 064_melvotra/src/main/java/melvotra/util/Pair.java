package melvotra.util;

/**
 * Immutable pair of two values.
 */
public class Pair<T1, T2> {
	/**
	 * The fields are final, but the values they hold may still change.
	 */
	public final T1 v1;
	public final T2 v2;

	public Pair(T1 v1, T2 v2) {
		this.v1 = v1;
		this.v2 = v2;
	}
}
