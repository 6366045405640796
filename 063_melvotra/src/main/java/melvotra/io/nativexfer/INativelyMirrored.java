package melvotra.io.nativexfer;

/**
 * An object whose data is copied to a native peer whenever it is marked dirty.
 */
public interface INativelyMirrored {
	/**
	 * Writes the data the native peer mirrors.
	 */
	void writeNativeData(INativeStream writer);

	/**
	 * Called after the data was written.
	 */
	void markNativeClean();

	/**
	 * The class whose key the create and call commands carry.
	 */
	Class<?> resolveNativeClass();
}
