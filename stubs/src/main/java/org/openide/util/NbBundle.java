// Stand-in for org.openide.util.NbBundle of the IDE platform's utilities: looks up a message in the
// Bundle.properties beside the calling class (same package, loaded through that class's class
// loader, for the current locale) and formats its arguments with java.text.MessageFormat.
package org.openide.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class NbBundle {

    // Only .properties files: the Bundle class beside them is no ResourceBundle class.
    private static final ResourceBundle.Control PROPERTIES =
            ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private NbBundle() {
    }

    /** The text of {@code key}, as written. Throws MissingResourceException for an absent key or file. */
    public static String getMessage(Class<?> clazz, String key) {
        String pkg = clazz.getPackageName();
        String base = pkg.isEmpty() ? "Bundle" : pkg + ".Bundle";
        // No branded bundle names are searched, unlike NbBundle, which also tries the branding
        // variants.
        return ResourceBundle.getBundle(base, Locale.getDefault(), clazz.getClassLoader(), PROPERTIES)
                .getString(key);
    }

    /** The text of {@code key} with {@code param1} put into its {0} placeholder. */
    public static String getMessage(Class<?> clazz, String key, Object param1) {
        return new MessageFormat(getMessage(clazz, key), Locale.getDefault()).format(new Object[] {param1});
    }
}
