package melvotra.io.nativexfer;

/**
 * A native object whose data is mirrored: the subclass calls nativeConstructed once its fields
 * are set, and markNativeDirty when they change; the data is written on the next flush.
 */
public abstract class ANativelyMirrored extends ANativeObject implements INativelyMirrored {
	private static final long serialVersionUID = 1L;

	protected ANativelyMirrored() {
		// Deferred: the peer is created only when the subclass calls nativeConstructed.
		super(true);
	}

	protected void nativeConstructed(Class<?> nativeClass) {
		Native.manager.construct(this, nativeClass);
		// Marked dirty so that the first data follows the create command on the next flush.
		markNativeDirty();
	}

	protected void markNativeDirty() {
		Native.manager.markDirty(this);
	}

	@Override
	public void markNativeClean() {
	}
}
