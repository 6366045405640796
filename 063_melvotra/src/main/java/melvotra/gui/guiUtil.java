package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;


/**
 * Swing helpers of the application.
 */
public final class guiUtil {
	/** Flag for {@link #shouldValidateChild}: also validate hidden or disabled components. */
	public static final int VALIDATE_HIDDEN = 1;

	private guiUtil() { }

	/** Invalidates the component tree after a screen change, so sizes are computed again. */
	public static void revalidateComponentSizes(Container c) {
		for (Component child : c.getComponents()) {
			// Children first, then this container, so parents recompute from invalidated children.
			if (child instanceof Container cc) revalidateComponentSizes(cc);
		}
		c.invalidate();
		if (c instanceof JComponent jc) jc.revalidate();
	}

	/**
	 * True if the component is validateable and, unless the flags hold VALIDATE_HIDDEN, visible and
	 * enabled.
	 */
	public static boolean shouldValidateChild(Component c, int flags) {
		if (!(c instanceof Validateable)) return false;
		// A bit test: any flags value with bit 1 set counts as VALIDATE_HIDDEN.
		return (flags & VALIDATE_HIDDEN) != 0 || (c.isVisible() && c.isEnabled());
	}

	/**
	 * The first installed font family of the list that can show the whole test text, in the given
	 * style and size; the last family when none can.
	 */
	public static Font getFontFromStack(String testText, int style, int size, String... families) {
		// A set of installed names makes each lookup constant time.
		Set<String> installed = new HashSet<>(Arrays.asList(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		for (String family : families) {
			if (!installed.contains(family)) continue;
			Font f = new Font(family, style, size);
			// canDisplayUpTo returns -1 only when every character of the text can be shown.
			if (f.canDisplayUpTo(testText) == -1) return f;
		}
		// Used even when not installed; an empty family list throws
		// ArrayIndexOutOfBoundsException.
		return new Font(families[families.length - 1], style, size);
	}

	/** Loads an icon from the application's icon folder, melvotra/gui/icons; null if missing. */
	public static ImageIcon loadTeciIcon(String name) {
		URL url = guiUtil.class.getResource("icons/" + name);
		return url == null ? null : new ImageIcon(url);
	}

	/** Puts the buttons in one group, so selecting one deselects the others. */
	public static ButtonGroup group(AbstractButton[] buttons) {
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton b : buttons) group.add(b);
		return group;
	}

	/**
	 * A read-only HTML text that looks like a label; clicking a link in it calls the handler with
	 * the event.
	 */
	public static JEditorPane getHtmlLabel(String html, Consumer<HyperlinkEvent> onLink) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.setOpaque(false);
		pane.setBorder(null);
		// Makes the HTML use the font set below instead of the HTML default.
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setFont(UIManager.getFont("Label.font"));
		pane.addHyperlinkListener(e -> {
			// Reacts only to clicks, not hovering, and only while the pane is enabled.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && pane.isEnabled())
				onLink.accept(e);
		});
		return pane;
	}

	/** Shows an error message with the exception's text. */
	public static void showError(Component parent, String title, String message, Exception e) {
		String text = message;
		// Without an exception, only the message is shown.
		if (e != null) text += "\n" + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage();
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * A combo box of values given as (value, label, tooltip) triples; each value shows its label,
	 * with its tooltip when the list is open.
	 */
	@SuppressWarnings("unchecked")
	public static <T> guiComboBox<T> newCombo(Object... valueLabelTips) {
		// Items past the last whole triple are ignored; (A, "Alpha", "a", B, "Beta", "b") gives
		// two items.
		int n = valueLabelTips.length / 3;
		T[] values = (T[]) new Object[n];
		for (int i = 0; i < n; i++) values[i] = (T) valueLabelTips[3 * i];
		guiComboBox<T> combo = new guiComboBox<>(values);
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				for (int i = 0; i < n; i++) {
					// Matched by identity, not equals; a value not found here keeps the default
					// text.
					if (valueLabelTips[3 * i] == value) {
						setText((String) valueLabelTips[3 * i + 1]);
						setToolTipText((String) valueLabelTips[3 * i + 2]);
					}
				}
				return this;
			}
		});
		return combo;
	}
}
