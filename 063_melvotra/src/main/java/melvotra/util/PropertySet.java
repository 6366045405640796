/*
 * Keeps values in a HashMap under each prop's key string, so props with equal keys share one slot;
 * equality and hashing look only at that map, and setIfNotDefault keeps default values out of it.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Property set held in a map. Equal when the same properties are set to equal values.
 */
public class PropertySet implements IPropertySet, Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> d_values = new HashMap<>();

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(TypedProp<T> prop) {
		// The code tests containsKey instead of checking get for null, so a null stored on purpose
		// is returned rather than replaced by the default.
		return d_values.containsKey(prop.key) ? (T) d_values.get(prop.key) : prop.getDefault();
	}

	@Override
	public <T> void set(TypedProp<T> prop, T value) {
		d_values.put(prop.key, value);
	}

	@Override
	public <T> void setIfNotDefault(TypedProp<T> prop, T value) {
		if (Objects.equals(value, prop.getDefault())) {
			d_values.remove(prop.key);
		} else {
			d_values.put(prop.key, value);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PropertySet other && d_values.equals(other.d_values);
	}

	@Override
	public int hashCode() {
		return d_values.hashCode();
	}
}
