package melvotra.io.streamsrc;

/**
 * A stream source that is a named file in a file system.
 */
public interface IFileSrc extends IStreamSrc {
	/** The file system holding the file; a {@link melvotra.io.FileSystem} for the local disk. */
	Object getFileSystem();

	/**
	 * The file's name within the file system that getFileSystem returns.
	 */
	String getFilename();
}
