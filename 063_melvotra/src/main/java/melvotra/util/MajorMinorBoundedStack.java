package melvotra.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A stack that keeps at most a given number of major and of minor entries; when a push exceeds
 * either bound, the oldest entry of that kind is dropped.
 */
public class MajorMinorBoundedStack<T> {
	private final int d_maxMajor;
	private final int d_maxMinor;
	private final Predicate<? super T> d_isMajor;
	/** Oldest first. */
	private final List<T> d_items = new ArrayList<>();

	public MajorMinorBoundedStack(int maxMajor, int maxMinor, Predicate<? super T> isMajor) {
		d_maxMajor = maxMajor;
		d_maxMinor = maxMinor;
		d_isMajor = isMajor;
	}

	/**
	 * The new item counts toward its own kind and at most one entry is dropped, the oldest of that
	 * kind. With a bound of zero, that kind is never kept.
	 */
	public void push(T item) {
		d_items.add(item);
		boolean major = d_isMajor.test(item);
		int count = 0;
		for (T t : d_items) if (d_isMajor.test(t) == major) count++;
		if (count > (major ? d_maxMajor : d_maxMinor)) {
			for (Iterator<T> it = d_items.iterator(); it.hasNext();) {
				if (d_isMajor.test(it.next()) == major) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * On an empty stack the index is -1 and ArrayList throws IndexOutOfBoundsException; peek does
	 * the same.
	 */
	public T pop() {
		return d_items.remove(d_items.size() - 1);
	}

	public T peek() {
		return d_items.get(d_items.size() - 1);
	}

	public int size() {
		return d_items.size();
	}

	public void clear() {
		d_items.clear();
	}

	/** The entries, oldest first. */
	public List<T> toList() {
		return new ArrayList<>(d_items);
	}
}
