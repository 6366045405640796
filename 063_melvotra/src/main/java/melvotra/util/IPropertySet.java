package melvotra.util;

/**
 * A set of property values; a property that is not set reads as its default.
 */
public interface IPropertySet {
	/**
	 * A property of a property set.
	 */
	public static class Prop<T> extends TypedProp<T> {
		private static final long serialVersionUID = 1L;

		/**
		 * Values are stored under the key, so two props with the same key share one stored value.
		 */
		public Prop(String key, T def) {
			super(key, def);
		}
	}

	<T> T get(TypedProp<T> prop);

	<T> void set(TypedProp<T> prop, T value);

	/**
	 * Sets the value, or clears the property when the value equals its default.
	 */
	<T> void setIfNotDefault(TypedProp<T> prop, T value);
}
