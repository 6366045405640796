package kd.sdk.kingscript.lib.store;

/**
 * Values of kingscript.store.type for ScriptStore.create().
 */
public enum ScriptStoreType {
    /** Scripts are files, by path (ScriptFileStore). */
    FILE,
    /** Scripts are classpath resources under /script/ (ScriptResourceStore). */
    RESOURCE,
    /** Scripts come from a database store class named by kingscript.store.type.db.class. */
    DB
}
