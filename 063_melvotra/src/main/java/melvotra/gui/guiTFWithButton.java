package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.text.JTextComponent;

import melvotra.Intl;

/**
 * A text field with a button beside it; the button runs the command given.
 */
public class guiTFWithButton extends guiPanel {
	private static final long serialVersionUID = 1L;

	private final JTextComponent d_field;
	private final JButton d_button = new JButton("...");

	/** Copies a text component's text to the system clipboard. */
	public static class CopyCmd extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private final JTextComponent d_source;

		public CopyCmd(JTextComponent source) {
			super(Intl.intl("Copy"));
			d_source = source;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reads the text when run, not when created; a null owner means no notice when the
			// clipboard contents change.
			Toolkit.getDefaultToolkit().getSystemClipboard()
					.setContents(new StringSelection(d_source.getText()), null);
		}
	}

	public guiTFWithButton(JTextComponent field) {
		// The field takes the extra width; the button keeps its size, 6 px to the right.
		super(new BorderLayout(6, 0));
		d_field = field;
		add(field, BorderLayout.CENTER);
		add(d_button, BorderLayout.EAST);
	}

	public JTextComponent getTextField() {
		return d_field;
	}

	/** The button takes the command's name and runs it when pressed. */
	public void setButtonCommand(Action cmd) {
		// The action's name replaces the "..." text.
		d_button.setAction(cmd);
	}
}
