package melvotra.gui;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.Timer;

/**
 * Shows the wait cursor on a component while at least one wait is open. Begins and ends nest; the
 * cursor is restored when the last wait ends. A delayed begin shows the cursor only if the wait
 * lasts longer than the delay.
 */
public class WaitCursorMgr {
	/** Delay used by {@link #beginWaitCursor(boolean)}, in milliseconds. */
	public static final int DEFAULT_DELAY = 500;

	private final Component d_comp;
	private int d_count = 0;
	private Timer d_timer;

	public WaitCursorMgr(Component comp) {
		d_comp = comp;
	}

	public void beginWaitCursor() {
		beginWaitCursor(0);
	}

	public void beginWaitCursor(boolean delay) {
		beginWaitCursor(delay ? DEFAULT_DELAY : 0);
	}

	public void beginWaitCursor(int delay) {
		// Only the outermost begin acts; the delay of a nested begin is ignored.
		if (d_count++ > 0) return;
		if (delay <= 0) {
			showWait();
		} else {
			d_timer = new Timer(delay, e -> showWait());
			d_timer.setRepeats(false);
			d_timer.start();
		}
	}

	public void endWaitCursor() {
		// An unmatched end is ignored, so the count never goes negative.
		if (d_count == 0) return;
		if (--d_count > 0) return;
		// Stopped so that a pending delayed cursor never appears after the last end.
		if (d_timer != null) {
			d_timer.stop();
			d_timer = null;
		}
		d_comp.setCursor(Cursor.getDefaultCursor());
	}

	private void showWait() {
		if (d_count > 0) d_comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
