package melvotra.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import melvotra.Intl;

/**
 * Text field holding a whole number. Any edit of the text marks it modified.
 */
public class guiIntField extends guiField {
	private static final long serialVersionUID = 1L;

	private boolean d_modified = false;

	public guiIntField(int value) {
		// Set before the listener is added, so the initial value does not count as an edit.
		setText(Integer.toString(value));
		getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { d_modified = true; }
			@Override public void removeUpdate(DocumentEvent e) { d_modified = true; }
			@Override public void changedUpdate(DocumentEvent e) { d_modified = true; }
		});
	}

	/** The number typed in, or null when the text is not a whole number. */
	public Integer getValue() {
		try {
			// Surrounding spaces are allowed; text outside the int range, such as 2147483648,
			// gives null.
			return Integer.valueOf(getText().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public boolean isModified() { return d_modified; }

	@Override
	public void setModified(boolean modified) { d_modified = modified; }

	/** Valid when the text is a whole number; otherwise warns and takes the focus back if allowed. */
	@Override
	public boolean validateData(boolean showWarn, boolean allowModify) {
		if (getValue() != null) return true;
		if (showWarn) showMessageBox(Intl.intl("Please enter a whole number."), true);
		// Focus returns to the field so the user can correct it.
		if (allowModify) requestFocusHack();
		return false;
	}
}
