package melvotra.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source whose data is encrypted in the base source. Decryption is not available in this
 * build, so opening it fails; readers that decrypt themselves take the base source.
 */
public class DecryptStreamSrc implements IStreamSrc {
	private final IStreamSrc d_base;

	public DecryptStreamSrc(IStreamSrc base) {
		d_base = base;
	}

	public IStreamSrc getBaseSource() {
		return d_base;
	}

	@Override
	public InputStream openStream() throws IOException {
		// Always fails; getBaseSource gives the data still encrypted.
		throw new IOException("Decryption is not available");
	}
}
