package melvotra.util;

import java.util.function.Predicate;

/**
 * Shared constant predicates. Callers compare against these instances to skip filtering work.
 */
public final class Predicates {
	/**
	 * Callers test for these exact instances with ==, so an equivalent lambda made elsewhere is
	 * not recognized.
	 */
	private static final Predicate<Object> ALWAYS_TRUE = o -> true;
	private static final Predicate<Object> ALWAYS_FALSE = o -> false;

	private Predicates() { }

	/**
	 * The unchecked cast holds for any T because the predicate never reads its argument.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Predicate<T> alwaysTrue() {
		return (Predicate<T>) ALWAYS_TRUE;
	}

	@SuppressWarnings("unchecked")
	public static <T> Predicate<T> alwaysFalse() {
		return (Predicate<T>) ALWAYS_FALSE;
	}

	/** True if the predicate is the shared always-true instance. */
	public static boolean alwaysTrue(Predicate<?> p) {
		return p == ALWAYS_TRUE;
	}

	/** True if the predicate is the shared always-false instance. */
	public static boolean alwaysFalse(Predicate<?> p) {
		return p == ALWAYS_FALSE;
	}
}
