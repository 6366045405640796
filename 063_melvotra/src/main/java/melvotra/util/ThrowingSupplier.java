package melvotra.util;

/**
 * This is {@code Supplier} interface but throws an optional exception.
 * When the checked type is set to {@code RuntimeException},
 * the behaviour is equivalent to {@code java.util.function.Supplier}.
 *
 * @param <T> the type of the supplied result.
 * @param <E> the type of the exception that is to be thrown.
 */
@FunctionalInterface
public interface ThrowingSupplier<T, E extends Exception> {
	/**
	 * Returns a supplied result.
	 *
	 * @return A supplied result.
	 * @throws E An optional exception.
	 */
	public T get() throws E ;
}
