/*
 * Holds the AccountProvider used when none is configured. That provider reports a shared account
 * with placeholder session and user values, and adds an in-process lock keyed by string. tryLock
 * runs entirely under the lock map's monitor. It waits while the key is held, then registers a new
 * DLocker. Calling that DLocker removes the key and wakes waiters. HOLDER pairs this default with
 * the account-provider configuration key.
 */
package kd.sdk.kingscript.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.debug.client.SteppedTiming;
import kd.sdk.kingscript.debug.dlock.DLocker;
import kd.sdk.kingscript.exception.ScriptException;

final class AccountProviderHolder {

    private static AccountProvider DEFAULT = new AccountProvider() {
        private Map<String, DLocker> lockerMap = new ConcurrentHashMap<>();

        @Override
        public DLocker tryLock(String key, long timeout) {
            synchronized (lockerMap) {
                DLocker existingLocker = lockerMap.get(key);
                if (existingLocker != null) {
                    // When the key is already held, SteppedTiming waits in 200 ms steps on the
                    // map's monitor, with a timeout, until the key is gone; the release lambda's
                    // notifyAll is what wakes it early.
                    try {
                        SteppedTiming.waitWithTimeoutException(timeout, 200L, lockerMap,
                                () -> !lockerMap.containsKey(key), "Waiting lock timeout: " + key);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait is rethrown as an unchecked script
                        // exception, so no lock is registered.
                        throw ScriptException.asRuntime(e);
                    }
                }
                // Release removes the key and notifies under the same monitor, so a waiter's
                // containsKey check sees the removal.
                DLocker newLocker = () -> {
                    synchronized (lockerMap) {
                        lockerMap.remove(key);
                        lockerMap.notifyAll();
                    }
                };
                lockerMap.put(key, newLocker);
                return newLocker;
            }
        }

        @Override
        public String getAccountId() {
            return AccountProvider.SHARED;
        }

        @Override
        public String getSessionId() {
            return "NO_SESSION";
        }

        @Override
        public String getUserName() {
            return "NO_USER";
        }
    };

    static final LazySetHolder<AccountProvider> HOLDER = new LazySetHolder<>(AccountProvider.CONFIG_ACCOUNT_PROVIDER, DEFAULT);
}
