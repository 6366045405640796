/*
 * LinkedIdentityHashSet wraps each element in a Key whose equality is reference identity and whose
 * hash is System.identityHashCode. It stores key to element in a LinkedHashMap, so iteration over
 * the map's values follows insertion order. Two equal but distinct objects are therefore both
 * kept.
 */
package melvotra.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set that compares its elements by identity and iterates in insertion order.
 */
public class LinkedIdentityHashSet<T> extends AbstractSet<T> {
	private final Map<Key, T> d_map = new LinkedHashMap<>();

	/**
	 * Because a null element makes a Key with hash 0 that equals only another null Key, at most
	 * one null is held.
	 */
	private static final class Key {
		final Object obj;
		Key(Object obj) { this.obj = obj; }
		@Override public boolean equals(Object o) { return o instanceof Key k && k.obj == obj; }
		@Override public int hashCode() { return System.identityHashCode(obj); }
	}

	public LinkedIdentityHashSet() { }

	public LinkedIdentityHashSet(Collection<? extends T> items) {
		addAll(items);
	}

	@Override
	public boolean add(T t) {
		Key k = new Key(t);
		// An element already present keeps its original position, and add reports false.
		if (d_map.containsKey(k)) return false;
		d_map.put(k, t);
		return true;
	}

	@Override
	public boolean contains(Object o) { return d_map.containsKey(new Key(o)); }

	@Override
	public boolean remove(Object o) {
		Key k = new Key(o);
		if (!d_map.containsKey(k)) return false;
		d_map.remove(k);
		return true;
	}

	@Override
	public Iterator<T> iterator() { return d_map.values().iterator(); }

	@Override
	public int size() { return d_map.size(); }

	@Override
	public void clear() { d_map.clear(); }
}
