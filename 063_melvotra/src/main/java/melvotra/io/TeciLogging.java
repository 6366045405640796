package melvotra.io;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Application logging. {@link #init()} adds a log file, named by the system property
 * "melvotra.logFile", to the console logging; unhandled exceptions are logged at SEVERE.
 */
public final class TeciLogging {
	private static final Logger LOG = Logger.getLogger("melvotra");
	private static boolean s_initialized = false;

	private TeciLogging() { }

	public static synchronized void init() {
		if (s_initialized) return;
		// Set before the file is opened, so a failed open is not tried again on later calls.
		s_initialized = true;
		String file = System.getProperty("melvotra.logFile");
		// Without the property, only the console logging stays.
		if (file == null) return;
		try {
			// Appends to an existing log file rather than overwriting it.
			FileHandler handler = new FileHandler(file, true);
			handler.setFormatter(new SimpleFormatter());
			LOG.addHandler(handler);
		} catch (IOException e) {
			LOG.log(Level.WARNING, "Could not open log file " + file, e);
		}
	}

	public static void logUnhandledException(Throwable t) {
		LOG.log(Level.SEVERE, "Unhandled exception", t);
	}
}
