package melvotra.gui;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * Keeps a component enabled only while a button is selected.
 */
public final class LinkStatus {
	private LinkStatus() { }

	public static void link(AbstractButton btn, Component comp) {
		// Set now, so the state matches before any selection change.
		comp.setEnabled(btn.isSelected());
		btn.addItemListener(e -> comp.setEnabled(btn.isSelected()));
	}
}
