package kd.sdk.kingscript.engine.bindings;

import java.util.Set;

/**
 * 脚本引擎自定义bindings, 区分const和普通对象属性
 *
 */
public interface ScriptBinding {
    /** 得到缓存的键值 **/
    Object get(String key);

    /** 设置键值, 普通对象属性 **/
    void put(String key, Object value);

    /** 设置不可被脚本修改的键值,常量属性 **/
    void putConst(String key, Object value);

    /** 设置host缓存的键值,全局对象属性 **/
    void putGlobal(String key, Object value);

    /** 删除缓存的键值 **/
    Object remove(String key);

    /** 清空缓存 **/
    void clear();

    /** 判断key是否存在 **/
    boolean has(String key);

    /** 返回key数量 **/
    int size();

    /** host的所有key **/
    Set<String> keySet();

    /** host的const key **/
    Set<String> constKeySet();

    /** host的全局 key **/
    Set<String> globalKeySet();
}
