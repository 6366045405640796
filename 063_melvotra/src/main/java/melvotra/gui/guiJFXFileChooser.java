package melvotra.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser of the application: opens a file (or folder) with the given filters.
 */
public class guiJFXFileChooser {
	private final JFileChooser d_chooser = new JFileChooser();
	private final Component d_parent;

	/**
	 * @param parent the owner of the chooser window, or null
	 * @param title the window title, or null for the default
	 * @param dir the starting folder, or null for the user's folder
	 * @param multiSelect whether several files may be chosen
	 * @param dirsOnly whether folders are chosen instead of files
	 * @param allFilesFilter whether an "All Files" filter is offered besides the given filters
	 * @param filters the file filters; the first is selected
	 */
	public guiJFXFileChooser(Component parent, String title, File dir, Boolean multiSelect,
			Boolean dirsOnly, Boolean allFilesFilter, FileFilter... filters) {
		d_parent = parent;
		if (title != null) d_chooser.setDialogTitle(title);
		if (dir != null) d_chooser.setCurrentDirectory(dir);
		// The Boolean arguments are unboxed; passing null throws NullPointerException.
		d_chooser.setMultiSelectionEnabled(multiSelect);
		d_chooser.setFileSelectionMode(dirsOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		d_chooser.setAcceptAllFileFilterUsed(allFilesFilter);
		for (FileFilter f : filters) d_chooser.addChoosableFileFilter(f);
		// Selected after adding, so the first filter, not All Files, is active at the start.
		if (filters.length > 0) d_chooser.setFileFilter(filters[0]);
	}

	/** Shows the open dialog; returns the chosen file, or null when cancelled. */
	public File showOpenDialog() {
		// Cancel, closing the window and a dialog error all return null.
		if (d_chooser.showOpenDialog(d_parent) != JFileChooser.APPROVE_OPTION) return null;
		return d_chooser.getSelectedFile();
	}
}
