package melvotra.util;

/**
 * This is {@code Consumer} interface but throws an optional exception.
 * When the checked type is set to {@code RuntimeException},
 * the behaviour is equivalent to {@code java.util.function.Consumer}.
 *
 * @param <T> the type of the argument to the operation.
 * @param <E> the type of the exception that is to be thrown.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {
	/**
	 * Performs this operation on the given argument.
	 *
	 * @param t the input argument to the function.
	 * @throws E an optional exception.
	 */
	void accept(T t) throws E;
}
