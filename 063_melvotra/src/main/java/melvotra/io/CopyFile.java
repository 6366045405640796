package melvotra.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File copying.
 */
public final class CopyFile {
	private CopyFile() { }

	/** Copies the file; fails if the destination exists. */
	public static void copy(File from, File to) throws IOException {
		// Throws FileAlreadyExistsException when the destination already exists.
		Files.copy(from.toPath(), to.toPath());
	}
}
