package melvotra.gui;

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
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
		boolean selectable = type == Type.SELECTABLE;
		setFocusable(selectable);
		if (!selectable) setHighlighter(null);
	}
}
