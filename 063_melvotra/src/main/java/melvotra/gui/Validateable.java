package melvotra.gui;

/**
 * Something whose entered data can be checked.
 */
public interface Validateable {
	/**
	 * Returns true if the data is valid.
	 * @param showWarn whether a message may be shown for invalid data
	 * @param allowModify whether the focus may be moved to the invalid field
	 */
	boolean validateData(boolean showWarn, boolean allowModify);
}
