package melvotra.util;

/**
 * Progress of a task that runs on another thread; it runs until cancelled.
 */
public class TaskProgress {
	/**
	 * Volatile so that a cancel made on one thread is seen by the task's thread.
	 */
	private volatile boolean d_running = true;

	public boolean isRunning() {
		return d_running;
	}

	public void cancel() {
		d_running = false;
	}
}
