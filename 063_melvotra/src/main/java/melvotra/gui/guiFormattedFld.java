package melvotra.gui;

import javax.swing.JFormattedTextField;

/**
 * Formatted text field of the application.
 */
public class guiFormattedFld extends JFormattedTextField {
	private static final long serialVersionUID = 1L;
}
