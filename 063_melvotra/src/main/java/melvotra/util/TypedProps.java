/*
 * Shorthand factory that builds a TypedProp from a key and default.
 */
package melvotra.util;

public class TypedProps {
	public static <T> TypedProp<T> newProp(String key, T def) {
		return new TypedProp<>(key, def);
	}
}
