package melvotra.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local disk file system.
 */
public final class FileSystem {
	public static final FileSystem LOCAL = new FileSystem();

	private FileSystem() { }

	public InputStream openStream(String filename) throws IOException {
		return new FileInputStream(filename);
	}
}
