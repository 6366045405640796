package melvotra.io;

/**
 * The local disk file system.
 */
public final class FileSystem {
}
