/*
 * Fixes a JSeparator to the horizontal orientation, so it draws a horizontal line.
 */
package melvotra.gui;

import javax.swing.JSeparator;

/**
 * Horizontal separator line.
 */
public class guiSeparator extends JSeparator {
	private static final long serialVersionUID = 1L;

	public guiSeparator() {
		super(HORIZONTAL);
	}
}
