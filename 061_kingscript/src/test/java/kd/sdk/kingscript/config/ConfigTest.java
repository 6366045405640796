/*
 * Checks that Env.autoSetupEnv fills only the system properties that are still unset, and that a
 * lock taken through the shared AccountProvider blocks another thread until the holder closes it.
 */
package kd.sdk.kingscript.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import kd.sdk.kingscript.debug.dlock.DLocker;
import kd.sdk.kingscript.exception.ScriptTimeoutException;

class ConfigTest {

    @Test
    void autoSetupEnvFillsOnlyUnsetSettings() {
        // A clone of the system properties is restored in finally so the properties set here do
        // not reach other tests.
        Properties saved = (Properties) System.getProperties().clone();
        try {
            System.setProperty("kingscript.store.type", "FILE");
            Env.autoSetupEnv();
            assertTrue(Env.isKingScriptEnable());
            assertEquals("FILE", System.getProperty("kingscript.store.type"));
            assertEquals("kd.sdk.bos.config.AccountProviderImpl", System.getProperty(AccountProvider.CONFIG_ACCOUNT_PROVIDER));
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    void sharedAccountLockWaitsForItsHolder() throws Exception {
        AccountProvider provider = AccountProvider.get();
        assertEquals(AccountProvider.SHARED, provider.getAccountId());
        try (DLocker ignore = provider.tryLock("job13", 1000)) {
            // The second tryLock runs on another thread and times out after 300 while the first
            // lock is held; get() wraps its ScriptTimeoutException in an ExecutionException.
            ExecutionException e = assertThrows(ExecutionException.class,
                    () -> CompletableFuture.supplyAsync(() -> provider.tryLock("job13", 300)).get());
            assertTrue(e.getCause() instanceof ScriptTimeoutException);
        }
        // Once the first lock is closed, another thread acquires the same name and releases it at
        // once.
        CompletableFuture.supplyAsync(() -> provider.tryLock("job13", 300)).get().close();
    }
}
