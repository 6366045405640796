package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import melvotra.Intl;
import melvotra.util.TaskProgress;

/**
 * Modal window with a busy bar shown while a task runs on another thread. {@link #begin()}
 * returns when the task's progress stops running, or when the user cancels it.
 */
public class guiProgressMonitor {
	/** How often the task's progress is checked, in milliseconds. */
	private static final int POLL_MS = 100;

	private final Window d_owner;
	private final String d_message;
	private final boolean d_cancellable;
	private final TaskProgress d_progress;
	private final int d_delay;

	/**
	 * @param delay milliseconds to wait before showing the window; a task that ends sooner shows
	 *  nothing
	 */
	public guiProgressMonitor(Window owner, String message, boolean cancellable,
			TaskProgress progress, int delay) {
		d_owner = owner;
		d_message = message;
		d_cancellable = cancellable;
		d_progress = progress;
		d_delay = delay;
	}

	public void begin() {
		JDialog dlg = new JDialog(d_owner, d_message, JDialog.DEFAULT_MODALITY_TYPE);
		// The close box does nothing; the window goes away only when the task stops running.
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		guiPanel pane = new guiPanel(new BorderLayout(0, 6));
		pane.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		pane.add(new guiLabel(d_message), BorderLayout.NORTH);
		pane.add(bar, BorderLayout.CENTER);
		if (d_cancellable) {
			JButton cancel = new JButton(Intl.intl("Cancel"));
			// Cancel only asks the task to stop; the window stays until the progress reports that
			// it is not running.
			cancel.addActionListener(e -> d_progress.cancel());
			guiPanel btns = new guiPanel();
			btns.add(cancel);
			pane.add(btns, BorderLayout.SOUTH);
		}
		dlg.setContentPane(pane);
		dlg.pack();
		dlg.setLocationRelativeTo(d_owner);

		// The calling thread waits in a secondary event loop, so events keep being handled.
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		long start = System.currentTimeMillis();
		// A one-element array, since the lambda can only capture effectively final locals.
		boolean[] shown = {false};
		Timer poll = new Timer(POLL_MS, null);
		poll.addActionListener(e -> {
			if (!d_progress.isRunning()) {
				poll.stop();
				dlg.dispose();
				loop.exit();
			} else if (!shown[0] && System.currentTimeMillis() - start >= d_delay) {
				shown[0] = true;
				// Shown from a later event: the modal window blocks until the poll disposes it,
				// and the timer only fires again once this event has finished.
				EventQueue.invokeLater(() -> {
					// Checked again, because the task may have ended between scheduling and
					// showing.
					if (d_progress.isRunning()) dlg.setVisible(true);
				});
			}
		});
		// Polled at once, so a task that has already finished returns without showing anything.
		poll.setInitialDelay(0);
		poll.start();
		// Returns only after the poll has called loop.exit().
		loop.enter();
	}
}
