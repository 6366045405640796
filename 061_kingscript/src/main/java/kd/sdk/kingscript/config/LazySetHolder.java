package kd.sdk.kingscript.config;

import kd.sdk.kingscript.log.Logs;

import org.slf4j.Logger;

/**
 * Holds the implementation named by a system property: on first get the class named under the key
 * is instantiated (no-arg constructor); when the key is unset, or the class can not be made, the
 * default is held.
 */
public final class LazySetHolder<T> {

    private static final Logger logger = Logs.getLogger();

    private final String configKey;
    private final T defaultValue;
    private volatile T value;

    public LazySetHolder(String configKey, T defaultValue) {
        this.configKey = configKey;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        // The volatile field is read once; a value already held is returned without taking the
        // lock.
        T v = value;
        if (v == null) {
            synchronized (this) {
                v = value;
                if (v == null) {
                    // The default is held even when the named class fails, so a failing class is
                    // tried and logged only once.
                    v = defaultValue;
                    String className = System.getProperty(configKey, "").trim();
                    if (!className.isEmpty()) {
                        try {
                            // The cast is unchecked: an instance of the wrong type is held anyway
                            // and fails only where a caller uses it as T.
                            v = (T) Class.forName(className).getDeclaredConstructor().newInstance();
                        } catch (Exception | LinkageError e) {
                            logger.warn(configKey + "=" + className + " can not be created, use default: " + e, e);
                        }
                    }
                    value = v;
                }
            }
        }
        return v;
    }
}
