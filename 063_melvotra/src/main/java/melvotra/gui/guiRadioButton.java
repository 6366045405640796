package melvotra.gui;

import javax.swing.JRadioButton;

/**
 * Radio button of the application.
 */
public class guiRadioButton extends JRadioButton {
	private static final long serialVersionUID = 1L;

	public guiRadioButton(String text) {
		super(text);
	}
}
