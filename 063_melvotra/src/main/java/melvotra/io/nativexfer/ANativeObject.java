package melvotra.io.nativexfer;

import java.io.Serializable;

/**
 * A Java object with a peer in the native engine, known to it by key.
 */
public abstract class ANativeObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int d_key;
	private final long d_cptr;

	/**
	 * Creates the native peer at once.
	 */
	protected ANativeObject() {
		this(false);
	}

	/**
	 * Takes a key; the peer is created now, or later by the subclass when deferred.
	 */
	ANativeObject(boolean deferred) {
		// The key is taken before the peer is created, because construct writes it.
		d_key = Native.manager.newKey(this);
		// Objects created on the Java side hold no native pointer; only wrapped peers carry one.
		d_cptr = 0;
		if (!deferred) {
			Native.manager.construct(this, resolveNativeClass());
		}
	}

	/**
	 * Wraps a peer that the native side made.
	 */
	protected ANativeObject(Integer key, long cptr) {
		d_key = key;
		d_cptr = cptr;
		// Registers the given key, so that later new keys skip past it.
		Native.manager.adopt(this);
	}

	public int getKey() {
		return d_key;
	}

	public long getCPtr() {
		return d_cptr;
	}

	public abstract Class<?> resolveNativeClass();
}
