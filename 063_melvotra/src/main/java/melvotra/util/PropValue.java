package melvotra.util;

import java.util.NoSuchElementException;

/**
 * A property value read from an object, with whether the object supports the property and whether
 * the value is the same over everything it was read from.
 */
public class PropValue<T> {
	/**
	 * Both factories pass true for supported and uniform, so with only these factories the present
	 * flag is the one that varies.
	 */
	private final boolean d_supported;
	private final boolean d_uniform;
	private final boolean d_present;
	private final T d_value;

	private PropValue(boolean supported, boolean uniform, boolean present, T value) {
		d_supported = supported;
		d_uniform = uniform;
		d_present = present;
		d_value = value;
	}

	/** A supported, uniform value. */
	public static <T> PropValue<T> of(T value) {
		return new PropValue<>(true, true, true, value);
	}

	/** A supported property with no value. */
	public static <T> PropValue<T> absent() {
		return new PropValue<>(true, true, false, null);
	}

	public boolean isSupported() { return d_supported; }
	public boolean isUniform() { return d_uniform; }
	public boolean isPresent() { return d_present; }

	/**
	 * of(null) is present with a null value, so this returns null instead of throwing. Test
	 * isPresent, not the result.
	 */
	public T get() {
		if (!d_present) throw new NoSuchElementException("No value present");
		return d_value;
	}
}
