package melvotra.scene3d.nativebuffered;

import java.awt.Font;

/**
 * Font settings of the native text renderer.
 */
public class TextRenderer {
	/**
	 * Face name used by fonts that do not name one.
	 */
	public static String getDefaultFont() {
		// A logical font name that Java maps to an installed face on every platform.
		return Font.SANS_SERIF;
	}
}
