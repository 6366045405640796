package melvotra.gui;

/**
 * Something whose data can be marked as modified by the user.
 */
public interface Modifiable {
	boolean isModified();

	/**
	 * Passing false clears the modified mark.
	 */
	void setModified(boolean modified);
}
