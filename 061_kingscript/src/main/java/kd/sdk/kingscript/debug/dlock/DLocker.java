package kd.sdk.kingscript.debug.dlock;

/**
 * A held lock; closing it releases the lock.
 */
public interface DLocker extends AutoCloseable {
    /**
     * Narrows close to throw no checked exception, so try-with-resources needs no catch.
     */
    @Override
    void close();
}
