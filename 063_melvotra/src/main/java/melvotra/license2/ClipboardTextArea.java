package melvotra.license2;

import javax.swing.JTextArea;

/**
 * One-line text area whose text, even when read-only, can be selected and copied.
 */
public class ClipboardTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public ClipboardTextArea() {
		// One row, and zero columns so that the width follows the text.
		super(1, 0);
		// No wrapping keeps the text on one line.
		setLineWrap(false);
	}
}
