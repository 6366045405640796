package melvotra.geometry.nmt;

/**
 * Gives vertex attributes for vertices that a model creates.
 */
public interface IAttributeInterpolator<T> {
	/**
	 * The attribute value given to a newly created vertex.
	 */
	T getDefault();
}
