/*
 * Defines what a script source must offer: finding which of several paths exists, loading a
 * script, and listing module types. It also picks a store implementation from system properties.
 */
package kd.sdk.kingscript.lib.store;

import java.util.List;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.lib.ScriptInfo;

public interface ScriptStore {
    
    /**
     * 创建 ScriptStore 实现的类型。值为 {@link ScriptStoreType}
     */
    @ConfigurableItem(desc = "kingscript store type")
    String CONFIG_STORE_TYPE = "kingscript.store.type";
    /**
     * createScriptStore为DB时的ScriptStore扩展实现。值为此扩展类实现
     */
    @ConfigurableItem(desc = "kingscript db store type")
    String CONFIG_STORE_TYPE_DB_CLASS = "kingscript.store.type.db.class";
    
    /**
     * 是否为文件存储
     * @return default false
     */
    default boolean isFileStore() {
        return false;
    }
    
    default boolean exists(String path) {
        // True only when the single path is found at index 0.
        return exists(new String[] {path}) == 0;
    }
    
    /**
     * @param paths 待检查的路径
     * @return 提供的path真实存在的下标，-1表示都不存在
     */
    int exists(String... paths);

    ScriptInfo load(String path);
    
    List<String> listModuleTypes(String... modules);

    /**
     * 创建一个脚本存取器
     * 参数为 {@link #CONFIG_STORE_TYPE}
     */
    static ScriptStore create() {
        // The store type defaults to FILE, and only the exact value DB selects the database
        // branch; an empty or absent class property gives ScriptDBStore, otherwise the named class
        // is built through its public no-argument constructor.
        if (ScriptStoreType.DB.name().equals(System.getProperty(CONFIG_STORE_TYPE, ScriptStoreType.FILE.name()))) {
            String cls = System.getProperty(CONFIG_STORE_TYPE_DB_CLASS);
            if (cls == null || cls.isEmpty()) {
                return new ScriptDBStore();
            }
            try {
                return (ScriptStore) Class.forName(cls).newInstance();
            } catch (Exception e) {
                throw new ScriptException(e);
            }
        } else if (ScriptStoreType.RESOURCE.name().equals(System.getProperty(CONFIG_STORE_TYPE))) {
            return new ScriptResourceStore();
        } else {
            return new ScriptFileStore();
        }
    }

}
