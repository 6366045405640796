package kd.sdk.kingscript.config;

import kd.sdk.kingscript.debug.dlock.DLocker;

/**
 * Services the running environment provides to the engine.
 */
public interface EnvProvider {

    /**
     * Takes the lock named by key, waiting at most timeout ms; close the returned locker to
     * release it.
     */
    DLocker tryLock(String key, long timeout);
}
