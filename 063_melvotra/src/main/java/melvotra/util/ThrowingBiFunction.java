package melvotra.util;

/**
 * This is {@code BiFunction} interface but throws an optional exception.
 * When the checked type is set to {@code RuntimeException},
 * the behaviour is equivalent to {@code java.util.function.BiFunction}.
 *
 * @param <T1> the type of the first argument to the function.
 * @param <T2> the type of the second argument to the function.
 * @param <R> the return type of the function.
 * @param <E> the type of the exception that is to be thrown.
 */
@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R, E extends Exception> {
	/**
	 * Applies this function to the given arguments.
	 *
	 * @param t1 The first input argument to the function.
	 * @param t2 The second input argument to the function.
	 * @return The return value of the function.
	 * @throws E An optional exception.
	 */
	R apply(T1 t1, T2 t2) throws E;
}
