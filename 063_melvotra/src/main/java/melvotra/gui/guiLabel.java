/*
 * JLabel subclass with three constructors (empty, text only, or icon only), each passing its
 * argument straight to JLabel.
 */
package melvotra.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label of the application.
 */
public class guiLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public guiLabel() {
		super();
	}

	public guiLabel(String text) {
		super(text);
	}

	public guiLabel(Icon icon) {
		super(icon);
	}
}
