package melvotra.gui;

import javax.swing.JComboBox;

/**
 * Combo box of the application.
 */
public class guiComboBox<T> extends JComboBox<T> {
	private static final long serialVersionUID = 1L;

	@SafeVarargs
	public guiComboBox(T... items) {
		// Items appear in the given order; the first is selected.
		super(items);
	}
}
