package melvotra;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates user interface text. The English text is the key; a translation is looked up in the
 * resource bundle "melvotra.intl" for the default locale, and the text itself is used when there
 * is none.
 */
public final class Intl {
	private static final ResourceBundle BUNDLE = loadBundle();

	private Intl() { }

	private static ResourceBundle loadBundle() {
		try {
			return ResourceBundle.getBundle("melvotra.intl");
		} catch (MissingResourceException e) {
			// With no bundle on the class path, intl returns every text unchanged.
			return null;
		}
	}

	public static String intl(String text) {
		// A text without a translation, or a null text, is returned as it is.
		if (BUNDLE == null || text == null || !BUNDLE.containsKey(text)) return text;
		return BUNDLE.getString(text);
	}
}
