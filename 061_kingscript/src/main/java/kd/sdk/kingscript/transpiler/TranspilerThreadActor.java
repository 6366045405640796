package kd.sdk.kingscript.transpiler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kd.sdk.kingscript.exception.ScriptException;

/**
 * Runs every piece of transpiler context work on one daemon thread, so the contexts of all
 * transpilers are only ever touched by that thread; a call made on the actor thread itself runs
 * directly.
 */
final class TranspilerThreadActor {

    private static volatile Thread actorThread;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "KingScript-TranspilerThreadActor");
        t.setDaemon(true);
        // Recorded when the single worker thread is made, so invoke can tell it is already on that
        // thread.
        actorThread = t;
        return t;
    });

    private TranspilerThreadActor() {
    }

    static <T> T invoke(Callable<T> call) {
        try {
            // Running directly avoids a deadlock: a task submitted from the worker would wait on
            // itself.
            if (Thread.currentThread() == actorThread) {
                return call.call();
            }
            Future<T> future = executor.submit(call);
            return future.get();
        } catch (ExecutionException e) {
            // Rethrows the task's own unchecked exception or error rather than the
            // ExecutionException around it.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw ScriptException.wrap(cause);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the submitted task itself keeps running.
            Thread.currentThread().interrupt();
            throw ScriptException.wrap(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw ScriptException.wrap(e);
        }
    }
}
