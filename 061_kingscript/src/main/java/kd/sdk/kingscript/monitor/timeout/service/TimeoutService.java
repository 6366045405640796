/*
 * Schedules registered interrupters from one daemon thread. add queues an interrupter and wakes
 * the thread. Each round snapshots the queue, submits every interrupter that is timing to a small
 * thread pool, and requeues it unless it is destroyed. The round then sets the next wait from the
 * smallest remaining time, and the thread sleeps on heartbeat for that wait or until add notifies
 * it.
 */
package kd.sdk.kingscript.monitor.timeout.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.graalvm.polyglot.Context;

final class TimeoutService {

    public static TimeoutInterrupter create(String engineName, Context context) {
        TimeoutInterrupter ti = new TimeoutInterrupterImpl(engineName, context);
        service.add(ti);
        return ti;
    }

    private static final TimeoutService service = new TimeoutService();

    static {
        Thread t = new Thread(() -> service.start());
        t.setDaemon(true);
        t.setName("KingScript-TimeoutService");
        t.start();
    }

    private final Queue<TimeoutInterrupter> pending = new ConcurrentLinkedQueue<>();
    private final AtomicInteger seq = new AtomicInteger();
    /**
     * A SynchronousQueue buffers nothing. Up to 8 threads run interrupters, one core thread stays,
     * and extra threads end after 60 idle seconds. A submit while all 8 are busy is rejected with
     * an exception that round catches.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 8,
            60, TimeUnit.SECONDS, new SynchronousQueue<>(),
            r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                t.setName("KingScript-TimeoutInterrupter-" + seq.incrementAndGet());
                return t;
            });
    private final Object lock = new Object();
    private final Object heartbeat = new Object();
    /**
     * Wait in milliseconds for the next snoop, written only by the service thread at the end of
     * each round.
     */
    private volatile long snoop = 1;
    /**
     * Set by add and cleared when round takes a snapshot, so additions made during a pass trigger
     * another pass at once.
     */
    private volatile boolean withNew = false;

    void add(TimeoutInterrupter ti) {
        synchronized (lock) {
            pending.add(ti);
            withNew = true;
        }
        wake();
    }

    private void wake() {
        synchronized (heartbeat) {
            heartbeat.notify();
        }
    }

    private void snoop() {
        synchronized (heartbeat) {
            try {
                heartbeat.wait(snoop);
            } catch (InterruptedException ignore) {
            }
        }
    }

    private void round() {
        long nextSnoop;
        if (pending.isEmpty()) {
            // With nothing queued, the thread idles for up to 10 seconds; add wakes it early.
            nextSnoop = 10_000L;
        } else {
            // 100 ms caps the wait while anything is queued. A timing interrupter with 40 ms left
            // lowers it to 40; one with 500 ms left leaves it at 100.
            nextSnoop = 100L;
            do {
                List<TimeoutInterrupter> c;
                synchronized (lock) {
                    c = new ArrayList<>(pending);
                    withNew = false;
                }
                if (!c.isEmpty()) {
                    for (TimeoutInterrupter ti : c) {
                        // Interrupters that are not timing stay queued untouched until a later
                        // round, unless already destroyed, in which case they drop out.
                        if (!ti.isStartTiming()) {
                            if (ti.isDestroyed()) {
                                pending.remove(ti);
                            }
                            continue;
                        }
                        // The interrupter is removed before submission and re-added afterwards, so
                        // a destroyed interrupter drops out after its last run.
                        pending.remove(ti);
                        long currentSnoop = -1L;
                        try {
                            process(ti);
                        } catch (Exception e) {
                            synchronized (lock) {
                                if (!ti.isDestroyed()) {
                                    pending.add(ti);
                                    currentSnoop = ti.remainTimeMillis();
                                    // Zero or negative remaining time falls back to the full
                                    // timeout, which lowers the wait only if it is under the
                                    // current value.
                                    if (currentSnoop <= 0L) {
                                        currentSnoop = ti.getTimeout();
                                    }
                                }
                            }
                            if (currentSnoop > 0L && currentSnoop < nextSnoop) {
                                nextSnoop = currentSnoop;
                            }
                            continue;
                        } catch (Throwable e) {
                            synchronized (lock) {
                                if (!ti.isDestroyed()) {
                                    pending.add(ti);
                                    currentSnoop = ti.remainTimeMillis();
                                    if (currentSnoop <= 0L) {
                                        currentSnoop = ti.getTimeout();
                                    }
                                }
                            }
                            // Errors and other non-Exception throwables still requeue the
                            // interrupter, then propagate out of round and start.
                            throw e;
                        }
                        synchronized (lock) {
                            if (!ti.isDestroyed()) {
                                pending.add(ti);
                                currentSnoop = ti.remainTimeMillis();
                                if (currentSnoop <= 0L) {
                                    currentSnoop = ti.getTimeout();
                                }
                            }
                        }
                        if (currentSnoop > 0L && currentSnoop < nextSnoop) {
                            nextSnoop = currentSnoop;
                        }
                    }
                }
            } while (withNew);
        }
        snoop = nextSnoop;
    }

    private void process(TimeoutInterrupter ti) {
        // Each submission runs the interrupter's run method once on a pool thread. The interrupter
        // is scheduled again every round while it stays timing.
        executor.submit(ti);
    }

    private void start() {
        Thread thread = Thread.currentThread();
        for (;;) {
            if (thread.isInterrupted()) {
                return;
            }
            round();
            snoop();
        }
    }

}
