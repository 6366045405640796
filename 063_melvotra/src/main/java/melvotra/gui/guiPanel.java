package melvotra.gui;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel whose modified state and data validation cover the {@link Modifiable} and
 * {@link Validateable} components inside it.
 */
public class guiPanel extends JPanel implements Modifiable, Validateable {
	private static final long serialVersionUID = 1L;

	private boolean d_modified = false;

	public guiPanel() {
		super();
	}

	public guiPanel(LayoutManager layout) {
		super(layout);
	}

	/** Valid when every child that should be validated is valid; stops at the first invalid one. */
	@Override
	public boolean validateData(boolean showWarn, boolean allowModify) {
		for (Component c : getComponents()) {
			// With flags 0, hidden or disabled children are skipped. Only direct children are
			// checked; nested panels check their own.
			if (guiUtil.shouldValidateChild(c, 0) && !((Validateable) c).validateData(showWarn, allowModify))
				return false;
		}
		return true;
	}

	/** Modified when marked so, or when any modifiable child is. */
	@Override
	public boolean isModified() {
		if (d_modified) return true;
		for (Component c : getComponents()) {
			// Nested Modifiable panels report their own children; children inside a container that
			// is not Modifiable are not reached.
			if (c instanceof Modifiable m && m.isModified()) return true;
		}
		return false;
	}

	/** Sets the flag here and on every modifiable child. */
	@Override
	public void setModified(boolean modified) {
		d_modified = modified;
		for (Component c : getComponents()) {
			if (c instanceof Modifiable m) m.setModified(modified);
		}
	}
}
