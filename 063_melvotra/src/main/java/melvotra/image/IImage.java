package melvotra.image;

import melvotra.io.streamsrc.IStreamSrc;

/**
 * An image and where its data comes from.
 */
public interface IImage {
	/**
	 * The source the image data is read from; each open starts again at its beginning.
	 */
	IStreamSrc getSource();

	String getFilename();
}
