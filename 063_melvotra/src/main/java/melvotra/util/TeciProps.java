package melvotra.util;

/**
 * The program's preferences.
 */
public class TeciProps extends PropertySet {
	private static final long serialVersionUID = 1L;

	/**
	 * The value as text, or null when it is null.
	 */
	public String getString(TypedProp<?> prop) {
		// Null when the stored value is null, or when the property is unset and its default is
		// null.
		Object value = get(prop);
		return value == null ? null : value.toString();
	}
}
