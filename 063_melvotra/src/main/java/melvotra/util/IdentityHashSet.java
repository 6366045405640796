/*
 * Implements a set that decides membership by reference identity (==) rather than equals, by
 * keeping each element as a key of an IdentityHashMap with a constant TRUE value; AbstractSet
 * builds the remaining set operations on these overrides.
 */
package melvotra.util;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * A set that compares its elements by identity.
 */
public class IdentityHashSet<T> extends AbstractSet<T> {
	private final IdentityHashMap<T, Boolean> d_map = new IdentityHashMap<>();

	@Override
	public boolean add(T t) { return d_map.put(t, Boolean.TRUE) == null; }

	@Override
	public boolean contains(Object o) { return d_map.containsKey(o); }

	@Override
	public boolean remove(Object o) { return d_map.remove(o) != null; }

	@Override
	public Iterator<T> iterator() { return d_map.keySet().iterator(); }

	@Override
	public int size() { return d_map.size(); }

	@Override
	public void clear() { d_map.clear(); }
}
