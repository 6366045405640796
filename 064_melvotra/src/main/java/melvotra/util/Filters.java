package melvotra.util;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Predicate building blocks. The accept-all and reject-all filters are the shared constants of
 * {@link Predicates}, so identity checks against them work.
 */
public final class Filters {
	private Filters() { }

	public static <T> Predicate<T> acceptAll() {
		return Predicates.alwaysTrue();
	}

	public static <T> Predicate<T> acceptAll(Class<T> type) {
		// The type only fixes T and is otherwise ignored.
		return Predicates.alwaysTrue();
	}

	public static <T> Predicate<T> rejectAll() {
		return Predicates.alwaysFalse();
	}

	public static <T> Predicate<T> rejectAll(Class<T> type) {
		return Predicates.alwaysFalse();
	}

	/** Rejects the members of the collection; the collection is read at each test. */
	public static <T> Predicate<T> reject(Collection<?> items) {
		// Changes to items later change what is rejected. Membership follows the collection's
		// contains.
		return o -> !items.contains(o);
	}

	public static <T> Predicate<T> and(Predicate<? super T> a, Predicate<? super T> b) {
		// b is not tested when a rejects.
		return o -> a.test(o) && b.test(o);
	}

	public static <T> Predicate<T> or(Predicate<? super T> a, Predicate<? super T> b) {
		// b is not tested when a accepts.
		return o -> a.test(o) || b.test(o);
	}
}
