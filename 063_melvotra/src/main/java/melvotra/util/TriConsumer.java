package melvotra.util;

/**
 * Consumer of three arguments.
 */
@FunctionalInterface
public interface TriConsumer<A, B, C> {
	/**
	 * The single abstract method, so any three-argument lambda or method reference fits.
	 */
	void accept(A a, B b, C c);
}
