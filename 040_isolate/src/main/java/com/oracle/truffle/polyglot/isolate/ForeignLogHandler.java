/*
 * A log handler whose publish and flush are passed across the bridge through publishImpl and
 * flushImpl. A teardown hook, registered with PolyglotIsolateGuestSupport in the constructor, sets
 * disposed under the write lock. From then on, publish and flush do nothing. Both calls hold the
 * read lock, so several can run at once, while the teardown waits for those in progress to finish.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.nativebridge.ReceiverMethod;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.LogRecord;

@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignLogHandler extends AbstractPolyglotImpl.LogHandler implements ForeignObject {

    private final PolyglotIsolateGuestSupport.TearDownHook onTearDown;
    private final ReadWriteLock lock;
    private boolean disposed;

    ForeignLogHandler() {
        lock = new ReentrantReadWriteLock();
        // Setting disposed under the write lock keeps it from changing while a publish or flush
        // holds the read lock.
        this.onTearDown = () -> {
            lock.writeLock().lock();
            try {
                disposed = true;
            } finally {
                lock.writeLock().unlock();
            }
        };
        PolyglotIsolateGuestSupport.registerTearDownHook(11, onTearDown);
    }

    @Override
    public final void publish(LogRecord record) {
        lock.readLock().lock();
        try {
            if (!disposed) {
                try {
                    publishImpl(record);
                } catch (StackOverflowError so) {
                    PolyglotIsolateAccessor.ENGINE.logFallback("[engine] Failed to publish log record: " +
                                    record.getMessage() + ". Insufficient stack space to perform a host call." +
                                    System.lineSeparator());
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Carried across the bridge as the receiver's publish method; publish calls it only while not
     * disposed.
     */
    @ReceiverMethod("publish")
    abstract void publishImpl(LogRecord record);

    @Override
    public final void flush() {
        lock.readLock().lock();
        try {
            if (!disposed) {
                flushImpl();
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    @ReceiverMethod("flush")
    abstract void flushImpl();

    /**
     * Nothing is released here; the handler stops forwarding only when the teardown hook runs.
     */
    @Override
    public final void close() {
        // Nothing to do.
    }
}
