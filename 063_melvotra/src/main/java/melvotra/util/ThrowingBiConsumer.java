package melvotra.util;

/**
 * This is {@code BiConsumer} interface but throws an optional exception.
 * When the checked type is set to {@code RuntimeException},
 * the behaviour is equivalent to {@code java.util.function.BiConsumer}.
 *
 * @param <T1> the type of the first argument to the operation.
 * @param <T2> the type of the second argument to the operation.
 * @param <E> the type of the exception that is to be thrown.
 */
@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2, E extends Exception> {
	/**
	 * Performs this operation on the given arguments.
	 *
	 * @param t1 the first input argument to the function.
	 * @param t2 the second input argument to the function.
	 * @throws E an optional exception.
	 */
	void accept(T1 t1, T2 t2) throws E;
}
