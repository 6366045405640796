/*
 * Prepares system properties so the script engine can run inside the platform, in either a current
 * or an old-version mode. autoSetupEnv re-reads the old-version flag and calls the matching setup.
 * The current setup enables the engine and fills in implementation class names only where a
 * property is still empty, so values set beforehand are kept. The old setup forces a file store,
 * runs a project initializer by reflection and enables cost collection. isOldCosmic reports the
 * mode last chosen, and isKingScriptEnable reads the enable property.
 */
package kd.sdk.kingscript.config;

import java.lang.reflect.Method;

import kd.sdk.kingscript.lib.store.ScriptStoreType;
import kd.sdk.kingscript.monitor.cost.Collector;

public final class Env {
    @ConfigurableItem(desc = "当前是否未旧苍穹版本(支持2023-10-28之前的版本，用于开发环境)")
    private static final String KINGSCRIPT_OLD_COSMIC = "kingscript.cosmic.oldVersion";

    /**
     * Read once when the class loads, then re-read by autoSetupEnv and overwritten by either setup
     * method.
     */
    private static boolean oldCosmic = Boolean.parseBoolean(System.getProperty(KINGSCRIPT_OLD_COSMIC, "false"));

    @ConfigurableItem(desc = "苍穹环境下是否启用(初始化)脚本引擎的开关")
    public static final String KINGSCRIPT_ENABLE = "kingscript.enable";

    public static void autoSetupEnv() {
        oldCosmic = Boolean.parseBoolean(System.getProperty(KINGSCRIPT_OLD_COSMIC, "false"));
        if (oldCosmic) {
            setupOldCosmicEnv();
        } else {
            setupCosmicEnv();
        }
    }

    public static void setupCosmicEnv() {
        oldCosmic = false;
        System.setProperty(KINGSCRIPT_ENABLE, "true");
        // The store type and its DB class are set together only when the type is unset; a preset
        // type leaves the class property as it was.
        if (System.getProperty("kingscript.store.type", "").isEmpty()) {
            System.setProperty("kingscript.store.type", ScriptStoreType.DB.name());
            System.setProperty("kingscript.store.type.db.class", "kd.bos.form.plugin.KingScriptStore");
        }
        if (System.getProperty("kingscript.script.version.store", "").isEmpty()) {
            System.setProperty("kingscript.script.version.store", "kd.sdk.bos.config.ScriptVersionStoreOfRedis");
        }
        if (System.getProperty(AccountProvider.CONFIG_ACCOUNT_PROVIDER, "").isEmpty()) {
            System.setProperty(AccountProvider.CONFIG_ACCOUNT_PROVIDER, "kd.sdk.bos.config.AccountProviderImpl");
        }
        if (System.getProperty("kingscript.debug.WsMessagePusher", "").isEmpty()) {
            System.setProperty("kingscript.debug.WsMessagePusher", "kd.bos.devportal.script.npm.ScriptPushMessageHandle");
        }
        if (System.getProperty("kingscript.debug.ThreadLocalRestorer", "").isEmpty()) {
            System.setProperty("kingscript.debug.ThreadLocalRestorer", "kd.sdk.bos.config.DebugThreadLocalRestorerImpl");
        }
        if (System.getProperty("kingscript.debug.DebugInfoRegistry", "").isEmpty()) {
            System.setProperty("kingscript.debug.DebugInfoRegistry", "kd.sdk.kingscript.debug.client.registry.RedisDebugInfoRegistryImpl");
        }
        if (System.getProperty("kingscript.debug.WsClientRegistryStore", "").isEmpty()) {
            System.setProperty("kingscript.debug.WsClientRegistryStore", "kd.sdk.kingscript.debug.ws.registry.RedisWsClientRegistryStoreImpl");
        }
    }

    public static void setupOldCosmicEnv() {
        Collector.setEnabled(true);
        oldCosmic = true;

        System.setProperty(Env.KINGSCRIPT_ENABLE, "true");
        // Unlike the current setup, this overwrites any store type already set.
        System.setProperty("kingscript.store.type", ScriptStoreType.FILE.name());
        try {
            Class<?> cls = Class.forName("kd.sdk.bos.launch.ProjectInitializer");
            Method setEnvInitialize = cls.getMethod("setEnvInitialize", String.class);
            setEnvInitialize.invoke(null, "@env/initialize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.setProperty("kingscript.preheat.editor.modules", "@cosmic/bos-script");
    }

    public static boolean isOldCosmic() {
        return oldCosmic;
    }

    public static boolean isKingScriptEnable() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case; both
        // setup methods set it so.
        return Boolean.getBoolean(KINGSCRIPT_ENABLE);
    }
}
