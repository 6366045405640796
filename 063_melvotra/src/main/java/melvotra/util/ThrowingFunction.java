package melvotra.util;

/**
 * This is {@code Function} interface but throws an optional exception.
 * When the checked type is set to {@code RuntimeException},
 * the behaviour is equivalent to {@code java.util.function.Function}.
 *
 * @param <T> the type of the argument to the function.
 * @param <R> the return type of the function.
 * @param <E> the type of the exception that is to be thrown.
 */
@FunctionalInterface
public interface ThrowingFunction<T, R, E extends Exception> {
	/**
	 * Applies this function to the given argument.
	 *
	 * @param t The input argument to the function.
	 * @return The return value of the function.
	 * @throws E An optional exception.
	 */
	R apply(T t) throws E;
}
