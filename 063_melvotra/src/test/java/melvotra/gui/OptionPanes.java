package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test help: runs an action on the event thread and answers the message box it opens. */
public final class OptionPanes {
	private OptionPanes() { }

	/** Runs the action later on the event thread and waits for it to finish. */
	public static void onEdt(Runnable action) throws Exception {
		// Must not be called on the event thread, where invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * Runs the action on the event thread, waits for the message box it opens, types the input
	 * (if not null) and answers with the value. Returns the box's message.
	 */
	public static String answer(Runnable action, Object value, String input) throws Exception {
		// invokeLater rather than invokeAndWait: a modal box blocks the action until it is
		// answered, so waiting here would never return.
		SwingUtilities.invokeLater(action);
		// Polls 100 times at 100 ms, about 10 seconds, before giving up.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			AtomicReference<String> msg = new AtomicReference<>();
			// Windows are searched and answered on the event thread, where Swing components must
			// be touched.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog d) || !d.isShowing()) continue;
					JOptionPane op = find(d.getContentPane());
					if (op == null) continue;
					msg.set(String.valueOf(op.getMessage()));
					// The input is set before the value, because answering closes the box and its
					// input is read then.
					if (input != null) op.setInputValue(input);
					op.setValue(value);
					return;
				}
			});
			if (msg.get() != null) return msg.get();
		}
		throw new AssertionError("no message box was shown");
	}

	private static JOptionPane find(Container c) {
		for (Component ch : c.getComponents()) {
			if (ch instanceof JOptionPane op) return op;
			if (ch instanceof Container cc) {
				JOptionPane op = find(cc);
				if (op != null) return op;
			}
		}
		return null;
	}
}
