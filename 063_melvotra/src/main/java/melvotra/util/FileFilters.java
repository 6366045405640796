/*
 * Holds a shared Swing file-chooser filter that accepts only files with the lic extension.
 */
package melvotra.util;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser filters.
 */
public final class FileFilters {
	private FileFilters() { }

	/** License files (*.lic). */
	public static final FileNameExtensionFilter EXT_FILTER_LICENSE =
			new FileNameExtensionFilter("License Files (*.lic)", "lic");
}
