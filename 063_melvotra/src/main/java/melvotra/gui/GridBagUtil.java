/*
 * Places a component in a GridBagLayout with its cell position, span, insets, fill, weights and
 * anchor given in one call. The shorter overloads fill in defaults and pass everything to the
 * longest one.
 */
package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a container with a GridBagLayout. Insets are given top, left, bottom, right.
 */
public final class GridBagUtil {
	private GridBagUtil() { }

	/** No fill, no weight, centered. */
	public static void add(Container c, Component comp, int x, int y, int w, int h,
			int top, int left, int bottom, int right) {
		// Zero weights mean the cell takes none of the extra space when the container grows.
		add(c, comp, x, y, w, h, top, left, bottom, right, GridBagConstraints.NONE, 0.0, 0.0);
	}

	/** Centered. */
	public static void add(Container c, Component comp, int x, int y, int w, int h,
			int top, int left, int bottom, int right, int fill, double weightx, double weighty) {
		add(c, comp, x, y, w, h, top, left, bottom, right, fill, weightx, weighty, GridBagConstraints.CENTER);
	}

	public static void add(Container c, Component comp, int x, int y, int w, int h,
			int top, int left, int bottom, int right, int fill, double weightx, double weighty, int anchor) {
		// Internal padding is always zero. A new constraints object is built on each call, so no
		// settings carry over between components.
		GridBagConstraints gbc = new GridBagConstraints(x, y, w, h, weightx, weighty, anchor, fill,
				new Insets(top, left, bottom, right), 0, 0);
		c.add(comp, gbc);
	}
}
