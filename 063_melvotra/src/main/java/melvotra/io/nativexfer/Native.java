package melvotra.io.nativexfer;

import java.util.concurrent.Callable;

/**
 * Entry to the native engine (library nb3d): the command manager, and running code against the
 * engine. Engine work runs one at a time.
 */
public class Native {
	static {
		// Loaded when the class is first used, before manager sends anything native.
		System.loadLibrary("nb3d");
	}

	public static final NativeManager manager = new NativeManager();

	public static void invokeAndWait(Runnable task) {
		synchronized (Native.class) {
			task.run();
		}
	}

	public static <T> T invokeAndWait(Callable<T> task) {
		synchronized (Native.class) {
			try {
				return task.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				// Checked exceptions are wrapped, so callers need not declare them.
				throw new IllegalStateException(e);
			}
		}
	}
}
