package dev.tim.deckhand.kernel;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * A thread-safe queue of tasks waiting to be run.
 *
 * <p>A task is taken off the queue before it runs rather than after.
 */
final class ClientTasks {
    /**
     * Concurrent so any thread can add while the client thread drains.
     */
    private final Queue<Runnable> waiting = new ConcurrentLinkedQueue<>();

    void add(final Runnable task) {
        this.waiting.add(task);
    }

    /**
     * Work the queue to empty, handing a task that throws to {@code failed}
     * and moving on.
     */
    void run(final Consumer<Exception> failed) {
        // Polling until null also runs tasks added by a running task in the same pass; a task that
        // keeps re-adding itself never lets this return.
        for (Runnable task; (task = this.waiting.poll()) != null;) {
            try {
                task.run();
            } catch (final Exception error) {
                // Only Exception is caught; an Error escapes and leaves the rest queued.
                failed.accept(error);
            }
        }
    }
}
