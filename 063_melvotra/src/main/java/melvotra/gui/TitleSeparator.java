package melvotra.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * A bold title followed by a horizontal line filling the rest of the row.
 */
public class TitleSeparator extends guiPanel {
	private static final long serialVersionUID = 1L;

	public TitleSeparator(String title) {
		super(new GridBagLayout());
		guiLabel label = new guiLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		// A right inset of 6 separates the title from the line.
		GridBagUtil.add(this, label, 0, 0, 1, 1, 0, 0, 0, 6);
		// Horizontal fill with weight 1 lets the line take the remaining width.
		GridBagUtil.add(this, new guiSeparator(), 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1, 0);
	}
}
