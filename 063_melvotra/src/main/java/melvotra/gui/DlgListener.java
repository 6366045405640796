package melvotra.gui;

/**
 * Notified when a {@link guiDialog}'s standard buttons are pressed.
 */
public interface DlgListener {
	/**
	 * Each method answers the button of the same name.
	 */
	void okPressed();
	void applyPressed();
	void resetPressed();
	void cancelPressed();
	void closePressed();
	void helpPressed();
}
