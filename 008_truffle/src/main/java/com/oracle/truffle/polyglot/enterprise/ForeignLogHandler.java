/*
 * Base for log handlers whose real handler lives across an isolate boundary. Subclasses do the
 * transfer in publishImpl and flushImpl. publish and flush wrap them under a read lock, while a
 * teardown hook registered at construction sets disposed under the write lock. Once that hook has
 * run, pending calls have finished and later ones are dropped silently.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.LogRecord;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

abstract class ForeignLogHandler extends AbstractPolyglotImpl.LogHandler implements ForeignObject {

    private final PolyglotIsolate.TearDownHook onTearDown;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private boolean disposed;

    ForeignLogHandler() {
        this.onTearDown = () -> {
            lock.writeLock().lock();
            try {
                disposed = true;
            } finally {
                lock.writeLock().unlock();
            }
        };
        // The hook waits for in-flight publish and flush calls to release the read lock before
        // marking the handler disposed.
        PolyglotIsolate.registerTearDownHook(11, onTearDown);
    }

    @Override
    public final void publish(LogRecord logRecord) {
        lock.readLock().lock();
        try {
            if (!disposed) {
                try {
                    publishImpl(logRecord);
                } catch (StackOverflowError error) {
                    // A host call that runs out of stack is reported through the fallback log
                    // instead of propagating the error to the logging caller.
                    EnterpriseEngineAccessor.ENGINE.logFallback("[engine] Failed to publish log record: " + logRecord.getMessage() + ". Insufficient stack space to perform a host call." +
                                    System.lineSeparator());
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    abstract void publishImpl(LogRecord logRecord);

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

    abstract void flushImpl();

    @Override
    public final void close() {
        // nop
    }
}
