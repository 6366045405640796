/*
 * Runs tasks on an unbounded, non-queuing thread pool whose threads are recorded by a wrapping
 * factory, so callers can interrupt every thread it created and wait for them to end. Threads are
 * held weakly and drop out of the set once garbage-collected.
 */
package com.oracle.truffle.sandbox.enterprise;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ThreadTrackingExecutor extends ThreadPoolExecutor  {

    ThreadTrackingExecutor(ThreadFactory threadFactory) {
        // With core size 0 and a SynchronousQueue, each task goes to an idle thread or a new one,
        // and idle threads exit after 60 seconds.
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new TrackingThreadFactory(threadFactory));
    }

    void interruptThreads() {
        ((TrackingThreadFactory)getThreadFactory()).interruptThreads();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Waits for the created threads to exit, not for the pool's termination state.
        return ((TrackingThreadFactory) getThreadFactory()).awaitThreads(timeout, unit);
    }

    private static final class TrackingThreadFactory implements ThreadFactory {

        private final ThreadFactory delegate;
        private final Set<Thread> threads;

        TrackingThreadFactory(ThreadFactory delegate) {
            this.delegate = delegate;
            this.threads = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
        }

        boolean awaitThreads(long timeout, TimeUnit unit) throws InterruptedException {
            long nanos = unit.toNanos(timeout);
            // A synchronized set needs its lock held while iterating; newThread blocks on add
            // until the loop ends.
            synchronized (threads) {
                for (Thread thread : threads) {
                    long cNanos = System.nanoTime();
                    TimeUnit.NANOSECONDS.timedJoin(thread, nanos);
                    // One budget is shared by all joins, e.g. 10 s with a first join taking 4 s
                    // leaves 6 s; once it runs out the method returns false, even if the joined
                    // thread had finished.
                    nanos -= (System.nanoTime() - cNanos);
                    if (nanos <= 0) {
                        return false;
                    }
                }
                return true;
            }
        }

        void interruptThreads() {
            synchronized (threads) {
                for (Thread thread : threads) {
                    thread.interrupt();
                }
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = delegate.newThread(r);
            threads.add(t);
            return t;
        }
    }
}
