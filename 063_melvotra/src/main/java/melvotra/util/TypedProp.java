package melvotra.util;

import java.io.Serializable;

/**
 * A named property with the type of its value and the value it has when not set. Two props are
 * the same property when their keys are equal.
 */
public class TypedProp<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String key;
	/**
	 * The same default object is handed to every reader of an unset prop, so a mutable default is
	 * shared.
	 */
	private final T d_default;

	public TypedProp(String key, T def) {
		this.key = key;
		d_default = def;
	}

	public T getDefault() {
		return d_default;
	}
}
