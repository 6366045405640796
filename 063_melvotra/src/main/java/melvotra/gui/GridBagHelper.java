package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

/**
 * Lays out a container as rows, top to bottom, in a GridBagLayout with two columns: an optional
 * label and a component. {@link #finalizeRows()} pushes the rows to the top.
 */
public class GridBagHelper {
	/** Left inset of indented rows. */
	private static final int INDENT = 18;
	/** Vertical gap above each row but the first. */
	private static final int GAP = 6;

	private final Container d_container;
	private int d_row = 0;

	public GridBagHelper(Container container) {
		d_container = container;
		container.setLayout(new GridBagLayout());
	}

	/**
	 * The first row gets no top gap, so content starts flush with the container.
	 */
	private int top() {
		return d_row == 0 ? 0 : GAP;
	}

	/** A component spanning both columns, with the given fill and horizontal weight. */
	public void addRow(Component comp, int fill, double weightx) {
		GridBagUtil.add(d_container, comp, 0, d_row, 2, 1, top(), 0, 0, 0, fill, weightx, 0.0,
				GridBagConstraints.WEST);
		d_row++;
	}

	/** A label and its component, with the given fill for the component. */
	public void addRow(String label, Component comp, int fill) {
		// The label keeps its size, with a right inset of 6 before its component; the component
		// column takes all extra width (weight 1).
		GridBagUtil.add(d_container, new guiLabel(label), 0, d_row, 1, 1, top(), 0, 0, 6,
				GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(d_container, comp, 1, d_row, 1, 1, top(), 0, 0, 0, fill, 1.0, 0.0,
				GridBagConstraints.WEST);
		d_row++;
	}

	/** Like {@link #addRow(Component, int, double)}, indented. */
	public void addIdentRow(Component comp, int fill, double weightx) {
		// Spans both columns like addRow, shifted right by INDENT.
		GridBagUtil.add(d_container, comp, 0, d_row, 2, 1, top(), INDENT, 0, 0, fill, weightx, 0.0,
				GridBagConstraints.WEST);
		d_row++;
	}

	/** A component stretched over the whole row. */
	public void addFilledRow(Component comp) {
		addRow(comp, GridBagConstraints.HORIZONTAL, 1.0);
	}

	/** A bold title row. */
	public void addTitle(String title) {
		guiLabel label = new guiLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		// A spanning row with no fill or weight, so the label keeps its natural size.
		addRow(label, GridBagConstraints.NONE, 0.0);
	}

	/** Adds a filler below the last row that takes up the remaining height. */
	public void finalizeRows() {
		// The glue takes all extra height (weighty 1), so the rows above stay at the top; call
		// this after the last row.
		GridBagUtil.add(d_container, Box.createGlue(), 0, d_row, 2, 1, 0, 0, 0, 0,
				GridBagConstraints.BOTH, 1.0, 1.0);
		d_row++;
	}
}
