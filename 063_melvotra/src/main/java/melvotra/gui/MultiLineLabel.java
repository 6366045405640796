package melvotra.gui;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Label showing text over several lines. Lines wrap at word boundaries unless wrapping is turned
 * off; a SELECTABLE label lets the user select and copy its text.
 */
public class MultiLineLabel extends JTextArea {
	private static final long serialVersionUID = 1L;

	public enum Type { PLAIN, SELECTABLE }

	public MultiLineLabel(String text) {
		this(text, Type.PLAIN);
	}

	public MultiLineLabel(String text, Type type) {
		super(text);
		setEditable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(null);
		// The label font and color make the text area look like a label.
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
		boolean selectable = type == Type.SELECTABLE;
		setFocusable(selectable);
		// Without focus and a highlighter, a PLAIN label's text cannot be selected.
		if (!selectable) setHighlighter(null);
	}

	/**
	 * A wrapping label that its layout has not given a width yet wraps at a readable width; the
	 * text view alone would wrap at 100 px.
	 */
	@Override
	public Dimension getPreferredSize() {
		// The huge height makes wrapping depend only on the 400 px width.
		if (getLineWrap() && getWidth() == 0) setSize(400, Short.MAX_VALUE);
		return super.getPreferredSize();
	}
}
