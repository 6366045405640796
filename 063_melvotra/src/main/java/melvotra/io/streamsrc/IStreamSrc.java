package melvotra.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of data that can be opened as a stream, each open starting at the beginning.
 */
@FunctionalInterface
public interface IStreamSrc {
	/**
	 * Each call opens a new stream, and the caller closes it.
	 */
	InputStream openStream() throws IOException;
}
