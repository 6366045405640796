/*
 * Keeps a per-thread stack of nested scopes, linked through parent. setup pushes a new scope and
 * get() returns the innermost open one. close pops back to the parent, or clears the thread slot
 * when the scope is outermost.
 */
package kd.sdk.kingscript.mixture;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.annotation.SdkScriptBound;

/**
 * 按线程保存的修复标记作用域，可嵌套；关闭时恢复外层作用域。
 */
@SdkScriptBound("@cosmic/bos-framework/plugin/form/FormPlugin")
public final class FixNotDefined implements AutoCloseable {
    private static final ThreadLocal<FixNotDefined> th = new ThreadLocal<>();

    public static FixNotDefined get() {
        return th.get();
    }

    /**
     * <pre>
     * 示例：
     * try (FixNotDefined fix = FixNotDefined.setup()) {
     *     fix.set(name, value);
     *     ...
     * }
     * </pre>
     */
    public static FixNotDefined setup() {
        return new FixNotDefined();
    }

    /**
     * Lookups read only this scope's own map and never fall back to the parent scope.
     */
    private Map<String, Object> map = new HashMap<>();

    private final FixNotDefined parent;

    private FixNotDefined() {
        parent = th.get();
        th.set(this);
    }

    public void set(String name, Object value) {
        this.map.put(name, value);
    }

    public Object get(String name) {
        return map.get(name);
    }

    @Override
    public void close() {
        if (parent != null) {
            th.set(parent);
        } else {
            // Removing the entry, rather than setting it to null, leaves no value behind for the
            // thread once the outermost scope closes.
            th.remove();
        }
    }

}
