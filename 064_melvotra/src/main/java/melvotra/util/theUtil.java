package melvotra.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * General helpers: tolerant comparisons and collection filtering and mapping.
 */
public final class theUtil {
	private theUtil() { }

	/** True when the system property is set to anything but "false". */
	public static boolean testSystemProp(String name) {
		String val = System.getProperty(name);
		// Any value other than "false", ignoring case, turns the property on.
		return val != null && !val.equalsIgnoreCase("false");
	}

	public static boolean eq(double a, double b, double tol) {
		// The bound is inclusive, so a difference equal to tol counts as equal. A NaN operand
		// always gives false.
		return Math.abs(a - b) <= tol;
	}

	public static boolean eq0(double a, double tol) {
		return Math.abs(a) <= tol;
	}

	/** Elements of the set that pass the filter, in iteration order. */
	public static <T> Set<T> filter(Set<? extends T> items, Predicate<? super T> filter) {
		Set<T> result = new LinkedHashSet<>();
		for (T t : items) if (filter.test(t)) result.add(t);
		return result;
	}

	/** Elements of the collection that pass the filter, in iteration order. */
	public static <T> List<T> filter(Collection<? extends T> items, Predicate<? super T> filter) {
		List<T> result = new ArrayList<>();
		for (T t : items) if (filter.test(t)) result.add(t);
		return result;
	}

	/** Elements of the collection that are instances of the type. */
	public static <T> List<T> filter(Collection<?> items, Class<T> type) {
		List<T> result = new ArrayList<>();
		// Null elements are skipped because isInstance(null) is false, and type.cast keeps the
		// list typed without an unchecked cast.
		for (Object o : items) if (type.isInstance(o)) result.add(type.cast(o));
		return result;
	}

	public static <T, R> Set<R> map(Set<? extends T> items, Function<? super T, ? extends R> fn) {
		// Elements that map to equal results collapse, so the result can be smaller than the
		// input.
		Set<R> result = new LinkedHashSet<>();
		for (T t : items) result.add(fn.apply(t));
		return result;
	}

	public static <T, R> List<R> map(Collection<? extends T> items, Function<? super T, ? extends R> fn) {
		List<R> result = new ArrayList<>(items.size());
		for (T t : items) result.add(fn.apply(t));
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Collection<? extends T> items, Class<T> type) {
		// The array is created at the exact size so toArray fills it instead of allocating
		// another.
		return items.toArray((T[]) Array.newInstance(type, items.size()));
	}

	public static int[] toIntArray(Collection<Integer> items) {
		int[] result = new int[items.size()];
		int i = 0;
		// Unboxing throws NullPointerException on a null element.
		for (Integer v : items) result[i++] = v;
		return result;
	}
}
