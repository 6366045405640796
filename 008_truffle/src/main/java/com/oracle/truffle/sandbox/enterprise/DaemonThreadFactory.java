/*
 * Creates daemon threads at maximum priority, named with a prefix and a running counter starting
 * at 1, built through the instrument environment's system-thread factory when an Env is given and
 * as plain threads otherwise.
 */
package com.oracle.truffle.sandbox.enterprise;

import com.oracle.truffle.api.instrumentation.TruffleInstrument;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

final class DaemonThreadFactory implements ThreadFactory {

    private final TruffleInstrument.Env env;
    private final AtomicLong threadCount = new AtomicLong();
    private final String namePrefix;

    DaemonThreadFactory(TruffleInstrument.Env env, String namePrefix) {
        Objects.requireNonNull(env, "Env must be non null");
        this.env = env;
        this.namePrefix = namePrefix;
    }

    DaemonThreadFactory(String namePrefix) {
        this.env = null;
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = env != null ? env.createSystemThread(r) : new Thread(r);
        t.setDaemon(true);
        // The shared atomic counter keeps names distinct across concurrent callers, e.g. prefix
        // "x" yields "x-1", then "x-2".
        t.setName(namePrefix + "-" + threadCount.incrementAndGet());
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }

}
