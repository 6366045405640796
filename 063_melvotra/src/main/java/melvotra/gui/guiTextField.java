package melvotra.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field whose value is its text. Any edit of the text marks it modified.
 */
public class guiTextField extends guiField {
	private static final long serialVersionUID = 1L;

	private boolean d_modified = false;

	public guiTextField() {
		this("");
	}

	public guiTextField(String text) {
		// Set before the listener is added, so the initial text does not count as an edit.
		setText(text);
		getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { d_modified = true; }
			@Override public void removeUpdate(DocumentEvent e) { d_modified = true; }
			@Override public void changedUpdate(DocumentEvent e) { d_modified = true; }
		});
	}

	public String getValue() {
		return getText();
	}

	@Override
	public boolean isModified() { return d_modified; }

	@Override
	public void setModified(boolean modified) { d_modified = modified; }

	/** Any text is valid. */
	@Override
	public boolean validateData(boolean showWarn, boolean allowModify) {
		// Never stops a panel's validation or shows a warning.
		return true;
	}
}
